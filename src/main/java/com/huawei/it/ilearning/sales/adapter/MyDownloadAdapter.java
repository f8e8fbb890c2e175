/*
 * Shows download tasks in a list, one row per task, with a thumbnail, type icon, size and
 * duration. A single-file row also has a progress bar and a pause/resume button; a directory-style
 * row shows a count of sections or courses. Each bind registers a listener on the task, and its
 * callbacks find the row on screen by position and change its progress or button directly, with no
 * full redraw. The adapter also handles clicks on the progress button: it pauses or restarts the
 * task and ignores repeat clicks within a second. The task list is a reversed private copy, which
 * getDate exposes and removeTask edits.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.DownloadTask;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.OnDownloadListener;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyDownloadAdapter extends BaseAdapter implements View.OnClickListener {
	Context c;
	private LayoutInflater inflater;
	private List<DownloadTask> tasks;
	public boolean deleteState = false;
	public View oldView = null;

	/**
	 * Copies the given tasks and reverses them, so the last task in tss becomes row 0; a null list
	 * gives an empty adapter.
	 */
	public MyDownloadAdapter(Context c, List<DownloadTask> tss) {
		this.c = c;
		inflater = LayoutInflater.from(this.c);
		tasks = new LinkedList<DownloadTask>();
		if (tss != null) {
			tasks.addAll(tss);
			Collections.reverse(tasks);
		}
	}

	/**
	 * Replaces the contents with tks in reversed order, as the constructor does. It does not
	 * notify the list, so the caller must do so to redraw.
	 */
	public void setDatas(List<DownloadTask> tks) {
		tasks.clear();
		if (tasks != null && tks != null) {
			tasks.addAll(tks);
			Collections.reverse(tasks);
		}
	}

	@Override
	public int getCount() {
		return tasks == null ? 0 : tasks.size();
	}

	@Override
	public DownloadTask getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return tasks != null && tasks.size() > position ? tasks.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the course id as the row id, or -1 for an out-of-range position.
		return tasks != null && tasks.size() > position ? getItem(position)
				.getCourse().getId() : -1L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mydownload_item, null);
			holder = new ViewHolder();
			holder.playUrl = (AsyImageView) convertView
					.findViewById(R.id.download_image);
			holder.imstyle = (ImageView) convertView
					.findViewById(R.id.download_image_style);
			holder.tvDuration = (TextView) convertView
					.findViewById(R.id.download_tv_duration);
			holder.tvSize = (TextView) convertView
					.findViewById(R.id.download_tv_size);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.download_title);
			holder.btnprogress = (Button) convertView
					.findViewById(R.id.download_btn_progress);
			holder.tvProgress = (TextView) convertView
					.findViewById(R.id.download_tv_progress_percent);
			holder.sbProgress = (ProgressBar) convertView
					.findViewById(R.id.download_seekBar1);
			holder.imTopic = (ImageView) convertView
					.findViewById(R.id.download_image_topic);
			holder.fileView = convertView.findViewById(R.id.download_ll_detail);
			holder.directoryView = convertView
					.findViewById(R.id.directory_detail);
			holder.n_sections = (TextView) convertView
					.findViewById(R.id.n_sections);
			holder.btnplay = convertView.findViewById(R.id.btnplay);

			// The adapter is the one click handler for every row; each row's task travels in the
			// button's tag_first.
			holder.btnprogress.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Button b = holder.btnprogress;
		final ProgressBar sb = holder.sbProgress;
		final TextView tvProgress = holder.tvProgress;
		// Progress is shown as a percentage, so the bar's range is fixed at 0 to 100.
		sb.setMax(100);
		final DownloadTask task = getItem(position);
		// The parent must be a ListView, because the listeners below use it to find this row again
		// later.
		final ListView listview = (ListView) parent;
		// Captured by the download listener so that later callbacks target this position.
		final int p = position;
		Course course = task.getCourse();
		String contentSize = course.getContentSize();
		// An empty size string is shown as "1MB".
		holder.tvSize
				.setText((TextUtils.isEmpty(contentSize) ? "1" : contentSize)
						+ "MB");
		String title = course.getTitle();
		holder.tvDuration.setText(course.getDuration() + c.getResources()
				.getString(R.string.l_minute));
		b.setTag(R.id.tag_first, task);
		// This bounds check guards the Course.typePics lookup; a type out of range hides the icon
		// instead.
		if (course.getType() < Course.typePics.length && course.getType() >= 0) {
			holder.imstyle.setImageResource(Course.typePics[course.getType()][1]);
			holder.imstyle.setVisibility(View.VISIBLE);
		} else {
			holder.imstyle.setVisibility(View.GONE);
		}
		// This first pass sets visibility by state alone; the file and category branches below may
		// override it.
		if (task.getState() == DownloadTask.State.DONE) {
			tvProgress.setVisibility(View.GONE);
			sb.setVisibility(View.GONE);
		} else {
			tvProgress.setVisibility(View.VISIBLE);
			sb.setVisibility(View.VISIBLE);
			b.setVisibility(View.VISIBLE);
			// A stopped task shows the resume drawable and a running one the pause drawable.
			if (task.getState() == DownloadTask.State.STOP) {
				b.setBackgroundResource(R.drawable.bt_down_go);
			} else if (task.getState() == DownloadTask.State.AVALIABLE) {
				b.setBackgroundResource(R.drawable.bt_down_pause);
			}
		}
		// Single-file rows show the progress detail unless their category is 2 or 3; every other
		// row falls through to the directory layout.
		if (task.isFile() && course.getCategory() != 2
				&& course.getCategory() != 3) {
			holder.fileView.setVisibility(View.VISIBLE);
			holder.directoryView.setVisibility(View.GONE);
			// A percentage above 100 is shown as 99 rather than as a value over 100.
			if (task.getPer() > 100) {
				tvProgress.setText("99%");
				sb.setProgress(99);
			} else {
				tvProgress.setText(task.getPer() + "%");
				sb.setProgress((int) task.getPer());
			}
			b.setVisibility(View.VISIBLE);
			holder.tvSize.setVisibility(View.VISIBLE);
			holder.tvDuration.setVisibility(View.VISIBLE);
			if (task.getState() == DownloadTask.State.AVALIABLE) {
				b.setBackgroundResource(R.drawable.bt_down_pause);
			} else if (task.getState() == DownloadTask.State.STOP) {
				b.setBackgroundResource(R.drawable.bt_down_go);
			} else if (task.getState() == DownloadTask.State.DONE) {
				// A finished file hides its button, bar and percentage.
				b.setVisibility(View.GONE);
				sb.setVisibility(View.GONE);
				tvProgress.setVisibility(View.GONE);
			}
		} else {
			sb.setVisibility(View.GONE);
			tvProgress.setVisibility(View.GONE);
			holder.tvSize.setVisibility(View.GONE);
			holder.tvDuration.setVisibility(View.GONE);
			b.setVisibility(View.GONE);
			holder.imstyle.setVisibility(View.GONE);
			holder.fileView.setVisibility(View.GONE);
			holder.directoryView.setVisibility(View.VISIBLE);
			// The count line is filled only when the task has a download list. Category 2 uses the
			// l_Coures wording and other categories use l_Section, both in the current language.
			if (task.getDownloadList() != null) {
				if (course.getCategory() == 2) {// 专题
					holder.n_sections.setText(LanguageInfo.l_Coures(
							LanguageInfo.CURRENT_LANGUAGE_INDEX, task
									.getDownloadList().getCount()));
				} else {
					holder.n_sections.setText(LanguageInfo.l_Section(
							LanguageInfo.CURRENT_LANGUAGE_INDEX, task
									.getDownloadList().getCount()));
				}
			}
		}
		if (course.getCategory() == 2) {// 专题
			holder.imTopic.setVisibility(View.VISIBLE);
			holder.tvTitle.setText(title);
			holder.btnplay.setVisibility(View.GONE);
		} else {
			holder.imTopic.setVisibility(View.GONE);
			holder.tvTitle.setText(title);
			// Category 1 shows the type icon without a play button; other categories show the play
			// button instead.
			if (course.getCategory() == 1) {
				holder.imstyle.setVisibility(View.VISIBLE);
				holder.btnplay.setVisibility(View.GONE);
			} else {
				holder.imstyle.setVisibility(View.GONE);
				holder.btnplay.setVisibility(View.VISIBLE);
			}
			// Single files of category 4 get the icon from Course.typePics[1][1] along with the
			// play button.
			if (task.isFile() && course.getCategory() == 4) {
				holder.imstyle.setImageResource(Course.typePics[1][1]);
				holder.imstyle.setVisibility(View.VISIBLE);
				holder.btnplay.setVisibility(View.VISIBLE);
			}
		}
		// The literal image URL "100" selects the bundled mooc_bg drawable, centered, instead of
		// loading a remote image, and hides the play button.
		if ("100".equals(course.getImageUrl())) {
			holder.playUrl.setImageResource(R.drawable.mooc_bg);
			holder.btnplay.setVisibility(View.GONE);
			holder.playUrl.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			holder.playUrl.loadImage(course.getImageUrl());
			holder.playUrl.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// Replaces any listener set by an earlier bind of this task, so callbacks target the
		// position from the latest getView.
		task.setOnDownloadListener(new OnDownloadListener.OnDownLoadAdapter() {

			@Override
			public void onProgress(long progress) {
				updateItenView(listview, p, (int) progress);
			}

			@Override
			public void onComplete(File f) {
				updateItenView(listview, p, 100);
			}

			@Override
			public void onBreak(String msg) {
				updateBreakView(listview, p);
			}

			@Override
			public void onUnSupportBk() {
				updateByUnSupport(listview, p);
			}

			@Override
			public void onConnected() {
				updateByConnect(listview, p);
			}
		});
		return convertView;
	}

	/**
	 * Finds the on-screen row for position p. With first visible position 5 and p of 7, the row is
	 * child 2. A row scrolled off screen gives a negative offset or a null child and is skipped.
	 */
	private void updateByConnect(ListView listview, int p) {
		int fp = listview.getFirstVisiblePosition();
		int offset = p - fp;
		if (offset >= 0) {
			View at = listview.getChildAt(offset);
			if (at != null) {
				ViewHolder v = (ViewHolder) at.getTag();
				v.btnprogress.setBackgroundResource(R.drawable.bt_down_pause);
			}
		}
	}

	/**
	 * Uses the same row lookup as updateByConnect; a broken download switches the button to the
	 * resume drawable.
	 */
	private void updateBreakView(ListView listview, int p) {
		int fp = listview.getFirstVisiblePosition();
		int offset = p - fp;
		if (offset >= 0) {
			View at = listview.getChildAt(offset);
			if (at != null) {
				ViewHolder v = (ViewHolder) at.getTag();
				v.btnprogress.setBackgroundResource(R.drawable.bt_down_go);
			}
		}
	}

	/**
	 * Uses the same row lookup; hides the button when onUnSupportBk fires.
	 */
	private void updateByUnSupport(ListView listview, int p) {
		int fp = listview.getFirstVisiblePosition();
		int offset = p - fp;
		if (offset >= 0) {
			View at = listview.getChildAt(offset);
			if (at != null) {
				ViewHolder v = (ViewHolder) at.getTag();
				v.btnprogress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Writes progress into the visible row, found the same way. Values above 100 are shown as 99,
	 * so only an exact 100, as sent from onComplete, sets the done drawable and hides the bar,
	 * percentage and button.
	 */
	public void updateItenView(ListView listview, int p, int progress) {
		int fp = listview.getFirstVisiblePosition();
		int offset = p - fp;
		if (offset >= 0) {
			final View at = listview.getChildAt(offset);
			if (at != null) {
				final ViewHolder v = (ViewHolder) at.getTag();
				if (progress > 100) {
					progress = 99;
				}
				v.sbProgress.setProgress(progress);
				v.tvProgress.setText(progress + "%");
				if (progress == 100) {
					v.btnprogress.setBackgroundResource(R.drawable.bt_down_ok);
					v.tvProgress.setVisibility(View.GONE);
					v.sbProgress.setVisibility(View.GONE);
					v.btnprogress.setVisibility(View.GONE);
				}
			}
		}
	}

	public void removeTask(DownloadTask task) {
		tasks.remove(task);
	}

	static class ViewHolder {
		private AsyImageView playUrl;
		private ImageView imstyle;
		private ImageView imTopic;
		private TextView tvTitle;
		private TextView tvSize;
		private TextView tvDuration;
		private ProgressBar sbProgress;
		private Button btnprogress;
		private TextView tvProgress;
		public View fileView;
		public View directoryView;
		public TextView n_sections;
		private View btnplay;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes show up in the adapter.
	 */
	public List<DownloadTask> getDate() {
		return tasks;
	}

	@Override
	public void onClick(View v) {
		DownloadTask task = (DownloadTask) v.getTag(R.id.tag_first);
		long lastTime = PublicUtil.parseLong(
				PublicUtil.getStringNotNull(v.getTag(R.id.tag_second)), 0);
		long time = System.currentTimeMillis();
		// tag_second holds the time of the last accepted click, so a click less than 1000 ms later
		// is dropped. The time is stored only when a pause or restart happens.
		if (time - lastTime < 1000) {
			return;
		}
		Button b = (Button) v;
		// With no active network the task is left as it is and a short toast is shown.
		if (PublicUtil.isNetActive(c)) {
			if (task.getState() == DownloadTask.State.AVALIABLE) {
				task.pause();
				b.setBackgroundResource(R.drawable.bt_down_go);
				v.setTag(R.id.tag_second, time);
			} else if (task.getState() == DownloadTask.State.STOP) {
				task.restart();
				b.setBackgroundResource(R.drawable.bt_down_pause);
				v.setTag(R.id.tag_second, time);
			} else {
				// Any other state, such as DONE, hides the button.
				b.setVisibility(View.GONE);
			}
		} else {
			PublicUtil.squareToast(c, "请连接网络", null, Toast.LENGTH_SHORT)
					.show();
		}

	}

}
