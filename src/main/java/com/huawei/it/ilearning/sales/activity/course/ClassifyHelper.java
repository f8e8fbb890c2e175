/*
 * Wires the search bar and category button of a topic, course or video list screen. The category
 * button opens ClassifyActivity, a tap on the non-focusable search field opens
 * ClassifyHelperActivity for a result, and the search button starts SearchResultActivity with the
 * typed text. The static flag picks which analytics event id each click reports and is forwarded
 * to the opened screens. A receiver registered on construction updates the current category ids
 * from classify broadcasts and, when asked, notifies the OnConditionChange listener; onDestroy
 * must be called to unregister it.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.ClassifyHelperActivity;
import com.huawei.it.ilearning.sales.activity.SearchResultActivity;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

/**
 *
 * 类名称：ClassifyHelper
 * 类描述：排序，域选择
 *
 */
public class ClassifyHelper implements View.OnClickListener {

	/**
	 * 标签：课程
	 */
	public static final int FLAG_COURSE = 1;

	public static final int FLAG_VIDEO = 2;

	public static final int FLAG_TOPIC = 0;

	/**
	 * 调用活动的标签 0---专题；1---课程 ；2----视频
	 */
	public static int flag;

	public Button btn_classfy;

	/**
	 * -12 stands for all categories. The search-field click sets intent_show_classify to true only
	 * when the root id differs from it.
	 */
	public long currentRootId = -12, currentSecondId = -12;

	public String sortTxt;

	private Context mContext;

	/**
	 * 搜索按钮
	 */
	public Button btn_search;

	/**
	 * 搜索框文本
	 */
	private EditText et_search;

	private ImageView ivw_del;

	private TextView classify_professional_txt, classify_sort_txt;

	private String classifyTxt;

	private SortTextReceiver mReceiver;

	private int currentSortIndex = -1; // 当前排序索引

	private OnConditionChange listener = null;

	/**
	 * Used to start the search screens, so ClassifyHelperActivity's result with request code 1 is
	 * delivered to this fragment's onActivityResult.
	 */
	private Fragment frg;

	/**
	 * Called by the receiver with the current sort index, both category ids and flag when a
	 * classify broadcast carries request=yes.
	 */
	public interface OnConditionChange {
		/**
		 * 改变条件
		 * @param sortIndex 排序条件
		 * @param rootId 
		 * @param secondId
		 * @param courseOrArea
		 */
		public void onChange(int sortIndex, long rootId, long secondId, int courseOrArea);
	}

	/**
	 * The root view must contain btn_classfy, btn_search, et_search and ivw_del; if any one is
	 * missing, init throws when it attaches listeners.
	 */
	public ClassifyHelper(Fragment frg, Context context, View activityRootView) {
		this.frg = frg;
		this.init(context, activityRootView);
	}

