/*
 * Lists download tasks in a ListView, with an empty view shown when there are no rows. The adapter
 * starts with no data; onLanguageChange fills it from the DownloadManager task list and resets the
 * empty text. A click on categories 2 or 3 opens MyDownloadSecond. On other categories it plays a
 * finished file found in the current or old directory, and re-queues the task if the file is
 * missing. A long press opens a popup that deletes one task or all tasks. Each change shows a wait
 * dialog that is dismissed 300 ms later.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.adapter.MyDownloadAdapter;
import com.huawei.it.ilearning.sales.biz.CourseBiz;
import com.huawei.it.ilearning.sales.biz.impl.CourseBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.CustomDelPopupWindow;
import com.huawei.it.ilearning.sales.util.DownloadList;
import com.huawei.it.ilearning.sales.util.DownloadManager;
import com.huawei.it.ilearning.sales.util.DownloadTask;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class MyDownload extends CourseBaseActivity {
	// 下载列表
	private DownloadList mainTaskList;

	private TextView emptyTxt;

	private ListView listview;

	// 任务适配器
	private MyDownloadAdapter adapter;

	private CustomDelPopupWindow pop;

	// 业务接口
	private CourseBiz biz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydownload_main);
		
		initTopLayout(48);
		
		this.listview = (ListView) this.findViewById(R.id.download_listview);
		View emptyRange = this.findViewById(R.id.emptyRange);
		this.emptyTxt = (TextView) this.findViewById(R.id.emptyTxt);

		this.mainTaskList = DownloadManager.getInstance().getMainTaskList();
		pop = new CustomDelPopupWindow(this);// 长按弹出窗口
		// Created with no data; rows appear only after onLanguageChange supplies the task list.
		adapter = new MyDownloadAdapter(this, null);

		listview.setAdapter(adapter);
		this.getCenterTextVew().setText(this.getResources().getString(R.string.l_mydownload));

		addListening();
		
		this.listview.setEmptyView(emptyRange);
	}

	@Override
	public void onLanguageChange(int languageType) {

		// Refreshes the empty text and reloads every task from the shared list, so it also acts as
		// the data load.
		this.emptyTxt.setText(MyDownload.this.getResources().getString(R.string.l_no_download));
		// 下载的课程
		this.adapter.setDatas(mainTaskList.getAllTask());

		this.adapter.notifyDataSetChanged();

	}

	private void addListening() {

		// Kept for item clicks, which use it to play downloaded courses.
		this.biz = new CourseBizImpl(this);

		pop.setOnPopupListener(new CustomDelPopupWindow.PopupListener() {
			@Override
			public void delItem(View view, int position) {
				delTask(position);

			}

			@Override
			public void delAll(View view) {
				showWaitDialog();

				// The list is taken before the adapter is cleared, and the thread copies it so
				// deletion runs on a list of its own.
				final List<DownloadTask> date = adapter.getDate();

				Thread delThread = new Thread(new Runnable() {
					@Override
					public void run() {
						if (adapter != null && date != null) {
							List<DownloadTask> delList = new ArrayList<DownloadTask>();
							for (DownloadTask t : date) {
								delList.add(t);
							}
							for (DownloadTask t : delList) {
								DownloadManager.getInstance().delete(t);
							}
						}
					}
				});
				delThread.start();

				// The rows are cleared at once, without waiting for the background deletion to
				// finish.
				adapter.setDatas(null);
				adapter.notifyDataSetChanged();

				// The dialog closes after a fixed 300 ms, whether or not the deletion thread is
				// done.
				listview.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissWaitDialog();
					}
				}, 300);
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
				pop.showPopupWindow(view, position);
				// Returning true consumes the long press, so the item click does not also run.
				return true;
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				DownloadTask task = adapter.getItem(position);
				if (task == null) {
					return;
				}
				Course course = task.getCourse();
				if (course == null) {
					return;
				}

				// categories 2 and 3 open the second-level download list
				if (course.getCategory() == 2 || course.getCategory() == 3) {
					Intent intent = new Intent(MyDownload.this, MyDownloadSecond.class);
					intent.putExtra("downloadlist", course);
					startActivity(intent);
				} else {
					// 取下载状态
					DownloadTask.State state = task.getState();
					// Only DONE tasks play; every other state just shows the downloading toast.
					if (state == DownloadTask.State.DONE) {
						// 文件存在，直接播放
						String path = DownloadManager.DIRECTORY + task.getFileName();

						// The current directory is checked first, then the old one; play uses
						// whichever path exists.
						boolean result = MDMHelper.exists(path);

						if (!result) {

							path = DownloadManager.OLD_DIRECTORY + task.getFileName();

							result = MDMHelper.exists(path);

						}

						if (result) {
							biz.playCourse4Downloaded(course, path, null, position);
						} else {
							// 文件找不到，重新下载
							toDownload(position);
						}

					} // 正在下载
					else {
						PublicUtil.squareToast(MyDownload.this, getResources().getString(R.string.l_downloading), null, Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code DEL_TASK from request REQ_CODE asks for the task at intent_task_pos to be
		// downloaded again; -1 there means no task.
		if (requestCode == PublicConst.REQ_CODE && resultCode == PublicConst.DEL_TASK) {
			int pos = data.getIntExtra("intent_task_pos", -1);
			this.toDownload(pos);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 因文件不存在，重新下载
	private void toDownload(int pos) {
		// Deletes the task and its file, queues a new task for the same course, and puts it at the
		// same position so the row stays in place.
		if (pos != -1) {
			// 再次下载提示
			PublicUtil.squareToast(MyDownload.this, MyDownload.this.getResources().getString(R.string.l_file_bad), null, Toast.LENGTH_SHORT).show();
			showWaitDialog();
			// 取需要重新添加进下载的任务
			DownloadTask task = adapter.getItem(pos);

			// 将该任务从下载列表中去除并删除文件
			DownloadManager.getInstance().delete(task);

			// 将该任务重新添加到下载列表中
			DownloadTask newTask = new DownloadTask(getApplicationContext(), task.getCourse());
			newTask.setFile(true);
			DownloadManager.getInstance().addTask(newTask);

			// 列表的需要重新添加进下载的任务更新
			List<DownloadTask> lstDownloadTasks = adapter.getDate();
			lstDownloadTasks.set(pos, newTask);

			listview.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					dismissWaitDialog();
				}
			}, 300);
		}
	}

	private void delTask(int position) {
		// Out-of-range or -1 positions delete nothing and only refresh the list.
		if (position != -1 && position < adapter.getCount()) {
			showWaitDialog();
			DownloadTask task = adapter.getItem(position);
			// The row leaves the adapter before the manager deletes the task, so the list updates
			// first.
			adapter.removeTask(task);
			adapter.notifyDataSetChanged();

			DownloadManager.getInstance().delete(task);

			listview.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissWaitDialog();
				}
			}, 300);
		} else {
			adapter.notifyDataSetChanged();

		}
	}

}
