/*
 * Shows courses in a pull-to-refresh ExpandableListView with two groups, and offers a test upload
 * of a file from external storage. initData installs TestTaskAdapter and wires the pull events to
 * loadData with a page index. loadData starts two CourseService requests on background threads,
 * one per request code, and listCallback answers both. On the course request code, or on any
 * success reaching the one-argument onComplete, the callback builds ten sample courses, which
 * addAll places into two groups; it then expands both groups and ends the pull view's loading
 * state. Clicking a child shows a toast and starts uploadFileTest, whose progress and result
 * fileCallback only logs.
 */
package huawei.ilearning.apps.circle.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.ResponseInfo;
import com.huawei.it.ilearning.engine.util.IOUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnChildClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.BitmapUtil;

import huawei.ilearning.App;
import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.circle.service.CourseService;
import huawei.ilearning.apps.circle.service.entity.CourseEntity;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.BaseRequestEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestTaskFragment extends BasicFragment {

	@Override
	public void onLanguageChange(int languageType) {

	}

	public static final int MSG_INDEX_SUCCESS = 1;
	public static final int MSG_INDEX_FAILD = 1;

	@ViewInject(R.id.refresh_view)
	private PullToRefreshView refreshView;

	@ViewInject(R.id.listview)
	private ExpandableListView listView;

	private List<CourseEntity> listEntity;

	/**
	 * Set in onAttach; the adapter constructor and both service requests use it, so they rely on
	 * the fragment being attached first.
	 */
	private Activity mContext;

	private TestTaskAdapter mAdapter;

	/**
	 * Page passed to loadData: 0 after a pull-to-refresh, then one higher per load-more.
	 */
	protected int mPageIndex;

	public static TestTaskFragment getInstance() {
		TestTaskFragment fragment = new TestTaskFragment();
		return fragment;
	}

	// 获取课程列表
	public static final int REQUEST_CODE_COURSE = 1;
	// 获取课程类型列表
	public static final int REQUEST_CODE_COURSE_TYPE = 2;

	/** 上传文件回调处理Handler **/
	StringCallbackListener fileCallback = new StringCallbackListener() {

		@Override
		public void onStart() {
			LogUtils.d("fileCallback upload onStart");
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Progress is only logged; nothing on screen tracks the upload.
			LogUtils.d("fileCallback onLoading total=" + total + ",current=" + current + ",isUploading=" + isUploading);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed upload is only logged, with the message and the error.
			LogUtils.e(msg, error);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LogUtils.d("fileCallback upload onSuccess:" + responseInfo.result);
		}

	};

	/** 课程列表请求回调处理Handler **/
	EntityCallbackHandler listCallback = new EntityCallbackHandler() {

		@Override
		public void onComplete(int requestCode, ResultEntity re) {
			// Both requests from loadData share this listener, so the request code they were sent
			// with is what tells the replies apart here.
			switch (requestCode) {
			case REQUEST_CODE_COURSE:
				LogUtils.d("REQUEST_CODE_COURSE >>>>>>>>>>>" + re.flagMsg);
				// The reply's content is not read here; the list gets ten courses built locally,
				// with ids 0 to 9 and titles title0 to title9.
				List<CourseEntity> courses = new ArrayList<CourseEntity>();
				for (int i = 0; i < 10; i++) {
					CourseEntity ce = new CourseEntity();
					ce.id = i;
					ce.title = "title" + i;
					courses.add(ce);
				}
				// addAll clears the groups first, so repeated replies, load-more included, do not
				// grow the list.
				mAdapter.addAll(courses);
				// The change notice makes the list rebind its views for the replaced groups.
				mAdapter.notifyDataSetChanged();
				// Groups are expanded by index; since addAll always leaves two groups, the second
				// branch is the one taken, expanding groups 0 and 1.
				if (mAdapter.getGroupCount() == 1) {
					listView.expandGroup(0);
				} else if (mAdapter.getGroupCount() == 2) {
					listView.expandGroup(0);
					listView.expandGroup(1);
				}

				// Ends the pull view's refreshing or loading-more state.
				refreshView.onRefreshOrLoadComplete(MSG_INDEX_SUCCESS, MSG_INDEX_SUCCESS);
				break;

			// Any other code, REQUEST_CODE_COURSE_TYPE included, is only logged.
			default:
				LogUtils.d("test >>>>>>>>>>>" + requestCode + re.items);
				break;
			}
		}

		@Override
		public void onComplete(ResultEntity re) {
			LogUtils.d("test >>>>>>>>>>>" + re.items);
			// Only a success flag rebuilds the list; other results are only logged above.
			if (re.flag == ResultType.SUCCESS.code) {
				Cursor c = null;
				try {
					List<CourseEntity> courses = new ArrayList<CourseEntity>();
					for (int i = 0; i < 10; i++) {
						CourseEntity ce = new CourseEntity();
						ce.id = i;
						ce.title = "title" + i;
						courses.add(ce);
					}
					mAdapter.addAll(courses);
					// notifyDataSetInvalidated tells the list its data is no longer valid, where
					// the two-argument handler sends a change notice; the groups are then expanded
					// the same way.
					mAdapter.notifyDataSetInvalidated();
					if (mAdapter.getGroupCount() == 1) {
						listView.expandGroup(0);
					} else if (mAdapter.getGroupCount() == 2) {
						listView.expandGroup(0);
						listView.expandGroup(1);
					}

					refreshView.onRefreshOrLoadComplete(MSG_INDEX_SUCCESS, MSG_INDEX_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(c);
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void initData() {
		// 设置折叠符号为空
		listView.setGroupIndicator(null);
		// 设置分隔线为空
		listView.setDivider(null);
		// The adapter reads the screen width from this context when built, so onAttach must
		// already have set mContext.
		mAdapter = new TestTaskAdapter(mContext);
		listView.setAdapter(mAdapter);

		refreshView.setPullListener(new PullToRefreshView.onPullListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 0, and load-more asks for the page after the current
				// one.
				mPageIndex = 0;
				loadData(mPageIndex);
			}

			@Override
			public void onLoadMore() {
				mPageIndex++;
				loadData(mPageIndex);
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INDEX_SUCCESS:
				refreshView.onRefreshOrLoadComplete(MSG_INDEX_SUCCESS, MSG_INDEX_SUCCESS);

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void loadData(final int page) {
		// Both requests use the same page, page size 50 and filters and differ only in the request
		// code, which listCallback uses to tell the replies apart.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					CourseService.listAll(mContext, REQUEST_CODE_COURSE, listCallback, page, 50, "", 
							"-12", "", "","");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					CourseService.listAll(mContext, REQUEST_CODE_COURSE_TYPE, listCallback, page, 50, "", 
							"-12", "", "","");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void uploadFileTest() {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Builds the path Download/cc_tree.png under the external storage root;
					// whether the file exists is not checked here.
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "Download" + File.separator + "cc_tree.png");
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("name", "1111");
					paramsMap.put("note", "222");
					paramsMap.put("tag", "333");
					paramsMap.put("isPublic", "1");
					paramsMap.put("managerCN", "test1");
					paramsMap.put("memberCount", "66");
					paramsMap.put("circleId", "12");
					paramsMap.put("ulType", "importCourseAttachement");
					paramsMap.put("imageType", "imageFace");
					paramsMap.put("attType", "AttachmentDemo");
					paramsMap.put("batchId", "10");
					paramsMap.put("uploadCourseType", "jpg");
					// The File goes in under fileData next to the string fields;
					// postFileWithFullUrl sends them all to BaseRequestEntity.FILE_UPLOAD and
					// reports through fileCallback.
					paramsMap.put("fileData", file);

					BaseService.postFileWithFullUrl(BaseRequestEntity.FILE_UPLOAD, paramsMap, fileCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * ExpandableListView 某一组item的子item点击
	 * 
	 * @param parent
	 * @param v
	 * @param groupPosition
	 * @param childPosition
	 * @param id
	 */
	@OnChildClick(R.id.listview)
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		App.showToast("测试点击事件");
		uploadFileTest();
		// Returning false reports the click as not handled by this listener.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void refreshView() {
		// refreshView stays null until the views are injected, so a call before that does nothing.
		if (refreshView != null) {
			refreshView.executeRefresh();
		}
	}

	/**
	 * ExpandableListView Adapter
	 */
	public static class TestTaskAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * Starts at 720, but the constructor replaces it with the display width in pixels; it
		 * sizes each child's left frame.
		 */
		private int screenWidth = 720;
		/**
		 * Groups shown by the list, rebuilt whole by addAll; each group's child rows are the
		 * courses in its tasks list.
		 */
		private List<TaskGroup> taskGroups;
		TaskGroup progressGroup;//进行中
		TaskGroup startGroup;//即将开始

		public TestTaskAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			taskGroups = new ArrayList<TaskGroup>();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
		}

		public void addAll(List<CourseEntity> list) {
			// Clearing first leaves exactly two groups after each call, each holding every course
			// in list; an empty list gives two groups with no children.
			taskGroups.clear();
			
			// Both groups are built with the same state value, 1.
			TaskGroup tg = new TaskGroup(1);
			tg.tasks.addAll(list);
			taskGroups.add(tg);
			
			TaskGroup tg1 = new TaskGroup(1);
			tg1.tasks.addAll(list);
			taskGroups.add(tg1);
		}

		/********** implements start **********/

		@Override
		public int getGroupCount() {
			return taskGroups == null ? 0 : taskGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// With no groups every position has zero children; otherwise groupPosition must be
			// below getGroupCount or the get call throws.
			if (taskGroups == null || taskGroups.size() == 0) return 0;
			
			List<CourseEntity> tasks = taskGroups.get(groupPosition).tasks;
			
			return tasks == null ? 0 : tasks.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return taskGroups == null || taskGroups.size() == 0 ? null :taskGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return taskGroups == null || taskGroups.size() == 0 ? null :taskGroups.get(groupPosition).tasks.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and hasStableIds is false, so an id does not follow a course
			// when the groups are rebuilt.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// The GroupHolder is kept as the tag so a recycled header skips both the inflate
				// and the view lookup.
				convertView = mInflater.inflate(R.layout.home_task_pitem, null);
				convertView.setTag(new GroupHolder(convertView));
			}

			GroupHolder holder = (GroupHolder) convertView.getTag();


			TaskGroup group = taskGroups.get(groupPosition);

			// Every group header is drawn the same way, whatever courses the group holds.
			holder.setValues(group);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.home_task_citem, null);
				// The ViewHolder is kept as the tag so a recycled child row skips the view lookup.
				convertView.setTag(new ViewHolder(convertView));

			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Looks the course up by group and child position; both must be in range of the
			// current groups.
			CourseEntity entity = taskGroups.get(groupPosition).tasks.get(childPosition);
			holder.setValues(entity);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true lets child rows take clicks, which the fragment's onChildClick
			// handles.
			return true;
		}

		/********** implements end **********/

		/** 二级列表子项 holder */
		class ViewHolder {
			@ViewInject(R.id.img_item)
			AsyImageView img_item;
			@ViewInject(R.id.fly_left)
			FrameLayout fly_left;

			@ViewInject(R.id.txt_task_title)
			TextView txt_task_title;

			@ViewInject(R.id.txt_task_description)
			TextView txt_task_description;

			@ViewInject(R.id.txt_virtual_time)
			TextView txt_virtual_time;


			@ViewInject(R.id.img_learning_state)
			ImageView img_learning_state;
			@ViewInject(R.id.img_type_icon)
			ImageView img_type_icon;


			@ViewInject(R.id.txt_learning_state)
			TextView txt_learning_state;

			@ViewInject(R.id.lly_empty)
			LinearLayout lly_empty;
			
			@ViewInject(R.id.emptyTxt)
			TextView emptyTxt;


			@ViewInject(R.id.rly_task_citem)
			RelativeLayout rly_task_citem;


			CourseEntity entity;
			View v;

			public ViewHolder(View v) {
				this.v = v;
				IOCUtils.inject(this, v);// 注册注解
			}

			public void setValues(CourseEntity entity) {
				// A null entity leaves the row exactly as it was.
				if (entity != null) {
					this.entity = entity;
					txt_task_title.setText(this.entity.title);
					
					// Sizes the left frame from the screen width: on a 720 px screen, 720 / 6.5 is
					// 110.77, so height is 110 px and width (int)(110.77 * 1.6) is 177 px.
					fly_left.getLayoutParams().height = (int) (screenWidth / 6.5);
					fly_left.getLayoutParams().width = (int) ((screenWidth / 6.5) * 1.6);
					
					emptyTxt.setText(mContext.getString(R.string.l_no_task));

				}
			}
		}

		private class GroupHolder {

			TaskGroup entity;
			@ViewInject(R.id.img_left_state)
			ImageView img_left_state;

			@ViewInject(R.id.rt_group_item)
			RelativeLayout rt_group_item;

			@ViewInject(R.id.txt_group_state)
			TextView txt_group_state;

			@ViewInject(R.id.img_right_state)
			ImageView img_right_state;

			View v;

			public GroupHolder(View v) {
				this.v = v;
				IOCUtils.inject(this, v);// 注册注解
			}

			public void setValues(TaskGroup entity) {
				if (entity != null) {
					this.entity = entity;
					
					// Converts 9 dp to pixels for the screen's density and pads the header on the
					// left only.
					int paddingPx = BitmapUtil.dip2px(mContext, 9);
					rt_group_item.setPadding(paddingPx, 0, 0, 0);
					// Icons and label are fixed, so both groups show the same header.
					img_left_state.setImageResource(R.drawable.icon_start_overdue);
					img_right_state.setImageResource(R.drawable.start_list_icon);
					txt_group_state.setText(mContext.getString(R.string.l_on_start_task));
				}
			}
		}
		
		private class TaskGroup {//任务列表
			/**
			 * Courses shown as this group's children; addAll fills it from its list argument.
			 */
			private List<CourseEntity> tasks = new ArrayList<CourseEntity>();
			private int taskState;
			TaskGroup(int finishState){
				this.taskState = finishState;
			}
		}
	}
}