	private void init(Context context, View view) {
		mContext = context;

		btn_classfy = (Button) view.findViewById(R.id.btn_classfy);
		btn_search = (Button) view.findViewById(R.id.btn_search);
		et_search = (EditText) view.findViewById(R.id.et_search);
		ivw_del = (ImageView) view.findViewById(R.id.ivw_del);

		mReceiver = new SortTextReceiver();
		setReceiver();

		// Without focus the field never takes typing here; taps go to onClick, which opens
		// ClassifyHelperActivity with the current text.
		et_search.setFocusable(false);

		ivw_del.setOnClickListener(this);
		et_search.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_classfy.setOnClickListener(this);

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Shows the clear icon only while the field has text. This includes text set by
			// SetEditViewText and the clearing done by the icon itself.
			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
			}
		});
	}

	public void setReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huawei.action.classify");
		mContext.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_classfy:
				Intent intent = new Intent();
				// 专业分类
				intent.setClass(mContext, ClassifyActivity.class);
				intent.putExtra("showway", 1);

				mContext.startActivity(intent);
				String eventId = "";
				switch (flag) {
					case FLAG_COURSE:
						eventId = "iLearning_studyCenter_course_sort_click";
						break;
					case FLAG_TOPIC:
						eventId = "iLearning_studyCenter_feature_sort_click";
						break;
					case FLAG_VIDEO:
						eventId = "iLearning_studyCenter_video_sort_click";
						break;
					default:
						break;
				}
				// A flag other than 0, 1 or 2 leaves the id empty, and that empty id is still
				// passed to onEvent.
				OperatingReportUtil.onEvent(mContext, eventId);
				break;
			case R.id.btn_search:
				// 点击搜索按钮
				search();
				break;
			case R.id.et_search:
				Intent intent_classify = new Intent();
				intent_classify.setClass(mContext, ClassifyHelperActivity.class);
				intent_classify.putExtra("intent_search_content", et_search.getText().toString());
				intent_classify.putExtra("intent_show_classify", currentRootId != -12);
				intent_classify.putExtra("intent_courseOrArea", flag);
				frg.startActivityForResult(intent_classify, 1);
				break;
			case R.id.ivw_del:
				et_search.setText("");
				break;
			default:
				break;
		}
	}

	private void setDrawable() {
		if (et_search.length() < 1) {
			ivw_del.setVisibility(View.INVISIBLE);
		} else {
			ivw_del.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The field is cleared before the check, so even a blank attempt empties it. Blank text, as
	 * judged by PublicUtil.isEmpty, shows a toast instead of searching.
	 */
	private void search() {
		// 搜索
		Intent intent = new Intent(frg.getActivity(), SearchResultActivity.class);
		String searchText = et_search.getText().toString();
		et_search.setText("");
		if (PublicUtil.isEmpty(searchText)) {
			PublicUtil.squareToast(frg.getActivity(),
					mContext.getResources().getString(R.string.l_not_empty), null, 0).show();
		} else {
			String eventId = "";
			switch (flag) {
				case FLAG_COURSE:
					eventId = "iLearning_studyCenter_course_search_click";
					break;
				case FLAG_TOPIC:
					eventId = "iLearning_studyCenter_feature_search_click";
					break;
				case FLAG_VIDEO:
					eventId = "iLearning_studyCenter_video_search_click";
					break;
				default:
					break;
			}
			OperatingReportUtil.onEvent(mContext, eventId);
			intent.putExtra("key", searchText);
			intent.putExtra("intent_courseOrArea", flag);
			frg.startActivity(intent);
		}
	}

	/**
	 * 给搜索框赋值
	 * 
	 * @param edtViewText
	 */
	public void SetEditViewText(String edtViewText) {
		if(et_search != null) {
			et_search.setText(edtViewText);
			et_search.setSelection(PublicUtil.getStringNotNull(edtViewText).length());
		}
	}

	/**
	 * 给搜索框设置提示文字
	 *
	 */
	public void SetEditViewHint() {
		if(et_search != null) {
			et_search.setHint(mContext.getString(R.string.tips_search));
		}
	}

	/**
	 * 设置当前的分类
	 * @param rootid
	 * @param secondid
	 * @param rootName
	 */
	public void setCurrentIndex(long rootid, long secondid, String rootName) {
		// The ids are stored every time. The label and classifyTxt change only when the label view
		// exists, and an empty name is shown as the l_all string.
		currentRootId = rootid;
		currentSecondId = secondid;
		if (classify_professional_txt != null) {
			if (TextUtils.isEmpty(rootName)) {
				rootName = mContext.getResources().getString(R.string.l_all);
			}
			classifyTxt = rootName;
			classify_professional_txt.setText(rootName);
		}
	}

	/**
	 * 返回栏目分类控件
	 * 
	 * @return
	 */
	public TextView getTxtDomainView() {
		return classify_professional_txt;
	}

	/**
	 * 返回排序控件
	 * 
	 * @return
	 */
	public TextView getTxtSortView() {
		return classify_sort_txt;
	}

	public void onInit(OnConditionChange lsnr, int flag) {
		this.listener = lsnr;
	}

	public void onDestroy() {
		// The catch covers a receiver that was already unregistered, so a second onDestroy call
		// does not throw.
		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 返回当前排序的索引
	 */
	public int getSortIndex() {
		return currentSortIndex;
	}

	/**
	 * @return 返回当前的排序文本
	 */
	public String getSortTxt() {
		return sortTxt;
	}

	/**
	 * @param classifyTxt
	 *            the classifyTxt to set
	 */
	public void setClassifyTxt(String classifyTxt) {
		this.classifyTxt = classifyTxt;
	}

	/**
	 * @return the classifyTxt
	 */
	public String getClassifyTxt() {
		return classifyTxt;
	}

	public void setOnChangeConditionListener(OnConditionChange listener) {
		this.listener = listener;
	}

	private class SortTextReceiver extends BroadcastReceiver {

		public SortTextReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.huawei.action.classify".equals(action)) {
				// 排序或者栏目修改
				String isRequest = intent.getStringExtra("request");
				classifyTxt = intent.getStringExtra("classify_txt");
				if (!TextUtils.isEmpty(sortTxt) && classify_professional_txt != null) {
					classify_professional_txt.setText(classifyTxt);
				}
				// -100 and -111 are defaults that signal a missing extra, so an absent id keeps
				// its current value. For example, a broadcast with only rootId=5 sets the root to
				// 5 and leaves the second id unchanged.
				long root = intent.getLongExtra("rootId", -100l);
				long second = intent.getLongExtra("secondId", -111l);
				if (root != -100l) {
					currentRootId = root;
				}
				if (second != -111l) {
					currentSecondId = second;
				}
				// Only request=yes notifies the listener; other classify broadcasts just update
				// the stored state.
				if ("yes".equals(isRequest) && listener != null) {
					listener.onChange(currentSortIndex, currentRootId, currentSecondId, flag);
				}
			}
		}
	}
}
