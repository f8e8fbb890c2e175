/*
 * Shows a two-level knowledge catalogue as grids of four cells per row and lists the courses of
 * the selected subcategory. A request with code 1 loads the top-level categories, which are
 * filtered by the language prefix of the current language. The first category and its first
 * subcategory are then shown by default, and clicks on either grid re-run the same display path. A
 * subcategory whose course is a topic triggers a background request, and its flattened course list
 * replaces the adapter contents. Pull-to-refresh reloads everything, and a header toggle animates
 * the category area closed or open once a load has finished.
 */
package huawei.ilearning.apps.iapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.RelateCourseFragment;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.CourseRequestEntity;
import com.huawei.it.ilearning.sales.biz.vo.TopicParent;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.iapp.adapter.KnowledgeAdapter;
import huawei.ilearning.apps.iapp.entity.LearningCenterEntity;
import huawei.ilearning.apps.iapp.entity.LearningResEntity;
import huawei.ilearning.apps.iapp.service.IAppService;
import huawei.ilearning.apps.iapp.widge.PullToRefreshListView;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/***
 * @ClassName: KnowledgeFragment
 * @Description: 知识库
 * 
 */
public class KnowledgeFragment extends BasicFragment implements
		android.view.View.OnClickListener {
	private static final String TAG = "KnowledgeFragment:llpp:";

	private View mView;

	@ViewInject(R.id.ll_category)
	private LinearLayout ll_category;// 一级目录

	/**
	 * Flat index into tList across all grid rows (row * 4 + column), so it also equals the view id
	 * given to the selected category cell.
	 */
	private int categorySelectIndex = 0;

	@ViewInject(R.id.ll_child_category)
	private LinearLayout ll_child_category;// 子目录

	/**
	 * Flat index into the current category's subItems, reset to 0 whenever the category changes or
	 * data reloads.
	 */
	private int childSelectIndex = 0;

	@ViewInject(R.id.pull_to_ref)
	private PullToRefreshListView pullTorefresh;

	@ViewInject(R.id.tv_category)
	private TextView tv_category;

	@ViewInject(R.id.tv_sub_category)
	private TextView tv_sub_category;

	/**
	 * Filtered categories kept after the last category load; item clicks and category clicks read
	 * from it using the two selection indexes.
	 */
	private List<LearningCenterEntity> tList = null;
	private KnowledgeAdapter adapter = null;
	ListView listview;

	/**
	 * One handler serves both requests: the category load (request code 1) arrives as a
	 * ResultEntity, and topic course loads (request code taken from the topic id) arrive as raw
	 * JSON.
	 */
	EntityCallbackHandlerExtra entityCallbackHandlerExtra = new EntityCallbackHandlerExtra() {

		@Override
		public void onFinish(int requestCode) {

		}

		@Override
		public void onSuccess(int requestCode, String jsonResult) {
			List<Course> cList = null;
			try {
				// Only non-1 request codes are treated as topic responses; anything else falls
				// through without closing the dialog or refresh state.
				if (requestCode != 1) {// 专题课程
					List<TopicParent> tList = (List<TopicParent>) CourseRequestEntity
							.parseTopicResult(jsonResult)[0];
					// Each topic holds its own course list, and they are concatenated in order;
					// for example, topics with 2 and 3 courses give a 5-item list.
					if (tList != null && !tList.isEmpty()) {
						cList = new ArrayList<Course>();
						for (int i = 0; i < tList.size(); i++) {
							List<Course> list = tList.get(i).cList;
							for (int j = 0; j < list.size(); j++) {
								cList.add(list.get(j));
							}
						}
						adapter.refresh(cList);// 填充数据到listview
					}
					// Runs whether or not any courses were found, so the wait dialog opened in
					// showListViewData is always closed on a parsed response.
					dismissWaitDialog();// 关闭弹出框
					onViewFinished();// 关闭加载动画
				}
			} catch (Exception e) {
				e.printStackTrace();
				dismissWaitDialog();
				onViewFinished();
			}

		}

		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			try {
				if (requestCode == 1) {// 获取一级分类
					List<LearningCenterEntity> retList = re
							.getList(LearningCenterEntity.class);
					// An empty or null list returns before onViewFinished, so the refresh
					// indicator is left as it is.
					if (retList == null || retList.size() == 0) {
						return;
					}
					tList = new ArrayList<LearningCenterEntity>();
					// 各语言对应的标题前缀
					final String[] keywords = new String[] { "SP-", "HI-",
							"UAE-", "MS-", "IN-", "TH-", "QAT-", "KWT-",
							"BHR-", "EG-", "KE-", "PL-", "RO-", "SRB-", "VN-",
							"KSA-", "PAK-", "OMN-", "IRN-", "DE-", "FR-",
							"IT-" };
					// Parallel to keywords by position; the first entry equal to currentLanguage
					// picks the prefix at the same position, so a language not listed leaves
					// keyword null.
					final int[] languangeIndexs = new int[] { 3, 13, 18, 11, 14,
							16, 19, 20, 21, 22, 23, 15, 24, 25, 26, 27, 28, 29,
							30, 5, 4, 10 };
					String keyword = null;
					for (int i = 0; i < languangeIndexs.length; i++) {
						if (languangeIndexs[i] == currentLanguage) {
							keyword = keywords[i];
							break;
						}
					}

					// With a prefix, only matching subitems survive with the prefix stripped, e.g.
					// "DE-Sales" shows as "Sales"; categories left with no subitems are dropped
					// entirely.
					if (keyword != null) {
						// 只保留当前语言前缀的条目，并去掉前缀
						for (int i = 0; i < retList.size(); i++) {
							LearningCenterEntity centerEntity = retList.get(i);
							List<LearningResEntity> subItems = centerEntity.subItems;
							List<LearningResEntity> items = new ArrayList<LearningResEntity>();
							for (int j = 0; j < subItems.size(); j++) {
								if (subItems.get(j).subTitle
										.startsWith(keyword)) {
									String title = subItems.get(j).subTitle;
									LogUtils.e("llpp:---------------------焦点---subTitle"
											+ title);
									subItems.get(j).subTitle = title.replace(
											keyword, "");
									items.add(subItems.get(j));
								}
							}
							if (items.size() > 0) {
								centerEntity.subItems = items;
								tList.add(centerEntity);
							}
						}
					} else {
						// 去掉所有带语言前缀的条目
						for (int i = 0; i < retList.size(); i++) {
							LearningCenterEntity centerEntity = retList.get(i);
							List<LearningResEntity> subItems = centerEntity.subItems;
							List<LearningResEntity> items = new ArrayList<LearningResEntity>();
							for (int j = 0; j < subItems.size(); j++) {
								// Without a prefix, a subitem is kept only if it starts with none
								// of the listed prefixes.
								boolean flag = false;
								for (int k = 0; k < keywords.length; k++) {
									if (subItems.get(j).subTitle
											.startsWith(keywords[k])) {
										flag = true;
										break;
									}
								}
								if (!flag) {
									items.add(subItems.get(j));
								}
							}
							if (items.size() > 0) {
								centerEntity.subItems = items;
								tList.add(centerEntity);
							}
						}
					}
					// If filtering removed every category, the old grids stay on screen unchanged.
					if (tList.size() != 0) {
						fillData(tList);// 填充目录数据
					}
					onViewFinished();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNoNetWork(int requestCode) {
			LogUtils.e("llpp------------------------onNoNetWork-----------------------------------"
					+ requestCode);
			dismissWaitDialog();
			onViewFinished();
		}

		@Override
		public void onFailure(int requestCode, int errorCode) {
			LogUtils.e("llpp------------------------onFailure-----------------------------------"
					+ errorCode);
			dismissWaitDialog();
			onViewFinished();
		}

		/**
		 * @Method: onViewFinished
		 * @Description:刷新完成
		 * @return: void
		 */
		private void onViewFinished() {
			// Keeps the largest measured header height; it is the target of the expand animation
			// and the height of the refresh progress view.
			if(rlt_head.getHeight()>llt_head_height){
				llt_head_height = rlt_head.getHeight();
			}
			tv_up_down.setTextColor(Color.parseColor("#dd000000"));
			head_content_llt.setVisibility(View.VISIBLE);
			// Unlocks the header toggle in openOrCloseHead, which does nothing until a load
			// completes.
			dataIsLoadFinish = true;
			pullTorefresh.notifyRefreshingSuccess(); // 通知刷新结束
			head_content_progress.setVisibility(View.GONE);
			rlt_up_down.setClickable(true);
		}

		/**
		 * @Method: fillData
		 * @Description:填充数据
		 * @param tList
		 * @return: void
		 */
		private void fillData(List<LearningCenterEntity> tList) {
			// Rows needed for four cells each: 9 categories give 9 / 4 = 2 plus 1 for the
			// remainder, i.e. 3 rows, the last holding index 8 only.
			boolean flag = tList.size() % 4 == 0;
			int size = tList.size() / 4 + (flag ? 0 : 1);
			// 一级目录默认选择第一个
			ll_category.removeAllViews();
			for (int lineIndex = 0; lineIndex < size; lineIndex++) {
				List<LearningCenterEntity> tpList = new ArrayList<LearningCenterEntity>();
				for (int j = 0; j < 4; j++) {
					int index = lineIndex * 4 + j;
					if (index < tList.size()) {
						tpList.add(tList.get(index));
					}
				}
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_knowledge, null);
				// The row index is passed so each cell can compute its flat id and so only row 0
				// column 0 gets the default highlight.
				addView(view, tpList, null, lineIndex);
				ll_category.addView(view);
			}
			// Assumes categorySelectIndex and childSelectIndex are valid for the new list; getData
			// resets both to 0 before requesting.
			showChildView(tList.get(categorySelectIndex));// 填充子目录数据

			// 展示当前选中子目录的课程
			showListViewData(tList.get(categorySelectIndex).subItems
					.get(childSelectIndex));
		}

		private void addView(View view, final List<LearningCenterEntity> tpList,
				final List<LearningResEntity> childList, final int lineNumber) {
			// A non-null tpList marks a category row; a null tpList means the row holds
			// subcategories from childList.
			final boolean isParentFlag = tpList != null;
			TextView tv_0 = (TextView) view.findViewById(R.id.tv_0);
			TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
			TextView tv_3 = (TextView) view.findViewById(R.id.tv_3);
			final List<TextView> tvList = new ArrayList<TextView>();
			tvList.add(tv_0);
			tvList.add(tv_1);
			tvList.add(tv_2);
			tvList.add(tv_3);

			if (isParentFlag) {// 一级目录
				for (int i = 0; i < tpList.size(); i++) {
					TextView tv = tvList.get(i);
					if (tpList.size() - 1 >= i) {
						tv.setVisibility(View.VISIBLE);
						tv.setText("  "
								+ tpList.get(i).title
										.replaceAll("&amp;", "&") + "  ");

						// Replaces the padded title with a fixed label when the title is exactly
						// "Skills" and the language index is 3.
						if ("Skills".equals(tpList.get(i).title)
								&& currentLanguage == 3) {
							//西班牙语 的Skills-》Habilidades
							tv.setText("Habilidades");
						}

					} else {
						tv.setVisibility(View.INVISIBLE);
					}

					// Highlights the first cell of the first row, matching the selection indexes
					// reset to 0 before each fill.
					if (lineNumber == 0 && i == 0) {
						setSelectBG(tv);
					}
				}
			} else {// 二级目录
				for (int i = 0; i < childList.size(); i++) {
					TextView tv = tvList.get(i);
					if (childList.size() - 1 >= i) {
						tv.setVisibility(View.VISIBLE);
						tv.setText("  "
								+ childList.get(i).subTitle.replaceAll("&amp;",
										"&") + "  ");
					} else {
						tv.setVisibility(View.INVISIBLE);
					}
					if (lineNumber == 0 && i == 0) {
						setSelectBG(tv);
					}
				}
			}

			for (int i = 0; i < tvList.size(); i++) {
				final int index = i;
				// Ids follow the flat index, e.g. row 1 column 2 gets id 6, so
				// findViewById(selectIndex) on the grid container can find the previously selected
				// cell.
				tvList.get(i).setId(lineNumber * 4 + i);
				tvList.get(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TextView lastSelectTV = null;
						boolean changeFlag = false;// 是否切换UI和查询数据
						if (isParentFlag) {
							// A trailing row can have fewer than four entries, and clicks on cells
							// past the end are ignored.
							if (tpList.size() - 1 < index) {
								return;// 不是一行填4个的不能操作
							}
							// Clicking the already selected cell changes nothing and fires no
							// request.
							changeFlag = lineNumber * 4 + index != categorySelectIndex;
							lastSelectTV = (TextView) ll_category
									.findViewById(categorySelectIndex);
						} else {
							if (childList.size() - 1 < index) {
								return;// 不是一行填4个的不能操作
							}
							changeFlag = lineNumber * 4 + index != childSelectIndex;
							lastSelectTV = (TextView) ll_child_category
									.findViewById(childSelectIndex);
						}
						if (changeFlag) {// 切换数据

							// Clears the old selection, which may sit in another row, and the
							// whole clicked row before highlighting the clicked cell.
							setNormalBG(lastSelectTV);
							setNormalBGs(tvList);
							setSelectBG(tvList.get(index));
							if (isParentFlag) {
								// Choosing a category rebuilds the subcategory grid and resets to
								// its first entry, whose courses are then shown.
								categorySelectIndex = lineNumber * 4 + index;
								childSelectIndex = 0;// 重置子集目录
								LearningCenterEntity entity = tpList.get(index);
								showChildView(entity);
							} else {
								childSelectIndex = lineNumber * 4 + index;
							}
							LearningResEntity entity = null;
							if (isParentFlag) {
								// Reads the first subitem of the new category from tList, since
								// the child index was just reset to 0.
								entity = tList.get(categorySelectIndex).subItems
										.get(childSelectIndex);
							} else {
								entity = childList.get(index);
							}
							showListViewData(entity);
						}
					}
				});
			}
		}

		private void showListViewData(LearningResEntity entity) {
			// The course object is taken from the "course" extra of the intent built for the entry
			// URL, then overwritten with the entry's title, view count, type and image.
			Course course = (Course) PublicUtil.processIStore(mContext,
					entity.url, false).getSerializableExtra("course");
			course.setTitle(entity.subTitle);
			course.setViewCount(entity.viewCount);
			course.setType(PublicUtil.parseInt(entity.resourceType));
			course.setImageUrl(entity.subImage);
			course.isSaleTopicFlag = false;

			// Category 2 marks a topic: its courses are fetched asynchronously and arrive in
			// onSuccess(int, String); other courses replace the list directly as a single item.
			if (course.getCategory() == 2) {// 是专题 ，点击展开课程
				showWaitDialog();
				getTopicCourse(course.getId() + "");
			} else {// 如果不是专题，直接展示课程
				List<Course> cList = new ArrayList<Course>();
				cList.add(course);
				adapter.refresh(cList);
			}

		}

		/**
		 * @Method: showChildView
		 * @Description:填充子目录
		 * @param entity
		 * @return: void
		 */
		private void showChildView(LearningCenterEntity entity) {
			List<LearningResEntity> retList = entity.subItems;

			if (retList != null) {
				ll_child_category.removeAllViews();
				// Duplicates are dropped before laying out rows, so the child grid can be shorter
				// than subItems while clicks still index childList row by row.
				List<LearningResEntity> tList = removeRepeat(retList);// 去重复
				// 整理填充格式
				boolean flag = tList.size() % 4 == 0;
				int size = tList.size() / 4 + (flag ? 0 : 1);
				for (int lineIndex = 0; lineIndex < size; lineIndex++) {
					List<LearningResEntity> cList = new ArrayList<LearningResEntity>();
					for (int j = 0; j < 4; j++) {
						int index = lineIndex * 4 + j;
						if (index < tList.size()) {
							LearningResEntity resEntity = tList.get(index);
							LogUtil.d(index + "--" + resEntity.subId + "--"
									+ resEntity.url);
							cList.add(resEntity);
						}
					}
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.item_knowledge, null);
					addView(view, null, cList, lineIndex);
					ll_child_category.addView(view);
				}
			}
		}

		/** 去除集合中的重复值，保持原顺序(元素需可比较) */
		private <T> List<T> removeRepeat(List<T> sourceList) {
			// 利用TreeSet的特性实现去重，重复判断依赖元素的比较结果
			Set<T> set = new TreeSet<T>();
			// The TreeSet detects duplicates through the elements' ordering, so elements must be
			// comparable or add throws ClassCastException; the list keeps the first occurrence of
			// each in original order.
			List<T> newList = new ArrayList<T>();
			Iterator<T> iter = sourceList.iterator();
			T element = null;
			while (iter.hasNext()) {
				element = iter.next();
				/** 如果某一对象已经存在于集合中，则set的add方法会返回false */
				if (set.add(element)) {
					newList.add(element);
				}
			}
			return newList;
		}
	};
	
	/**
	 * -2 marks that no language has been loaded yet; onResume compares it with the stored language
	 * index.
	 */
	private int currentLanguage = -2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built and injected once and then reused on later calls, so the fields keep
		// pointing at the same widgets.
		if (mView == null) {
			initData();
		}
		return mView;
	}

	private void getData() {
		// Resets both selections so the rebuilt grids and the default highlight agree on the first
		// entries.
		categorySelectIndex = 0;// 重置一级目录选择
		childSelectIndex = 0;// 重置子目录选择
		// Request code 1 sends the reply to onSuccess(int, ResultEntity), where the categories are
		// filtered and displayed.
		IAppService.getLearningCenterList(getActivity(), 1,
				entityCallbackHandlerExtra, "245", 2);
	}

	@Override
	public void initData() {
		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_knowledge, null);
		IOCUtils.inject(this, mView);
		adapter = new KnowledgeAdapter(mContext);
		listview = pullTorefresh.listView;
		listview.setAdapter(adapter);
		// listview点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Course c = adapter.getItem(position);
				// Courses from an expanded topic are opened through RelateCourseFragment.
				if (c.isSaleTopicFlag) {// 专题展开的课程，点击事件与KnowledgeFragment中的事件不同，不做统一处理
					RelateCourseFragment.doOnItemClick(mContext, c, 2);
				} else {
					// Other list items open the intent of the currently selected subcategory
					// entry, which is where that single listed course came from.
					LearningResEntity entity = tList.get(categorySelectIndex).subItems
							.get(childSelectIndex);
					Intent intent = PublicUtil.processIStore(mContext,
							entity.url, false);
					if (intent != null) {
						startActivity(intent);
					}
				}
			}
		});

		pullTorefresh
				.setRefreshListener(new PullToRefreshListView.RefreshListenBack() {
					@Override
					public void onRefreshing() {
						// Starts the reload, then swaps the header text for a progress view sized
						// to the last recorded header height and disables the toggle until
						// onViewFinished.
						getData();
						// 设置下拉刷新的头部
						tv_up_down.setTextColor(Color.parseColor("#cccccc"));
						head_content_llt.setVisibility(View.GONE);
						head_content_progress.setVisibility(View.VISIBLE);
						android.view.ViewGroup.LayoutParams layoutParams = head_content_progress.getLayoutParams();
						layoutParams.height = llt_head_height;
						head_content_progress.setLayoutParams(layoutParams);
						rlt_up_down.setClickable(false);
					}
				});
		 rlt_up_down.setOnClickListener(this);
	}

	private void getTopicCourse(final String topicId) {
		LogUtils.d(TAG + "-------（getTopicCourse）-----开始获取专题课程 topicId："
				+ topicId);
		// The topic request runs on a worker thread; the topic id doubles as request code,
		// defaulting to 0 when it does not parse.
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					BaseService.execWithParams(
							getActivity(),
							PublicUtil.parseInt(topicId, 0),
							CourseRequestEntity.GET_TOPIC_LIST_OPT_V2,
							entityCallbackHandlerExtra, topicId, Integer
									.valueOf(1), Integer.valueOf(100),
							Integer.valueOf(1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void loadData(int i) {
	}

	private void setSelectBG(TextView tv) {
		tv.setBackgroundResource(R.drawable.btn_sales_knowledge);
		tv.setTextColor(Color.WHITE);
	}

	private void setNormalBG(TextView tv) {
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextColor(Color.parseColor("#4c4c4c"));
	}

	private void setNormalBGs(List<TextView> tvList) {
		for (int i = 0; i < tvList.size(); i++) {
			tvList.get(i).setBackgroundColor(Color.WHITE);
			tvList.get(i).setTextColor(Color.parseColor("#4c4c4c"));
		}
	}

	private void setStaticText() {
		if (tv_category != null) {
			tv_category.setText(R.string.l_category);
			tv_sub_category.setText(R.string.l_sub_category);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A changed stored language index triggers a full reload; the first resume also loads
		// because currentLanguage starts at -2.
		int languageIndex = SharedPreferencesUtil.getInt(getActivity(),
				"key_language_index");
		if (currentLanguage != languageIndex) {
			LogUtil.d(TAG + "------开始获取知识库页面的数据--------");
			getData();
			// Fixed labels are only refreshed on a real language switch, not on the first load.
			if (currentLanguage != -2) {// 切换语言是，固定文字的切换
				setStaticText();
			}
			currentLanguage = languageIndex;
		}
	}

	@ViewInject(R.id.head_content_llt)LinearLayout head_content_llt;
	@ViewInject(R.id.head_content_progress)View head_content_progress;
	@ViewInject(R.id.rlt_head)RelativeLayout rlt_head;
	@ViewInject(R.id.rlt_up_down)private RelativeLayout rlt_up_down;
	@ViewInject(R.id.tv_up_down)private TextView tv_up_down;
	@ViewInject(R.id.img_up_down)private ImageView img_up_down;
	/**
	 * Largest header height seen, recorded in onViewFinished; 0 until the first load completes.
	 */
	int llt_head_height;
	/**
	 * @Method: scrollOpenOrCloseHead
	 * @Description:滚动 隐藏或者展开 上边的布局
	 * @param start
	 * @param end
	 * @return: void
	 */
	private void scrollOpenOrCloseHead(int start, int end) {
		// Animates the header height from start to end over 400 ms, writing each frame's value
		// into its layout params.
		ValueAnimator va = ValueAnimator.ofFloat(start, end);
		va.setDuration(400);
		va.setInterpolator(new DecelerateInterpolator());
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				android.view.ViewGroup.LayoutParams layoutParams = rlt_head.getLayoutParams();
				if(layoutParams!=null){
					layoutParams.height = (int) value;
					rlt_head.setLayoutParams(layoutParams);
				}
			}
		});

		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The open flag flips only when the animation ends, and the label and arrow icon
				// change to match the new state.
				if (isOpen) {// 收起布局
					isOpen = false;
					tv_up_down.setText(getActivity().getResources().getString(R.string.l_look_category));
					img_up_down.setImageResource(R.drawable.fragment_kownledge_open_arr);
				} else {
					isOpen = true;
					tv_up_down.setText(getActivity().getResources().getString(R.string.l_fold));
					img_up_down.setImageResource(R.drawable.fragment_kownledge_close_arr);
				}
			}
		});
		va.start();
	}
	/**
	 * True while the category header is expanded; it chooses the direction of the next toggle
	 * animation.
	 */
	boolean isOpen = true;
	boolean dataIsLoadFinish = false;// 数据的获取是否完成
	@Override
	public void onClick(View v) {
		if(v == rlt_up_down){
			openOrCloseHead(v);
		}
	}

	private void openOrCloseHead(View v) {
		// Ignored until data has loaded once, since llt_head_height would otherwise still be 0.
		if(dataIsLoadFinish){
			if(isOpen){
				scrollOpenOrCloseHead(llt_head_height,0);
			}else{
				scrollOpenOrCloseHead(0,llt_head_height);
			}
		}
	}
}
