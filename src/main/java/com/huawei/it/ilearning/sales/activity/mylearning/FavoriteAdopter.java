/*
 * Turns a list of Course objects into rows of a favorites list, reusing each inflated row through
 * a ViewHolder stored as the row's tag. getView copies text and images from the course, picks the
 * style icon by type, then shows or hides the row's widgets by category (1, 2, 3 or 4, 16, other).
 * Each row also carries a small Course holding the category, title, image URL and id, set as the
 * tag of its QuickStartComp. The click listener on that widget is attached once per inflated row
 * and reads this tag. Image and play button sizes scale with the screen width read in the
 * constructor.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.QuickStartComp;
import com.huawei.it.ilearning.sales.listener.LearningStateImgClickListener;
import com.huawei.it.ilearning.sales.util.BitmapUtil;

import java.text.DecimalFormat;
import java.util.List;

public class FavoriteAdopter extends PublicAdapter<Course>
{

	public boolean deleteState = false;

	public View oldView = null;

	/**
	 * Replaced in the constructor by the display width in pixels; 720 is only the starting value.
	 */
	private int screenWidth = 720;

	/**
	 * Shows at most two decimals and drops trailing zeros, so 5.0 prints "5" and 5.256 prints
	 * "5.26".
	 */
	private DecimalFormat df = new DecimalFormat("#.##");

	public FavoriteAdopter(Context context, List<Course> favoriteList)
	{
		super(context, favoriteList);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
	}

	@Override
	public int getCount()
	{
		// Row count comes straight from the list held by PublicAdapter.
		return this.datas.size();
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Course favorite = this.datas.get(position);
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.myfavorite_item, null);
			ViewHolder holder = new ViewHolder();
			holder.swImageId = (AsyImageView) convertView.findViewById(R.id.favorite_image);
			holder.imstyle = (ImageView) convertView.findViewById(R.id.favorite_image_style);
			holder.tvDuration = (TextView) convertView.findViewById(R.id.favorite_tv_duration);
			holder.tvSize = (TextView) convertView.findViewById(R.id.favorite_tv_size);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.favorite_title);
			holder.imTagetType = (ImageView) convertView.findViewById(R.id.favorite_image_topic);
			holder.btnplay = (ImageView) convertView.findViewById(R.id.btnplay);
			holder.favorite_type_line = (ImageView) convertView.findViewById(R.id.favorite_type_line);
			holder.ifl_right = (QuickStartComp) convertView.findViewById(R.id.ifl_right);

			// Thumbnail size follows screen width; at 720 px, height is 720/7 = 102 by integer
			// division and width is 102*1.6 = 163.2, cast to 163.
			holder.swImageId.getLayoutParams().height = screenWidth / 7;

			holder.swImageId.getLayoutParams().width = (int) (screenWidth / 7*1.6f);
			
			// At 720 px the play button is 720/13 = 55 wide and 55*1.16 = 63.8, cast to 63, high.
			holder.btnplay.getLayoutParams().width = screenWidth / 13 ;
			holder.btnplay.getLayoutParams().height = (int) ((screenWidth / 13) *1.16f);

			
			// Set only when a row is inflated; the per-row data reaches the listener through the
			// tag set at the end of getView.
			holder.ifl_right.setOnClickListener(new LearningStateImgClickListener(mContext));
	
			convertView.setTag(holder);

		}
		// New and recycled rows both take their holder from the tag, so the code below must reset
		// every widget it changes.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		String title = favorite.getTitle();
		holder.tvTitle.setText(title);
		String contentSize = favorite.getContentSize();
		String imgUrl = favorite.getImageUrl();
		String author = favorite.getAuthor();
		String duration = favorite.getDuration();

		int tagetType = favorite.getCategory();
		int finishState = favorite.getFinishState();
		String caseState = favorite.getCaseState();
		long id = favorite.getId();

		// This text is replaced later in both branches: by the author's name for category 16,
		// otherwise by the defaulted duration.
		holder.tvDuration.setText(duration + this.mContext.getResources().getString(R.string.l_minute));

		Double size = 0.0;

		
		
		// Category 16 rows reuse the duration and size fields for the author's name and account;
		// an author without a space is shown whole as the name with an empty account.
		if (tagetType == 16)
		{
			// author holds "name account", split at the last space
			int cut = author.lastIndexOf(" ");
			// Without a space, the whole author is the name; for "ab cd" the cut is 2, giving name
			// "ab" and account " cd" with its leading space kept.
			if (cut < 0)
			{
				cut = author.length();
			}
			String name = author.substring(0, cut);
			String account = author.substring(cut);
			// Padding is cleared here because a recycled row may still carry the 12dp right
			// padding set in the other branch.
			holder.tvDuration.setPadding(0, 0, 0, 0);
			holder.tvDuration.setText(name);
			holder.tvSize.setText(account);
			holder.ifl_right.setClickable(false);
			
			// A caseState of "100" sets widget state 3; any other value, null included, sets state
			// 1.
			if ("100".equals(caseState))
			{
				holder.ifl_right.setState(3);
			}
			else
			{
				holder.ifl_right.setState(1);
			}

		}
		else
		{
			// contentSize is a byte count; a missing or non-numeric value shows as "0MB".
			// For example, 5242880 bytes shows as "5MB".
			if (!TextUtils.isEmpty(contentSize))
			{
				try
				{
					size = Double.valueOf(contentSize) / 1024 / 1024;
				}
				catch (NumberFormatException e)
				{
					size = 0.0;
				}
			}
			holder.tvSize.setText(df.format(size) + "MB");
			// An empty or null duration is shown as "0" followed by the minute string.
			if (TextUtils.isEmpty(duration))
			{
				duration = "0";
			}

			holder.ifl_right.setClickable(true);
			// The remote image is loaded only outside category 16; category 16 rows get a fixed
			// background further down.
			holder.swImageId.loadImage(imgUrl);
			holder.tvDuration.setPadding(0,0,BitmapUtil.dip2px(12),0);
			holder.tvDuration.setText(duration + this.mContext.getResources().getString(R.string.l_minute));

			holder.ifl_right.setState(finishState);
			holder.ifl_right.setVisibility(View.VISIBLE);
		}

		int coursetype = favorite.getType();
		// Types 3 and 5 share the simulation icon and 4 and 6 share the read icon; other types
		// hide it. Categories 1, 3, 4 and 16 below make it visible again, and 3, 4 and 16 also
		// replace the icon.
		switch (coursetype)
		{
		case 1:
			holder.imstyle.setImageResource(R.drawable.style_video);
			break;
		case 2:
			holder.imstyle.setImageResource(R.drawable.style_picture);
			break;
		case 3:
			holder.imstyle.setImageResource(R.drawable.style_simulation);
			break;
		case 4:
			holder.imstyle.setImageResource(R.drawable.style_read);
			break;
		case 5:
			holder.imstyle.setImageResource(R.drawable.style_simulation);
			break;
		case 6:
			holder.imstyle.setImageResource(R.drawable.style_read);
			break;
		case 7:
			holder.imstyle.setImageResource(R.drawable.style_test);
			break;

		default:
			holder.imstyle.setVisibility(View.GONE);

			break;
		}

		
		
		Course course = null;
		// Category 2 rows keep only the title, thumbnail and topic icon.
		if (tagetType == 2)
		{
			holder.btnplay.setVisibility(View.GONE);
			holder.imstyle.setVisibility(View.GONE);
			holder.tvSize.setVisibility(View.GONE);
			holder.favorite_type_line.setVisibility(View.GONE);
			holder.imTagetType.setVisibility(View.VISIBLE);
			holder.tvDuration.setVisibility(View.GONE);
			holder.ifl_right.setVisibility(View.GONE);
			course = new Course(2);
		}
		else if (tagetType == 1)
		{
			holder.imTagetType.setVisibility(View.GONE);
			holder.imstyle.setVisibility(View.VISIBLE);
			holder.tvSize.setVisibility(View.VISIBLE);
			holder.favorite_type_line.setVisibility(View.VISIBLE);
			holder.tvDuration.setVisibility(View.VISIBLE);
			holder.btnplay.setVisibility(View.GONE);
			course = new Course(1);
		}
		else if (tagetType == 3 || tagetType == 4)
		{
			// Categories 3 and 4 always show the video style icon, whatever the type switch chose.
			course = new Course(tagetType);
			holder.btnplay.setVisibility(View.VISIBLE);
			holder.btnplay.setImageResource(R.drawable.video_play);
			holder.imstyle.setVisibility(View.VISIBLE);
			holder.imstyle.setImageResource(R.drawable.style_video);
			holder.tvSize.setVisibility(View.VISIBLE);
			holder.imTagetType.setVisibility(View.GONE);
			holder.tvDuration.setVisibility(View.VISIBLE);
			holder.favorite_type_line.setVisibility(View.VISIBLE);

		}
		else if(tagetType == 16)
		{
			course = new Course(16);
			holder.btnplay.setImageResource(R.drawable.icon_case_play_new);
			holder.btnplay.setVisibility(View.VISIBLE);
			holder.tvSize.setVisibility(View.VISIBLE);
			holder.imstyle.setImageResource(R.drawable.style_case);
			holder.imstyle.setVisibility(View.VISIBLE);
			holder.tvDuration.setVisibility(View.VISIBLE);
			holder.favorite_type_line.setVisibility(View.VISIBLE);
			holder.imTagetType.setVisibility(View.GONE);
			holder.ifl_right.setVisibility(View.VISIBLE);
			holder.swImageId.setImageResource(R.drawable.case_bg);
			
		}else
		{
			// Other categories still get a tag, but with category -1, and the visibility of their
			// widgets is not changed here.
			course = new Course(-1);
		}

		course.setTitle(title);
		course.setImageUrl(imgUrl);
		course.setId(id);

		// This tag is what the listener set at inflation time sees for this row.
		holder.ifl_right.setTag(course);

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row instead of on each
	 * bind.
	 */
	class ViewHolder
	{
		public AsyImageView swImageId;

		public ImageView imstyle;

		public TextView tvDuration;

		public TextView tvSize;

		public TextView tvTitle;

		public ImageView imTagetType;

		public QuickStartComp ifl_right;

		public ImageView btnplay;
		
		public ImageView favorite_type_line;

	}

}
