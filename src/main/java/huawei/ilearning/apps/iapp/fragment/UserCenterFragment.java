/*
 * Builds the user-center screen and sends taps on its rows to other screens. The layout is
 * inflated once and its annotated views are injected. The user name, avatar and employee-number
 * label are filled from the session, and the training-plan row shows only when the stored language
 * index is 0. onClick maps the tapped row id to an Activity intent and starts it; the exam row
 * also passes a Course whose topic id depends on the language index. onResume compares the stored
 * language index with the last one seen and, when it changes, reapplies the string resources and
 * the plan row's visibility.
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

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.more.CommentActivity;
import com.huawei.it.ilearning.sales.activity.more.SettingActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyDownload;
import com.huawei.it.ilearning.sales.activity.mylearning.MyFavorite;
import com.huawei.it.ilearning.sales.activity.mylearning.RecordsActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.biz.vo.UserInfo;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.iapp.utils.IAppPublicConst;
import huawei.ilearning.apps.trainingplan.TrainingActivity;

/**
 * Acts as its own click listener, so one onClick handles every row registered in initData.
 */
public class UserCenterFragment extends BasicFragment implements View.OnClickListener {

	@ViewInject(R.id.lly_espcce)
	private LinearLayout lly_espcce;

	@ViewInject(R.id.lly_plan)
	private LinearLayout lly_plan;

	@ViewInject(R.id.line_training_plan)
	private View line_training_plan;

	@ViewInject(R.id.lly_setting)
	private LinearLayout lly_setting;

	@ViewInject(R.id.lly_test)
	private LinearLayout lly_test;

	@ViewInject(R.id.lly_comment)
	private LinearLayout lly_comment;
	@ViewInject(R.id.lly_favorite)
	private LinearLayout lly_favorite;
	@ViewInject(R.id.lly_history)
	private LinearLayout lly_history;
	@ViewInject(R.id.lly_download)
	private LinearLayout lly_download;
	@ViewInject(R.id.ivw_user)
	private AsyImageView ivw_user;
	@ViewInject(R.id.tvw_userCount)
	private TextView tvw_userCount;
	@ViewInject(R.id.tvw_username)
	private TextView tvw_username;

	@ViewInject(R.id.tv_download)
	private TextView tv_download;
	@ViewInject(R.id.tv_favorite)
	private TextView tv_favorite;
	@ViewInject(R.id.tv_records)
	private TextView tv_records;
	@ViewInject(R.id.tv_comment)
	private TextView tv_comment;
	@ViewInject(R.id.tv_training_plan)
	private TextView tv_training_plan;
	@ViewInject(R.id.tv_setting)
	private TextView tv_setting;
	@ViewInject(R.id.tv_examination)
	private TextView tv_examination;

	private View mView;

