/*
 * Lists the courses inside a download entry, with a check box, a download status line and a file
 * size on each row. Check states live in checkMap keyed by position and all start true. A row
 * click or a touch on the box toggles them. Each toggle reports the row's size and new state to an
 * OnChangeCheckListener, which the caller can use to keep a running total. The status comes from
 * DownloadManager, looked up by a hash of the course id and attachment id.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.DownloadManager;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.List;

public class MyDownloadDetialAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Course> tasts;
	/**
	 * Maps each position to its checked flag; the constructor fills keys 0..n-1.
	 */
	private SparseBooleanArray checkMap = new SparseBooleanArray();
	private OnChangeCheckListener listener;

	private Context context;

	public MyDownloadDetialAdapter(Context context, List<Course> tasts) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.tasts = tasts;
		// Every row starts checked; tasts must not be null.
		for (int i = 0; i < tasts.size(); i++) {
			checkMap.put(i, true);
		}
	}

	public void putStateMap(int position, boolean b) {
		checkMap.put(position, b);
	}

	public SparseBooleanArray getSBooleanArray() {
		return checkMap;
	}

	@Override
	public int getCount() {
		return tasts.size();
	}

	@Override
	public Course getItem(int position) {
		return tasts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return tasts.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.download_detial_item, null);
			holder.cbItemBox = (CheckBox) convertView
					.findViewById(R.id.download_detial_item_checkbox);
			holder.tvDowmloadOk = (TextView) convertView
					.findViewById(R.id.download_detial_item_download_ok);
			holder.tvFileSize = (TextView) convertView
					.findViewById(R.id.download_detial_item_file_size);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.row_download = convertView.findViewById(R.id.row_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Course task = tasts.get(position);
		final String count = task.getContentSize();
		final int p = position;
		// The key passed to DownloadManager is the MD5 of id + "_" + attachmentId. Only the three
		// known results set the status text.
		int existInsd = DownloadManager.checkExistInsd(PublicUtil.md5(task
				.getId() + "_" + task.getAttachmentId()));
		if (existInsd == DownloadManager.DOWNLOADED) {
			holder.tvDowmloadOk.setText(context
					.getString(R.string.l_downloaded_ok));
		} else if (existInsd == DownloadManager.DOWNLOADING) {
			holder.tvDowmloadOk.setText(context
					.getString(R.string.l_downloaded_ing));
		} else if (existInsd == DownloadManager.NONE) {
			holder.tvDowmloadOk.setText(context
					.getString(R.string.l_downloaded_un));
		}
		// SparseBooleanArray.get returns false for a position with no entry.
		Boolean checked = checkMap.get(position);
		holder.cbItemBox.setChecked(checked);
		final CheckBox c = holder.cbItemBox;
		holder.tvTitle.setText(task.getTitle());

		holder.row_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSomething(c, count, p);
			}
		});

		// Consumes every touch on the box so that it does not toggle itself. The toggle happens
		// once, on ACTION_UP, through doSomething, which keeps checkMap and the box in step.
		c.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					doSomething(c, count, p);
				}
				return true;
			}
		});
		// The size text comes from formatCount, so ".5" shows as "0.5MB".
		holder.tvFileSize.setText(formatCount(count) + "MB");
		return convertView;
	}

	/**
	 * Toggles the check box of row p and reports the change to the listener.
	 */
	private void doSomething(CheckBox c, String count, int p) {
		boolean bc;
		if (c.isChecked()) {
			bc = false;
		} else {
			bc = true;
		}
		c.setChecked(bc);
		checkMap.put(p, bc);
		if (listener != null) {
			// A negative size is reported as 0.
			float f = PublicUtil.parseFloat(count);
			if (f < 0) {
				f = 0;
			}
			Log.d("check", "Float.valueOf(count)=" + (f));
			// When a row is checked, the third argument is true while any row is still unchecked.
			// With rows 0..2 and row 2 still off, checking row 1 reports true. Unchecking always
			// reports true.
			if (bc) {
				boolean flag = false;
				// This loop treats indexes as keys, which holds because the keys are 0..size-1.
				for (int i = 0; i < checkMap.size(); i++) {
					if (!checkMap.get(i)) {
						flag = true;
						break;
					}
				}
				listener.onChange(f, bc, flag);
			} else {
				listener.onChange(f, bc, true);
			}
		}
	}

	/**
	 * Returns "1" for empty, "null" or unparseable input and turns negatives into "0.0". A leading
	 * dot gets a 0 put in front, and "3" comes back as "3.0" through Float formatting.
	 */
	public String formatCount(String count) {
		String s = "1";
		if (!TextUtils.isEmpty(count) && !"null".equals(count)) {
			try {
				Float f = Float
						.valueOf((count.indexOf(".") == 0) ? "0" + count : count);
				if (f < 0) {
					f = (float) 0;
				}
				s = String.valueOf(f);
			} catch (Exception e) {
			}
		}
		return s;
	}

	public class ViewHolder {
		private CheckBox cbItemBox;
		private TextView tvDowmloadOk;
		private TextView tvFileSize;
		private TextView tvTitle;
		private View row_download;
	}

	public void setOnChangeCheckListener(OnChangeCheckListener lsnr) {
		this.listener = lsnr;
	}

	/**
	 * Receives the toggled row's size, its new checked state and whether some row is unchecked.
	 */
	public interface OnChangeCheckListener {
		public void onChange(float value, boolean checked, boolean cancel);
	}

}
