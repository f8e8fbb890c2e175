/*
 * Shows a list of votes, one row per Vote, with its start date, start time, name and an icon that
 * tells whether a password is set. getView gets a row view from initObject, which inflates and
 * tags a new one only when no view is handed in for reuse. bindObject then fills that row's holder
 * from the vote at the same position.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Vote;
import com.huawei.mjet.utility.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AllVoteAdapter extends PublicAdapter<Vote> {
	LayoutInflater inflater;

	public AllVoteAdapter(Context context, List<Vote> datas) {
		super(context, datas);
		inflater = LayoutInflater.from(context);
		this.mContext = context;

	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the list shows no rows instead of failing.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 初始化对象
	 * 
	 * @param convertView
	 * @return
	 */
	private View initObject(View convertView) {
		ViewHolder holder = new ViewHolder();
		// A row handed back for reuse already carries its holder in its tag, so only a fresh row
		// is inflated and has its views looked up.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vote_all_item, null);
			holder.title_txt = (TextView) convertView
					.findViewById(R.id.title_txt);
			holder.time_txt = (TextView) convertView
					.findViewById(R.id.time_txt);
			holder.date_txt = (TextView) convertView
					.findViewById(R.id.date_txt);
			holder.vote_lock_img = (ImageView) convertView
					.findViewById(R.id.vote_lock_img);
			holder.left_llt = (LinearLayout) convertView
					.findViewById(R.id.left_llt);
			convertView.setTag(holder);
		}
		return convertView;
	}

	/**
	 * 加载、显示控件数据
	 * 
	 * @param position
	 * @param holder
	 */
	private void bindObject(int position, ViewHolder holder) {
		final Vote vote = datas.get(position);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// The start value is read as a millisecond count and formatted with a space between date
		// and time. Splitting at that first space gives the date part, and the rest, leading space
		// included, is the time shown.
		String startTime = sdf1.format(Long.valueOf(vote.getStartDate()));
		String startDate = startTime.substring(0, startTime.indexOf(" "));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String date = sdf.format(new Date());
		// Compares day strings built with the same pattern, so a vote starting at any time on the
		// device's current day shows TODAY with its own background.
		if (date.equals(startDate)) {
			holder.date_txt.setText("TODAY");
			holder.date_txt.setBackgroundResource(R.drawable.vote_today_bg);
		} else {
			holder.date_txt.setText(startDate);
			holder.date_txt.setBackgroundResource(R.drawable.vote_date_bg);
		}
		holder.time_txt.setText(startTime.substring(startTime.indexOf(" ")));
		holder.title_txt.setText(vote.getName());
		// No password gives the key icon and background; any non-empty password gives the lock.
		if (StringUtils.isEmptyOrNull(vote.getPassword())) {
			holder.left_llt.setBackgroundResource(R.drawable.vote_key_bg);
			holder.vote_lock_img.setImageResource(R.drawable.key);
		} else {
			holder.left_llt.setBackgroundResource(R.drawable.vote_lock_bg);
			holder.vote_lock_img.setImageResource(R.drawable.lock);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = initObject(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		bindObject(position, holder);
		return convertView;
	}

	private class ViewHolder {
		private TextView date_txt;
		private TextView time_txt;
		private TextView title_txt;
		private ImageView vote_lock_img;
		private LinearLayout left_llt;

	}
}