	/**
	 * Holds the last language index onResume has seen; -2 means none has been read yet. For
	 * example, on the first onResume with a stored index of 0, the values differ, setStaticText is
	 * skipped and 0 is recorded.
	 */
	private int currentLanguage = -2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached in mView, so later onCreateView calls return the same
		// hierarchy and initData runs only on the first call.
		if (mView == null) {
			initData();
		}
		return mView;
	}

	@Override
	public void initData() {
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_user_center, null);
		// Injection must come before the setOnClickListener calls below, because until then the
		// annotated fields are still null.
		IOCUtils.inject(this, mView);
		lly_download.setOnClickListener(this);
		lly_favorite.setOnClickListener(this);
		lly_history.setOnClickListener(this);
		lly_comment.setOnClickListener(this);
		lly_plan.setOnClickListener(this);
		lly_test.setOnClickListener(this);
		lly_espcce.setOnClickListener(this);
		lly_setting.setOnClickListener(this);

		// Without a session user, the name, avatar and count label keep their layout defaults.
		UserInfo user = Session.getSession().getUserInfo();
		if (user != null) {
			String empno = Session.getSession().getUserInfo()
					.getW3HuaweiAccount();
			tvw_username.setText(empno);

			ivw_user.setDefaultImage(R.drawable.bg_default_header);
			ivw_user.loadHeadImage(empno);
			// The label drops the first character of the account. For example, "x123" becomes the
			// l_emp_number text followed by ":123".
			if (!TextUtils.isEmpty(empno) && empno.length() > 0) {
				tvw_userCount.setText(new StringBuilder(getString(
						R.string.l_emp_number)).append(":")
						.append(empno.substring(1, empno.length())).toString());
			}
		}
		hidenOrShowPlan();
	}

	/**
	 * Only index 0 shows the plan row and its divider line; every other stored value hides both
	 * with GONE, so they take no space.
	 */
	private void hidenOrShowPlan() {
		int currentLanguage = SharedPreferencesUtil.getInt(getActivity(),
				"key_language_index");
		if (currentLanguage == 0) {
			lly_plan.setVisibility(View.VISIBLE);
			line_training_plan.setVisibility(View.VISIBLE);
		} else {
			lly_plan.setVisibility(View.GONE);
			line_training_plan.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadData(int flag) {

	}

	@Override
	public void onClick(View v) {
		// Stays null for an id with no case below, and then no activity is started.
		Intent intent = null;

		switch (v.getId()) {
		case R.id.lly_download:
			intent = new Intent(getActivity(), MyDownload.class);
			break;

		case R.id.lly_comment:
			intent = new Intent(getActivity(), CommentActivity.class);
			break;

		case R.id.lly_favorite:
			intent = new Intent(getActivity(), MyFavorite.class);
			break;

		case R.id.lly_history:
			intent = new Intent(getActivity(), RecordsActivity.class);
			break;

		case R.id.lly_plan:
			intent = new Intent(mContext, TrainingActivity.class);
			break;

		case R.id.lly_test:
			intent = new Intent(getActivity(), TopicDetailActivity.class);
			Course c = new Course(2);
			SharedPreferencesUtil.getBoolean(getActivity(),
					"key_http_language_is_en");
			// Starts at the EN id, so an index with no case, such as 1, still opens the EN topic,
			// just as 2 does.
			long topicid = IAppPublicConst.SALES_EXAM_TOPIC_ID_EN;
			int index = SharedPreferencesUtil.getInt(getActivity(),
					"key_language_index");
			// Exam topic id depends on the selected language
			switch (index) {
			case 0:
				topicid = IAppPublicConst.SALES_EXAM_TOPIC_ID_CN;
				break;

			case 2:
				topicid = IAppPublicConst.SALES_EXAM_TOPIC_ID_EN;
				break;

			case 3:
				topicid = IAppPublicConst.SALES_EXAM_TOPIC_ID_ES;
				break;
			}

			c.setId(topicid);

			intent.putExtra("course", c);

			break;

		case R.id.lly_setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	private void setStaticText() {
		// tv_download is used as a check that the views have been injected; if it is null, nothing
		// is relabeled.
		if (tv_download != null) {
			tv_download.setText(R.string.l_download);
			tv_favorite.setText(R.string.l_favourite);
			tv_records.setText(R.string.l_records);
			tv_comment.setText(R.string.l_my_comment);
			tv_training_plan.setText(R.string.l_training_plan);
			tv_setting.setText(R.string.l_setting);
			tv_examination.setText(R.string.l_examination);

			UserInfo user = Session.getSession().getUserInfo();
			// Rebuilds the employee-number label with the same first-character drop as initData,
			// using the string for the newly selected language.
			String empno = user.getW3HuaweiAccount();
			if (!TextUtils.isEmpty(empno) && empno.length() > 0) {
				tvw_userCount.setText(new StringBuilder(getString(
						R.string.l_emp_number)).append(":")
						.append(empno.substring(1, empno.length())).toString());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// This local shadows the field; the comparison below uses this.currentLanguage for the
		// previous value.
		int currentLanguage = SharedPreferencesUtil.getInt(getActivity(),
				"key_language_index");
		if (this.currentLanguage != currentLanguage) {
			// On the first pass, initData has already set the texts, so relabeling is needed only
			// on a real language change.
			if (this.currentLanguage != -2) {
				setStaticText();
			}
			this.currentLanguage = currentLanguage;

			hidenOrShowPlan();
		}
	}

}
