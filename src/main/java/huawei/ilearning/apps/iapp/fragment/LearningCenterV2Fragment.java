/*
 * Builds a scrolling learning home screen with a focus banner and three two-column topic sections,
 * filled by four asynchronous requests. Both pull-to-refresh and onResume (when the stored
 * language index has changed) call getData. getData sends three topic-list requests on background
 * threads and one home-banner request, and all four report to the one shared callback object. The
 * callback picks its branch by request flag, parses the result and either rebuilds the matching
 * LinearLayout or hands a language-filtered list to the FocusWidgetFragment. It counts onFinish
 * calls so the refresh indicator stops after every fourth completion.
 */
package huawei.ilearning.apps.iapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.RelateCourseFragment;
import com.huawei.it.ilearning.sales.biz.vo.CourseRequestEntity;
import com.huawei.it.ilearning.sales.biz.vo.TopicParent;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.iapp.entity.IAppHomeEntity;
import huawei.ilearning.apps.iapp.entity.IAppHomeResultEntity;
import huawei.ilearning.apps.iapp.entity.LearningCenterEntity;
import huawei.ilearning.apps.iapp.entity.LearningResEntity;
import huawei.ilearning.apps.iapp.service.IAppService;
import huawei.ilearning.apps.iapp.widge.PullToRefreshScrollView;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LearningCenterV2Fragment extends BasicFragment {
	@ViewInject(R.id.ll_last_product)
	private LinearLayout ll_last_product;
	@ViewInject(R.id.ll_re)
	private LinearLayout ll_re;
	@ViewInject(R.id.ll_new_employee)
	private LinearLayout ll_new_employee;
	@ViewInject(R.id.ll_recommended)
	private LinearLayout ll_recommended;
	@ViewInject(R.id.tv_new_product)
	private TextView tv_new_product;
	@ViewInject(R.id.tv_new_employee)
	private TextView tv_new_employee;
	@ViewInject(R.id.tv_recommended_editors)
	private TextView tv_recommended_editors;
	@ViewInject(R.id.sv)
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Embedded banner fragment, looked up by id in initData. It receives the filtered banner list
	 * in fillFocus and is told to stop moving in stopMove.
	 */
	private FocusWidgetFragment focusFgm;
	/**
	 * Root view cached across onCreateView calls, so the layout is inflated and injected only once
	 * and the same view is returned each time afterwards.
	 */
	private View mView;
	/**
	 * Request codes passed to the services. The shared callback compares them against the flag it
	 * receives to decide which section a response belongs to.
	 */
	private static final int QUERY_FINDISTORE_HOME = 2;
	private static final int FLAG_NEW_PRODUCT_TOPIC_LIST = 3;
	private static final int FLAG_RECOMMENDED_EDITORS_TOPIC_LIST = 4;
	private static final int FLAG_NEW_EMPLOYEE = 5;
	// 新员工、产品推介、推荐编辑的专题ids，按语言下标取值
	private static final String[] NEW_EMPLOYEE_IDS = { "5144", "5185", "4445" };
	/**
	 * All three id arrays use the same index rule in getData: stored language 0 gives index 0,
	 * language 3 gives index 1, and any other value gives index 2. For example, language 3
	 * requests NEW_PRODUCT_IDS[1], which is "5184".
	 */
	private static final String[] NEW_PRODUCT_IDS = { "4424", "5184", "4405" };
	private static final String[] RECOMMEND_IDS = { "4765", "5224", "4446" };
	/**
	 * Language index last loaded. -2 means nothing has loaded yet; onResume compares this value
	 * with the stored one to decide whether to reload.
	 */
	private int currentLanguage = -2;
	PullToRefreshScrollView customPullToRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData runs only on the first call. Later calls reuse the cached view together with
		// its injected fields and listeners.
		if (mView == null) {
			initData();
		}
		return mView;
	}

	@Override
	public void initData() {
		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_learning_info_v2, null);
		// Fills the @ViewInject fields from the inflated view. This must come before
		// setRefreshOnListenning, which dereferences pullToRefreshScrollView.
		IOCUtils.inject(this, mView);
		setRefreshOnListenning();
		// The banner fragment comes from the activity's support fragment manager, not this
		// fragment's child manager, so it has to be declared in the activity's view tree under
		// fmt_focus.
		focusFgm = (FocusWidgetFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.fmt_focus);
	}

	private void setRefreshOnListenning() {
		pullToRefreshScrollView
				.setRefreshListener(new PullToRefreshScrollView.RefreshListenBack() {

					@Override
					public void onRefreshing() {
						LogUtils.d("xxyy:-----onRefreshing-------开始请求数据----------------");
						// A pull gesture reloads all four sections. The indicator keeps spinning
						// until the callback's onFinish has counted four completions.
						getData();
					}
				});
	}

	private void getData() {
		// This local shadows the field. It is read once on the calling thread, and the three
		// runnables capture it so they all use the same language.
		final int currentLanguage = SharedPreferencesUtil.getInt(
				getActivity(), "key_language_index");
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					int index;
					// Maps the stored language to an index into the three-entry id arrays. Any
					// value other than 0 or 3 falls back to the last entry, so the array access
					// cannot go out of bounds.
					switch (currentLanguage) {
					case 3:
						index = 1;
						break;
					case 0:
						index = 0;
						break;
					default:
						index = 2;
						break;
					}
					// The topic id is the only argument that differs between the three topic
					// requests. The trailing 1, 100, 1 are the same for all of them.
					BaseService.execWithParams(getActivity(),
							FLAG_NEW_PRODUCT_TOPIC_LIST,
							CourseRequestEntity.GET_TOPIC_LIST_OPT_V2,
							callback, NEW_PRODUCT_IDS[index], 1, 100, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The banner request is made directly, without ThreadUtils. Its response takes the
		// QUERY_FINDISTORE_HOME branch of the callback.
		IAppService.findIStoreHome(getActivity(), QUERY_FINDISTORE_HOME,
				callback, 245);
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					int index;
					switch (currentLanguage) {
					case 3:
						index = 1;
						break;
					case 0:
						index = 0;
						break;
					default:
						index = 2;
						break;
					}
					BaseService.execWithParams(getActivity(),
							FLAG_RECOMMENDED_EDITORS_TOPIC_LIST,
							CourseRequestEntity.GET_TOPIC_LIST_OPT_V2,
							callback, RECOMMEND_IDS[index], 1, 100, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					int index;
					switch (currentLanguage) {
					case 3:
						index = 1;
						break;
					case 0:
						index = 0;
						break;
					default:
						index = 2;
						break;
					}
					BaseService.execWithParams(getActivity(),
							FLAG_NEW_EMPLOYEE,
							CourseRequestEntity.GET_TOPIC_LIST_OPT_V2,
							callback, NEW_EMPLOYEE_IDS[index], 1, 100, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Does nothing. Loading goes through getData, which is triggered by refresh and by onResume.
	 */
	@Override
	public void loadData(int flag) {
	}


	/**
	 * 服务器返回数据回调
	 */
	private EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {
		// Counts completed requests for the refresh indicator. It lives in the anonymous handler,
		// so it is shared by every request this fragment issues.
		int requestCount = 0;

		// Responses delivered as ResultEntity are ignored; all parsing happens in the String
		// overload below.
		@Override
		public void onSuccess(int flag, ResultEntity re) { // 接口Service调用
															// 不进行任何处理了
		}

		@Override
		public void onSuccess(int flag, String result) {
			if (flag == FLAG_NEW_PRODUCT_TOPIC_LIST)// 产品推介
			{
				try {
					// parseTopicResult returns an array whose first element is cast to the topic
					// list. A parse or cast failure is caught and printed, and the section keeps
					// its previous rows.
					List<TopicParent> tList = (List<TopicParent>) CourseRequestEntity
							.parseTopicResult(result)[0];
					fillTopicData(tList, ll_last_product);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (flag == QUERY_FINDISTORE_HOME)// 精选课程
			{
				try {
					IAppHomeResultEntity result2 = new IAppHomeResultEntity();
					// Parses the JSON into result2, then pulls out the typed list of banner
					// entities for fillFocus.
					JSONUtils.parseObject(result, result2);
					ArrayList<IAppHomeEntity> lstIAppHomeEntity = (ArrayList<IAppHomeEntity>) result2
							.getList(IAppHomeEntity.class);
					fillFocus(lstIAppHomeEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (flag == FLAG_RECOMMENDED_EDITORS_TOPIC_LIST)// 推荐编辑
			{
				try {
					List<TopicParent> tList = (List<TopicParent>) CourseRequestEntity
							.parseTopicResult(result)[0];
					fillTopicData(tList, ll_recommended);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (flag == FLAG_NEW_EMPLOYEE)// 推介新员工
			{
				try {
					List<TopicParent> tList = (List<TopicParent>) CourseRequestEntity
							.parseTopicResult(result)[0];
					fillTopicData(tList, ll_new_employee);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void fillTopicData(List<TopicParent> tList, LinearLayout ll) {
			// A null or empty list returns early, so a failed or empty response keeps the rows
			// already shown instead of clearing them.
			if (tList != null && tList.size() > 0) {
				ll.removeAllViews();
				// 2列
				boolean flag = (tList.size() % 2 == 0);
				// Rounds the row count up for two columns. For example, 5 topics gives 5/2 = 2
				// plus 1 for the odd item, so 3 rows; the last row holds only index 4.
				int size = (tList.size() / 2) + (flag ? 0 : 1);
				for (int row = 0; row < size; row++) {
					final List<TopicParent> tpList = new ArrayList<TopicParent>();
					for (int j = 0; j < 2; j++) {
						int index = row * 2 + j;
						if (index < tList.size()) {
							tpList.add(tList.get(index));
						}
					}
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.item_learning_center_v2, null);
					addView(view, tpList);
					ll.addView(view);
				}
			}
		}

		private void addView(View view, final List<TopicParent> tpList) {
			AsyImageView aiv0 = (AsyImageView) view.findViewById(R.id.aiv0);
			TextView tv_title0 = (TextView) view
					.findViewById(R.id.tv_title0);
			AsyImageView aiv1 = (AsyImageView) view.findViewById(R.id.aiv1);
			TextView tv_title1 = (TextView) view
					.findViewById(R.id.tv_title1);
			// Every row built by fillTopicData has at least one topic, so index 0 always exists.
			TopicParent tp0 = tpList.get(0);
			if (tp0 != null && !tp0.cList.isEmpty()) {
				aiv0.loadImage(tp0.cList.get(0).getImageUrl(), PublicConst.Size.BIG_PIC);
			}
			tv_title0.setText(tp0.topicTitle);
			if (tpList.size() == 2) {
				TopicParent tp1 = tpList.get(1);
				if (tp1 != null && !tp1.cList.isEmpty()) {
					aiv1.loadImage(tp1.cList.get(0).getImageUrl(), PublicConst.Size.BIG_PIC);
				}
				tv_title1.setText(tp1.topicTitle);
			} else {
				// A single-topic row hides the right cell with INVISIBLE rather than GONE, so the
				// cell keeps its space in the layout.
				view.findViewById(R.id.rl_right).setVisibility(View.INVISIBLE);
			}
			LinearLayout rl_left = (LinearLayout) view
					.findViewById(R.id.rl_left);
			LinearLayout rl_right = (LinearLayout) view
					.findViewById(R.id.rl_right);
			// Tapping a cell opens the first course in that topic's cList through
			// RelateCourseFragment.doOnItemClick. A topic with an empty cList does nothing.
			rl_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					TopicParent item = tpList.get(0);
					if (item != null && !item.cList.isEmpty()) {
						RelateCourseFragment.doOnItemClick(getActivity(),
								item.cList.get(0), 2);
					}
				}
			});
			// The right listener is attached even on single-topic rows. There the cell is
			// invisible and does not take touches, so index 1 is only used on full rows.
			rl_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					TopicParent item = tpList.get(1);
					if (item != null && !item.cList.isEmpty()) {
						RelateCourseFragment.doOnItemClick(getActivity(),
								item.cList.get(0), 2);
					}
				}
			});
		}

		private void fillFocus(
				ArrayList<IAppHomeEntity> lstIAppHomeEntity) {
			// Sorts banner entries into buckets by title prefix, then shows only the bucket that
			// matches the stored language.
			if (lstIAppHomeEntity != null) {
				ArrayList<IAppHomeEntity> spList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> msList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> hiList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> baeList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> inList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> thList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> otherList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> qatList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> kwtList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> bhrList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> egyList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> kenList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> polList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> romList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> serList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> vieList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> sauList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> pakList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> omaList = new ArrayList<IAppHomeEntity>();
				ArrayList<IAppHomeEntity> iraList = new ArrayList<IAppHomeEntity>();
				// KE KEN
				// RO ROM
				// VN VIE
				// SRB SER
				// PL POL
				// EG EGY
				for (int i = 0; i < lstIAppHomeEntity.size(); i++) {
					IAppHomeEntity entity = lstIAppHomeEntity.get(i);
					// Entries that are null or have an empty il_title are dropped. Titles with a
					// non-empty but unrecognised prefix go to otherList.
					if (entity != null && !TextUtils.isEmpty(entity.il_title)) {
						if (entity.il_title.startsWith("MS-")) {
							msList.add(entity);
						} else if (entity.il_title.startsWith("HI-")) {
							hiList.add(entity);
						} else if (entity.il_title.startsWith("UAE-")) {
							baeList.add(entity);
						} else if (entity.il_title.startsWith("SP-")) {
							spList.add(entity);
						} else if (entity.il_title.startsWith("IN-")) {
							inList.add(entity);
						} else if (entity.il_title.startsWith("TH-")) {
							thList.add(entity);
						} else if (entity.il_title.startsWith("QAT-")) {
							qatList.add(entity);
						} else if (entity.il_title.startsWith("KWT-")) {
							kwtList.add(entity);
						} else if (entity.il_title.startsWith("BHR-")) {
							bhrList.add(entity);
						} else if (entity.il_title.startsWith("EG-")) {
							egyList.add(entity);
						} else if (entity.il_title.startsWith("KE-")) {
							kenList.add(entity);
						} else if (entity.il_title.startsWith("PL-")) {
							polList.add(entity);
						} else if (entity.il_title.startsWith("RO-")) {
							romList.add(entity);
						} else if (entity.il_title.startsWith("SRB-")) {
							serList.add(entity);
						} else if (entity.il_title.startsWith("VN-")) {
							vieList.add(entity);
						} else if (entity.il_title.startsWith("KSA-")) {
							sauList.add(entity);
						} else if (entity.il_title.startsWith("PAK-")) {
							pakList.add(entity);
						} else if (entity.il_title.startsWith("OMN-")) {
							omaList.add(entity);
						} else if (entity.il_title.startsWith("IRN-")) {
							iraList.add(entity);
						} else {
							otherList.add(entity);
						}
					}
				}
				// The language is re-read when the response arrives, so a change made while the
				// request was in flight decides which bucket is shown.
				int currentLanguage = SharedPreferencesUtil.getInt(
						getActivity(),
						"key_language_index");
				// Each recognised index shows its bucket and returns. For example, index 22 shows
				// the entries titled "EG-...". Any other index, including 0, falls through to
				// otherList at the end.
				if (currentLanguage == 11) {
					focusFgm.setData(msList);
					return;
				}
				if (currentLanguage == 13) {
					focusFgm.setData(hiList);
					return;
				}
				if (currentLanguage == 18) {
					focusFgm.setData(baeList);
					return;
				}
				if (currentLanguage == 3) {
					focusFgm.setData(spList);
					return;
				}
				if (currentLanguage == 14) {
					focusFgm.setData(inList);
					return;
				}
				if (currentLanguage == 16) {
					focusFgm.setData(thList);
					return;
				}
				if (currentLanguage == 19) {
					focusFgm.setData(qatList);
					return;
				}
				if (currentLanguage == 20) {
					focusFgm.setData(kwtList);
					return;
				}
				if (currentLanguage == 21) {
					focusFgm.setData(bhrList);
					return;
				}
				if (currentLanguage == 22) {
					focusFgm.setData(egyList);
					return;
				}
				if (currentLanguage == 23) {
					focusFgm.setData(kenList);
					return;
				}
				if (currentLanguage == 15) {
					focusFgm.setData(polList);
					return;
				}
				if (currentLanguage == 24) {
					focusFgm.setData(romList);
					return;
				}
				if (currentLanguage == 25) {
					focusFgm.setData(serList);
					return;
				}
				if (currentLanguage == 26) {
					focusFgm.setData(vieList);
					return;
				}
				if (currentLanguage == 27) {
					focusFgm.setData(sauList);
					return;
				}
				if (currentLanguage == 28) {
					focusFgm.setData(pakList);
					return;
				}
				if (currentLanguage == 29) {
					focusFgm.setData(omaList);
					return;
				}
				if (currentLanguage == 30) {
					focusFgm.setData(iraList);
					return;
				}
				focusFgm.setData(otherList);
			}
		}

		// Flattens every entry's subItems into one list and lays it out two per row, like
		// fillTopicData. For example, entries with 3 and 2 subItems give 5 resources in 3 rows.
		private void fillNewEmployeeData(List<LearningCenterEntity> gList) {
			if (gList != null && gList.size() > 0) {
				ll_new_employee.removeAllViews();
				// 2列
				List<LearningResEntity> resList = new ArrayList<LearningResEntity>();
				for (int i = 0; i < gList.size(); i++) {
					List<LearningResEntity> items = gList.get(i).subItems;
					// Entries with a null subItems list are skipped instead of failing.
					if (items != null) {
						for (int j = 0; j < items.size(); j++) {
							resList.add(items.get(j));
						}
					}
				}

				boolean flag = (resList.size() % 2 == 0);
				int size = (resList.size() / 2) + (flag ? 0 : 1);
				for (int i = 0; i < size; i++) {
					final List<LearningResEntity> rList = new ArrayList<LearningResEntity>();
					for (int j = 0; j < 2; j++) {
						int index = i * 2 + j;
						if (index < resList.size()) {
							rList.add(resList.get(index));
						}
					}
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.item_learning_center_v2, null);
					addNewEmployeeView(view, rList);
					ll_new_employee.addView(view);
				}
			}
		}

		private void addNewEmployeeView(View view, final List<LearningResEntity> rList) {
			AsyImageView aiv0 = (AsyImageView) view.findViewById(R.id.aiv0);
			TextView tv_title0 = (TextView) view
					.findViewById(R.id.tv_title0);
			AsyImageView aiv1 = (AsyImageView) view.findViewById(R.id.aiv1);
			TextView tv_title1 = (TextView) view
					.findViewById(R.id.tv_title1);
			LearningResEntity entity = rList.get(0);
			if (entity != null) {
				// The picture comes from setImageBG, which chooses between a server image and a
				// local state drawable based on resourceType and subImage.
				setImageBG(entity, aiv0);
			}
			tv_title0.setText(entity.subTitle);
			if (rList.size() == 2) {
				LearningResEntity entity1 = rList.get(1);
				if (entity1 != null) {
					setImageBG(entity1, aiv1);
				}
				tv_title1.setText(entity1.subTitle);
			} else {
				view.findViewById(R.id.rl_right).setVisibility(View.INVISIBLE);
			}
			LinearLayout rl_left = (LinearLayout) view
					.findViewById(R.id.rl_left);
			LinearLayout rl_right = (LinearLayout) view
					.findViewById(R.id.rl_right);
			rl_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the topic rows, both click handlers check the list size, so the right
					// handler does nothing on a single-item row.
					if (rList != null && rList.size() > 0) {
						LearningResEntity item = rList.get(0);
						if (item != null) {
							doEmployeeOnClick(item);
						}
					}
				}
			});
			rl_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rList != null && rList.size() > 1) {
						LearningResEntity item = rList.get(1);
						if (item != null) {
							doEmployeeOnClick(item);
						}
					}
				}
			});
		}

		// Checks the time window for resource types "6" and "5" before opening, then opens the
		// resource's url through an intent built by PublicUtil.processIStore.
		private void doEmployeeOnClick(LearningResEntity entity) {
			if (entity != null) {
				/**
				 * 如果是在线和离线测试，则需要执行操作时先
				 * 判断是否开始或者已经逾期
				 */
				if ("6".equals(entity.resourceType) // 在线测试
						|| "5".equals(entity.resourceType) // 离线测试
				) {
					// Dates are compared as strings. This works because the fixed-width,
					// zero-padded format sorts text in the same order as time.
					String format = "yyyy-MM-dd HH:mm:ss";
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					String todaty = sdf.format(new Date());

					String startDate = PushMesUtil
							.getStringNotNull(entity.startDate);
					String endDate = PushMesUtil
							.getStringNotNull(entity.endDate);
					int startFlag = startDate.compareTo(todaty);
					// A positive result means the start time sorts after now, so the test has not
					// started. A start equal to now gives 0 and is allowed.
					if (startFlag >= 1) {
						ToastUtils.toastShort(
								mContext,
								mContext.getResources().getString(
										R.string.l_not_start));
						return;
					}
					// A positive result means now sorts after the end time, so the test is over.
					// An end equal to now is still allowed.
					int endFlag = todaty.compareTo(endDate);
					if (endFlag >= 1) {
						ToastUtils.toastLong(
								mContext,
								mContext.getResources().getString(
										R.string.l_other_expired));
						return;
					}
				}
				LogUtil.d("info", "onClick entity" + entity.url);
				Intent intent = PublicUtil.processIStore(mContext,
						entity.url, false);
				mContext.startActivity(intent);
			}
		}

		// Called once for each finished request. With four requests per getData, the indicator
		// stops on the fourth call and the counter resets to 0.
		@Override
		public void onFinish(int requestCode) {
			LogUtil.e("xxyy: requestCount:" + requestCount + " requestCode:"
					+ requestCode);
			requestCount++;
			// 四个请求都结束后才结束刷新
			if (requestCount % 4 == 0) {
				pullToRefreshScrollView.notifyRefreshingSuccess();
				requestCount = 0;
			}
		}
	};

	/**
	 * Sets the image for a resource cell. A null resourceType is treated as -1, and a non-numeric
	 * one makes parseInt throw NumberFormatException.
	 */
	public static void setImageBG(LearningResEntity entity, AsyImageView aiv) {
		int type = Integer
				.parseInt((entity.resourceType == null ? "-1"
						: entity.resourceType));

		String subImage = entity.subImage == null ? "" : entity.subImage;
		// Takes this branch when subImage is a server path or the type is 16. Every other
		// combination gets a local drawable below.
		if (subImage.contains("/servlet/") || type == 16) // 如果是服务器返回的图片，则还是执行需要请求图片
		{
			// Type 16 sets a fixed background and does not touch subImage. The load cases drop the
			// first character of subImage before appending it to HEAD_URL.
			switch (type) {
			case 16:// 案例
				aiv.setBackgroundResource(R.drawable.case_bg);
				break;
			case 15: {// 邮件
				aiv.setDefaultImage(R.drawable.bg_default_smalerl);
				aiv.loadImage(CSApplication.HEAD_URL
						+ subImage.substring(1, subImage.length()), true,
						false, PublicConst.Size.BIG_PIC);
			}
				break;
			default:
				aiv.loadImage(CSApplication.HEAD_URL
						+ subImage.substring(1, subImage.length()), true,
						false, PublicConst.Size.BIG_PIC);
				break;
			}
		} else {
			// Starts from the default drawable and replaces it only when the type and state string
			// match a known pair. An unmatched state keeps the default.
			int id = R.drawable.bg_default_smalerl;
			switch (type) {
			case 6:
				if ("state4".equals(subImage)) {
					id = R.drawable.task_joined;
				} else if ("state1".equals(subImage)) {
					id = R.drawable.task_new_test;
				} else if ("state5".equals(subImage)) {
					id = R.drawable.expired;
				}
				break;
			case 5:
				if ("state2".equals(subImage)) {
					id = R.drawable.task_pass;
				} else if ("state3".equals(subImage)) {
					id = R.drawable.task_failed;
				} else if ("state6".equals(subImage)) {
					id = R.drawable.task_new;
				} else if ("state5".equals(subImage)) {
					id = R.drawable.expired;
				}
				break;
			case 7:
				if ("state2".equals(subImage)) {
					id = R.drawable.task_pass;
				} else if ("state3".equals(subImage)) {
					id = R.drawable.task_failed;
				} else if ("state6".equals(subImage)) {
					id = R.drawable.task_new;
				}
				break;
			default:
				break;
			}
			aiv.setImageResource(id);
		}
	}

	/**
	 * Passes the stop call on to the banner fragment. Any exception, such as focusFgm being null,
	 * is caught and printed.
	 */
	public void stopMove() {
		try {
			focusFgm.stopMove();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The null check skips the update when the views have not been injected yet. Language 18 gets
	 * a literal English label instead of the string resource.
	 */
	private void setStaticText() {
		if (tv_new_product != null) {
			if (SharedPreferencesUtil.getInt(getActivity(),
					"key_language_index") == 18) {
				tv_new_product.setText("New Courses");
			} else {
				tv_new_product.setText(R.string.l_new_product);
			}
			tv_new_employee.setText(R.string.l_new_employee);
			tv_recommended_editors.setText(R.string.l_recommended_editors);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		int currentLanguage = SharedPreferencesUtil.getInt(getActivity(),
				"key_language_index");
		// Reloads only when the stored language has changed. On the first resume the field is
		// still -2, so data loads but setStaticText is skipped; the field is updated afterwards.
		if (this.currentLanguage != currentLanguage) {
			getData();
			if (this.currentLanguage != -2) {
				setStaticText();
			}
			this.currentLanguage = currentLanguage;
		}
	}
}
