/*
 * Shows an exam or practice result passed in as ExamResultRetVo. It displays a pass or fail
 * background and text, the score, the highest and full marks, and three rings for the share of
 * right, wrong and skipped answers. Each ring reports its animated progress back through
 * onProgressChange, which writes the percentage into the matching label. When the showType extra
 * is non-zero, the bottom buttons reopen MyPractiseActivity for the same exam id, to retry or to
 * view the answers with the stored option string. In that case a score broadcast is also sent.
 * initLayout must run before setData because it binds every view that setData fills.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamResultRetVo;
import com.huawei.it.ilearning.sales.customwidget.CircleProgress;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

public class MyExamResultActivity extends CourseBaseActivity implements
		CircleProgress.OnProgressChangeListener {
	private CircleProgress cProgress1, cProgress2, cProgress3;
	private TextView tv_right, tv_wrong, tv_give_up;
	private TextView tv_result, tv_scorse, tv_highest_scorse, tv_full_scorse;
	private LinearLayout ll_bottom_exercise, ll_re_exercise, ll_view_answer;
	private LinearLayout rl_result;
	private TextView tv_emp_number;
	private ExamResultRetVo examResultRetVo;
	private String option_result = "";

	protected static final String INTENT_EXAMRESULTRETVO = "intent_examresultretvo";
	protected static final String INTENT_OPTION = "intent_option";
	protected static final String INTENT_EXAMID = "intent_examid";
	protected static final String INTENT_TITLE = "intent_title";
	private int examid;
	private String title;
	/**
	 * Read before initLayout, which hides the bottom buttons when it is 0.
	 */
	private int showType = 0;// 非0时显示底部练习按钮并广播成绩
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_exam_result);
		Intent intentGet = this.getIntent();
		examResultRetVo = (ExamResultRetVo) intentGet
				.getSerializableExtra(INTENT_EXAMRESULTRETVO);
		option_result = PushMesUtil.getStringNotNull(intentGet
				.getStringExtra(INTENT_OPTION));
		this.showType = getIntent().getIntExtra("showType", 0);
		initLayout();
		if (null != examResultRetVo) {
			setData();
			if (this.showType != 0) {
				Intent intent = new Intent("action_refresh_scorse");
				// The highest mark is parsed as a double and rounded to the nearest int, e.g.
				// "87.6" gives 88.
				intent.putExtra("highest_scorse", (int) Math
						.round(Double.parseDouble(examResultRetVo.getMaxMark())));
				boolean isPass = false;
				// Passes when the rounded getCourse value or the rounded highest mark reaches the
				// rounded pass score. For example, 59.4 → 59, max 60.5 → 61, pass 60 → passed. The
				// screen's own background instead follows getPassMark.
				if (Math.round(Double.parseDouble(examResultRetVo.getCourse())) >= Math
						.round(Double.parseDouble(examResultRetVo
								.getPassScore()))
						|| Math.round(Double.parseDouble(examResultRetVo
								.getMaxMark())) >= Math.round(Double
								.parseDouble(examResultRetVo.getPassScore()))) {
					isPass = true;
				}
				intent.putExtra("practice_result", isPass);
				sendBroadcast(intent);

			}
		}
	}

	protected void setData() {
		boolean isPass = "yes".equals(examResultRetVo.getPassMark());
		rl_result
				.setBackgroundResource(isPass ? R.drawable.task_pass_bg
						: R.drawable.task_failed_bg);
		// PublicUtil.parseDouble yields an int here, as the int assignments below show, so scores
		// display without decimals.
		tv_scorse.setText(PublicUtil.parseDouble(examResultRetVo.getCourse())
				+ "");
		tv_highest_scorse.setText(PublicUtil.parseDouble(examResultRetVo
				.getMaxMark()) + "");
		tv_full_scorse.setText(getString(R.string.l_exam_result_full_scorse)
				+ PublicUtil.parseDouble(examResultRetVo.getFullMark()) + " "
				+ getString(R.string.l_exam_result_scorse));
		int right = PublicUtil.parseDouble(examResultRetVo.getExactitude());
		// 负数按0处理
		right = right < 0 ? 0 : right;
		int wrong = PublicUtil.parseDouble(examResultRetVo.getError());
		wrong = wrong < 0 ? 0 : wrong;
		int giveUp = PublicUtil.parseDouble(examResultRetVo.getUnknown());
		giveUp = giveUp < 0 ? 0 : giveUp;
		int sum = right + wrong + giveUp;
		// Integer division truncates, so the three shares can total less than 100; with 1, 1 and 1
		// answers each becomes 33.
		right = sum == 0 ? 0 : right * 100 / sum;
		wrong = sum == 0 ? 0 : wrong * 100 / sum;
		giveUp = sum == 0 ? 0 : giveUp * 100 / sum;

		// 优先设置放弃占比
		if (giveUp != 0) {
			cProgress3.setInitProgress(giveUp);
			if (wrong != 0) {
				if (right == 0) {
					cProgress2.setInitProgress(100 - giveUp);
				} else {
					cProgress2.setInitProgress(wrong);
					cProgress1.setInitProgress(100 - wrong - giveUp);
				}

			} else {
				cProgress1.setInitProgress(100 - giveUp);
			}
		} else {
			if (wrong != 0) {
				cProgress2.setInitProgress(wrong);
				cProgress1.setInitProgress(100 - wrong);
			} else {
				cProgress1.setInitProgress(right);
			}
		}
		tv_result
				.setText(isPass ? getString(R.string.l_exam_result_pass)
						: getString(R.string.l_exam_result_failure));
	}

	private void initLayout() {
		// Defaults to -1 when the caller sent no exam id; it is passed unchanged to
		// MyPractiseActivity.
		examid = getIntent().getIntExtra(INTENT_EXAMID, -1);
		title = getIntent().getStringExtra(INTENT_TITLE);
		this.rl_result = (LinearLayout) findViewById(R.id.rl_result);
		this.tv_result = (TextView) findViewById(R.id.tv_result);
		this.tv_scorse = (TextView) findViewById(R.id.tv_scorse);
		this.tv_highest_scorse = (TextView) findViewById(R.id.tv_highest_scorse);
		this.tv_full_scorse = (TextView) findViewById(R.id.tv_full_scorse);
		this.tv_right = (TextView) findViewById(R.id.tv_right);
		this.tv_wrong = (TextView) findViewById(R.id.tv_wrong);
		this.tv_give_up = (TextView) findViewById(R.id.tv_give_up);

		this.cProgress1 = (CircleProgress) findViewById(R.id.roundBar1);
		this.cProgress2 = (CircleProgress) findViewById(R.id.roundBar2);
		this.cProgress3 = (CircleProgress) findViewById(R.id.roundBar3);

		this.cProgress1.setOnProgressChangeListener(this);
		this.cProgress2.setOnProgressChangeListener(this);
		this.cProgress3.setOnProgressChangeListener(this);

		this.cProgress1.setPaintColor(Color.parseColor("#7BC948"));// 正确占比
		this.cProgress2.setPaintColor(Color.parseColor("#C80100"));// 错误占比
		this.cProgress3.setPaintColor(Color.parseColor("#3CA3ED"));// 放弃占比

		this.initTopLayout(Gravity.TOP);
		this.getCenterTextVew().setText(title);
		this.setDataByDensity();
		ll_bottom_exercise = (LinearLayout) findViewById(R.id.ll_bottom_exercise);
		ll_re_exercise = (LinearLayout) findViewById(R.id.ll_re_exercise);
		ll_view_answer = (LinearLayout) findViewById(R.id.ll_view_answer);
		// With showType 0 the buttons are hidden and never get click listeners; otherwise this
		// activity handles their clicks.
		if (this.showType == 0) {
			ll_bottom_exercise.setVisibility(View.GONE);
		} else {
			ll_re_exercise.setOnClickListener(this);
			ll_view_answer.setOnClickListener(this);
		}
		this.tv_emp_number = (TextView) findViewById(R.id.tv_emp_number);
		this.tv_emp_number.setText(Session.getSession().getUserInfo()
				.getW3HuaweiAccount());
	}

	@Override
	public void onClick(View v) {
		// The intent is built before the switch; retrying closes this screen, while viewing
		// answers keeps it on the back stack.
		Intent intent = new Intent(this, MyPractiseActivity.class);
		intent.putExtra("intent_practiseId", this.examid);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_re_exercise:
			this.startActivity(intent);
			finish();
			break;
		case R.id.ll_view_answer:
			intent.putExtra("intent_see_parse", true);
			intent.putExtra(INTENT_OPTION, this.option_result);
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据屏幕密度去分别设置
	 */
	private void setDataByDensity() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		float f = dm.density;
		int dWith = dm.widthPixels;
		// Ring stroke width is 40 × density / 3 pixels, e.g. 40 px at density 3.
		this.cProgress1.setPaintWidth((int) (40 * f / 3));
		this.cProgress2.setPaintWidth((int) (40 * f / 3));
		this.cProgress3.setPaintWidth((int) (40 * f / 3));

		// Each ring is a square whose side is a third of the screen width less 120 dp, e.g. (1080
		// − 360) / 3 = 240 px on a 1080 px screen where 120 dp is 360 px.
		this.cProgress1.getLayoutParams().width = (dWith - BitmapUtil
				.dip2px(this, 120)) / 3;
		this.cProgress1.getLayoutParams().height = (dWith - BitmapUtil
				.dip2px(this, 120)) / 3;
		this.cProgress2.getLayoutParams().width = (dWith - BitmapUtil
				.dip2px(this, 120)) / 3;
		this.cProgress2.getLayoutParams().height = (dWith - BitmapUtil
				.dip2px(this, 120)) / 3;
		this.cProgress3.getLayoutParams().width = (dWith - BitmapUtil
				.dip2px(this, 120)) / 3;
		this.cProgress3.getLayoutParams().height = (dWith - BitmapUtil
				.dip2px(this, 120)) / 3;
	}

	@Override
	public void onProgressChange(CircleProgress cProgress, int progress) {
		// Each ring is matched to its label by view id, so the percentage text follows the ring's
		// animated progress.
		switch (cProgress.getId()) {
		case R.id.roundBar1:
			tv_right.setText(progress + "%");
			break;
		case R.id.roundBar2:
			tv_wrong.setText(progress + "%");
			break;
		case R.id.roundBar3:
			tv_give_up.setText(progress + "%");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and the key is still passed on to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
