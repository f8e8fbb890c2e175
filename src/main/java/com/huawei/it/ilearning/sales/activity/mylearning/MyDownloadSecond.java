/*
 * Lists the download tasks stored in DownloadManager's per-course map for the course passed in the
 * "downloadlist" extra. Tapping a finished file plays it from the current or the older download
 * directory. Tapping a task that has children opens another instance of this screen for that child
 * course. Any other state only shows a toast. Long press opens a popup that deletes one task or
 * all of them. onStart fills in missing image ids on a worker thread and redraws through the
 * handler. A missing local file, or a position returned by a child screen, rebuilds that entry
 * with digui and queues it again under the parent course.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.adapter.MyDownloadAdapter;
import com.huawei.it.ilearning.sales.biz.CourseBiz;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.impl.CourseBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.CustomDelPopupWindow;
import com.huawei.it.ilearning.sales.util.DownloadList;
import com.huawei.it.ilearning.sales.util.DownloadManager;
import com.huawei.it.ilearning.sales.util.DownloadTask;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的下载中课件下载的二级页面
 * 
 * 
 */
public class MyDownloadSecond extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private MyDownloadAdapter mAdapter;
	private View left_btn;
	private TextView tvtitle;// 标题栏
	private Course parent_course;// 该一级页面中对应的分类课程
	private CourseBiz biz;
	/**
	 * File names of every task in list order, built once in onCreate and passed to
	 * playCourse4Downloaded with the tapped position.
	 */
	private ArrayList<String> siblingPaths = new ArrayList<String>();

	private CustomDelPopupWindow pop;

	private TextView emptyTxt;
	private final int GET_IMAGEID = 0X11;
	LinkedList<DownloadTask> allTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_download_second);

		listView = (ListView) findViewById(R.id.download_listview);
		left_btn = findViewById(R.id.download_detial_back_linearlayout);
		left_btn.setOnClickListener(this);
		tvtitle = (TextView) findViewById(R.id.download_detial_tv_title_1);

		// 初始化空view
		View emptyRange = findViewById(R.id.emptyRange);
		emptyTxt = (TextView) findViewById(R.id.emptyTxt);
		listView.setEmptyView(emptyRange);

		biz = new CourseBizImpl(this);
		tvtitle.setText(getResources().getString(R.string.l_mydownload));

		parent_course = (Course) getIntent().getSerializableExtra(
				"downloadlist");

		DownloadList list = DownloadManager.getInstance().courseDownListMap
				.get(parent_course);
		// Without a list, no adapter, popup or listeners are set, so the screen shows only the
		// empty view and allTask stays null, which also makes onStart do nothing.
		if (list != null) {
			pop = new CustomDelPopupWindow(this);
			allTask = list.getAllTask();
			mAdapter = new MyDownloadAdapter(this, allTask);

			if (allTask != null) {
				for (int i = 0; i < allTask.size(); i++) {
					siblingPaths.add(allTask.get(i).getFileName());
				}
			}

			listView.setAdapter(mAdapter);
			setListener();
		}
	}

	private void setListener() {
		// Returning true consumes the long press, so the item click listener does not fire for the
		// same touch.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				pop.showPopupWindow(view, pos);
				return true;
			}
		});

		pop.setOnPopupListener(new CustomDelPopupWindow.PopupListener() {

			@Override
			public void delItem(View v, int pos) {
				delTask(pos);
			}

			@Override
			public void delAll(View v) {
				showWaitDialog();
				// The adapter's data is captured before setDatas(null) below, so the worker thread
				// still deletes the tasks that were shown.
				final List<DownloadTask> date = mAdapter.getDate();
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (mAdapter != null && date != null) {
							// Deletes from a copy so the loop does not walk the same list that the
							// delete calls may change.
							List<DownloadTask> lstDel = new ArrayList<DownloadTask>();
							for (DownloadTask t : date) {
								lstDel.add(t);
							}

							for (DownloadTask t : lstDel) {
								DownloadManager.getInstance().delete(t);
							}
						} else {
							return;
						}
					}
				}).start();
				// The rows are cleared at once on the UI thread without waiting for the background
				// deletions; the wait dialog is closed after a fixed 300 ms.
				mAdapter.setDatas(null);
				mAdapter.notifyDataSetChanged();
				// 关闭加载进度框
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						dismissWaitDialog();
					}
				}, 300L);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				DownloadTask task = mAdapter.getItem(position);
				Course course = task.getCourse();

				if (course == null) {
					return;
				}
				// Category nodes open this same screen for the child course, which then looks up
				// its own list in courseDownListMap.
				if (task.hasChildTask()) {
					Intent intent = new Intent(MyDownloadSecond.this,
							MyDownloadSecond.class);
					intent.putExtra("downloadlist", course);
					startActivity(intent);
				} else {
					DownloadTask.State state = task.getState();
					if (state == DownloadTask.State.DONE) {
						// 下载完成，直接播放
						String localFilePath = DownloadManager.DIRECTORY
								+ task.getFileName();
						boolean exist = MDMHelper.exists(localFilePath);
						if (!exist) {
							localFilePath = DownloadManager.OLD_DIRECTORY
									+ task.getFileName();
							exist = MDMHelper.exists(localFilePath);
						}
						if (exist) {
							biz.playCourse4Downloaded(course, localFilePath,
									siblingPaths, position);
						} else {
							toDownload(position);
						}

					} else {
						PublicUtil.squareToast(
								MyDownloadSecond.this,
								getResources().getString(
										R.string.l_downloading),
								null,
								Color.TRANSPARENT).show();
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.emptyTxt.setText(getResources().getString(R.string.l_no_download));
		// Skipped when there are no tasks, including when onCreate found no list.
		if (allTask != null && allTask.size() > 0) {
			ThreadUtils.execute(new Runnable() {

				@Override
				public void run() {
					boolean refresh = false;
					for (DownloadTask t : allTask) {
						// An image URL counts as missing when it is null, empty, or the literal
						// text "null"; each such task costs one blocking network request on the
						// worker thread.
						if ("null".equals(t.getCourse().getImageUrl())
								|| StringUtils.isEmptyOrNull(t.getCourse()
										.getImageUrl())) {
							t.getCourse()
									.setImageUrl(
											requestVideoImageIdAndPlayUrl(
													t.getCourse().getVideoId(),
													t.getCourse().getId()
															+ ""));
							refresh = true;
						}
					}

					// The redraw goes through the handler so that notifyDataSetChanged runs on the
					// main thread, not on the pool thread.
					if (refresh) {
						Message message = mHhandler.obtainMessage();
						message.what = GET_IMAGEID;
						mHhandler.sendMessage(message);
					}
				}
			});
		}
	}

	/**
	 * Created with no Looper argument during field initialisation, so it binds to the main
	 * thread's looper and its messages run on the UI thread.
	 */
	Handler mHhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_IMAGEID:
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 根据videoId和learningInfoId获取视频图片ID
	 * 
	 * @param videoId
	 * @param learningInfoId
	 * @return
	 */
	private String requestVideoImageIdAndPlayUrl(String videoId,
												 String learningInfoId) {
		// Stays null unless the response code is "200" and the result parses as JSON; optString
		// then yields an empty string if "imageId" is absent.
		String imageId = null;
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("sysVideoId", videoId);
		requestMap.put("lerningInfoId", learningInfoId);
		HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(this,
				CourseUrl.GET_VIDEO_IMAGE_AND_PLAYURL, requestMap);
		String code = resultMap.get("code").toString();
		if ("200".equals(code)) {
			String result = resultMap.get("result").toString();
			try {
				JSONObject resultJson = new JSONObject(result);
				imageId = resultJson.optString("imageId");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imageId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PublicConst.REQ_CODE:
			switch (resultCode) {
			case PublicConst.DEL_TASK:
				// A child screen returns the row position of a bad file; -1 means no position was
				// sent, and nothing is rebuilt.
				int pos = data.getIntExtra(
						"intent_task_pos", -1);
				if (pos != -1) {// 文件损坏
					PublicUtil.squareToast(this,
							getResources().getString(R.string.l_file_bad),
							null,
							Color.TRANSPARENT).show();
					toDownload(pos);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces the task at pos. It deletes the old task from the manager and builds a fresh task
	 * tree from its course. It wraps that tree in a new task for parent_course, queues the
	 * wrapper, and puts the fresh task into the adapter's list at the same row.
	 */
	private void toDownload(int pos) {
		if (pos != -1) {
			// 修正下载任务
			PublicUtil.squareToast(this,
					getResources().getString(R.string.l_file_bad),
					null,
					Color.TRANSPARENT).show();
			// 显示加载进度框
			showWaitDialog();
			DownloadTask task = mAdapter.getItem(pos);
			DownloadManager.getInstance().delete(task);

			// The wrapper carries parent_course and holds only the rebuilt task, so the manager
			// files the new download under the same parent.
			DownloadTask targetTask = new DownloadTask(
					getApplicationContext(), parent_course);
			LinkedList<DownloadTask> list = new LinkedList<DownloadTask>();
			task = digui(task.getCourse());
			list.add(task);
			DownloadList l = new DownloadList();
			l.setATasks(list);
			targetTask.setDownloadList(l);
			DownloadManager.getInstance().addTask(targetTask);

			List<DownloadTask> lstDownloadTasks = mAdapter.getDate();
			// Replacing in place keeps row order; the redraw and dialog dismissal are deferred
			// together by 300 ms.
			lstDownloadTasks.set(pos, task);
			// 最后关闭加载进度框
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
					dismissWaitDialog();
				}
			}, 300L);

		}
	}

	private void delTask(int pos) {
		// An out-of-range or -1 position only refreshes the list; a valid one is removed from the
		// adapter first and then from the manager.
		if (pos != -1 && pos < mAdapter.getCount()) {
			showWaitDialog();
			DownloadTask task = mAdapter.getItem(pos);
			mAdapter.removeTask(task);
			mAdapter.notifyDataSetChanged();
			DownloadManager.getInstance().delete(task);
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissWaitDialog();
				}
			}, 300L);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 递归获取当前子造型
	 * 
	 * @param course
	 */
	public DownloadTask digui(Course course) {
		// Builds a task tree mirroring the course tree: leaves become file tasks, and others
		// become folder tasks holding a DownloadList of their children. Each child gets this
		// course's category and id as its parent before recursing. For example, A with children B
		// (leaf) and C (with child D) becomes A folder [B file, C folder [D file]].
		DownloadTask t = new DownloadTask(this, course);
		if (course.hasChild()) {
			t.setFile(false);
			DownloadList l = new DownloadList();
			LinkedList<DownloadTask> li = new LinkedList<DownloadTask>();
			for (Course c : course.getChildList()) {
				c.setParentCategory(course.getCategory());
				c.setParentId(course.getId());
				DownloadTask tt = digui(c);
				li.add(tt);
			}
			l.setATasks(li);
			t.setDownloadList(l);
			return t;
		} else {
			t.setFile(true);
			return t;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.download_detial_back_linearlayout:
			finish();
			break;
		default:
			break;
		}
	}
}
