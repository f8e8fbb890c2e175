/*
 * Renders comment rows, each showing the commenter's avatar, a name line, the comment text, a
 * formatted time and, when attachments exist, a picture grid. getView splits the attachment ids
 * from a comma-separated string. It inflates and injects a ViewHolder only for new rows, and on
 * that first inflation computes the grid cell width from the screen width. A null item yields a
 * null view instead of a row.
 */
package huawei.ilearning.apps.trainingplan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;

import huawei.ilearning.apps.trainingplan.entity.CommentEntity;
import huawei.ilearning.apps.trainingplan.utils.DateUtil;
import huawei.ilearning.apps.trainingplan.widget.GridPictrue;

import java.util.List;

public class PlanDetailCommentAdapter extends PublicAdapter<CommentEntity> {
	/**
	 * Pixel width of the screen, read once in the constructor.
	 */
	private int screenWidth;
	/**
	 * Cell width for the picture grid. It is computed whenever a new row is inflated and reused
	 * for recycled rows.
	 */
	private int nineGridWidth;
	
	public PlanDetailCommentAdapter(Context context,
			List<CommentEntity> comments) {
		super(context, comments);
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		screenWidth = dm.widthPixels;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		CommentEntity comment = getItem(position);
		
		if (comment != null) {
			LogUtils.e(comment.toString());

			String[] imgUrls = convert2Array(comment.getAttaIds());
			String w3Account = comment.getw3Account();
			String userName = comment.getCommentPersonName();
			String content = comment.getCommentContent();
			String date = comment.getCommentTime();

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,R.layout.item_plain_comment,null);
				IOCUtils.inject(holder, convertView);
				//两边的padding加上中间的padiingRight把九宫图分成3份得到每一格的宽
				nineGridWidth = ((screenWidth/4*3)-holder.ngw_pics.getPaddingRight())/3;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//img
			if (imgUrls != null && imgUrls.length != 0) {
				holder.rly_pic.setVisibility(View.VISIBLE);
				holder.ngw_pics.setVisibility(View.VISIBLE);
				holder.ngw_pics.setVisibility(View.VISIBLE);
				holder.ngw_pics.setImageUrls(imgUrls);
				holder.ngw_pics.setNineGridWidth(nineGridWidth);
				holder.ngw_pics.refreshView();
			} else {
				holder.rly_pic.setVisibility(View.GONE);
			}
			//w3
			holder.img_profile.loadHeadImage(w3Account);
			// An empty name becomes "", and a missing account falls back to the employee number,
			// so the name line reads name, a space, then account. The avatar above is requested
			// with the raw account, before this fallback.
			userName = (TextUtils.isEmpty(userName) ? "" : userName);
			w3Account = (TextUtils.isEmpty(w3Account) ? comment.getEmployeeNumber() : w3Account);
			//user
			holder.tvw_name.setText(userName + " " + w3Account);
			//content
			holder.tvw_content.setText(content);
			//date
			holder.tvw_date.setText(DateUtil.getFormatTime(date));
			// Set only for a non-null item; otherwise getView returns null.
			view = convertView;
		}
		return view;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static final class ViewHolder {
		@ViewInject(R.id.img_profile)
		AsyImageView img_profile;
		@ViewInject(R.id.tvw_name)
		TextView tvw_name;
		@ViewInject(R.id.tvw_content)
		TextView tvw_content;
		@ViewInject(R.id.rly_pic)
		RelativeLayout rly_pic;
		@ViewInject(R.id.ngw_pics)
		GridPictrue ngw_pics;
		@ViewInject(R.id.tvw_date)
		TextView tvw_date;
	}
	
	/**
	 * Splits on commas without trimming, so "a,b" gives two ids. A null or empty string gives
	 * null, which hides the picture area.
	 */
	private String[] convert2Array(String imgs) {
		return TextUtils.isEmpty(imgs) ? null : imgs.split(",");
	}

}
