/*
 * Shows one questionnaire and collects the user's answers, keeps a local draft, and submits the
 * answers to the server. onCreate registers a broadcast receiver and asks TaskBizImpl for the
 * questions. The broadcast result goes through the handler into fillDate, which restores any saved
 * draft and builds one scrollable panel of question, option and text-answer views. Option clicks
 * and text edits update the shared SubjectVo/ExamOption objects and the number adapter's answered
 * list. getExamDBVo flattens those objects into delimited strings, both for the onPause draft and
 * for the background submission, whose result comes back through the same handler.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.adapter.QueNumberAdapter;
import com.huawei.it.ilearning.sales.biz.TaskBiz;
import com.huawei.it.ilearning.sales.biz.impl.TaskBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamDBVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamOption;
import com.huawei.it.ilearning.sales.biz.vo.ret.QuestionnaireVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.SubjectVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskResportVo;
import com.huawei.it.ilearning.sales.db.ExamDbBiz;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 问卷
 *
 */
public class MyQuestionnaireActivity extends CourseBaseActivity {
	/** 提交问卷成功 */
	private static final int QUE_SUBMIT_OK = 34;
	/**
	 * Handler message code, posted 30 seconds after the question request; it is removed once
	 * questionnaire data has been filled in.
	 */
	private static final int TIMEOUT = 32;
	/** 问卷活动ID */
	public static final String INTENT_ACTIVITYID = "intent_activityId";
	/** 提交问卷失败 */
	private static final int QUE_SUBMIT_FAILURE = 36;
	/**
	 * Read from the intent in initLayout. It keys the server request, the local draft record
	 * (together with the user account) and the submission report.
	 */
	private String activityId;
	private Button btn_submit;
	/**
	 * Null until the handler receives MSG_GET_DATA_OK, so submitQue and onPause both check it
	 * before use.
	 */
	private QuestionnaireVo oQuestionnaireVo; // 考题对象
	private MyTaskDetailReceiver mReceiver;
	private LinearLayout lly_content; // 问题面板
	private LayoutInflater inflater;
	private QueNumberAdapter oQueNumberAdapter;
	private ListView lvw_number; // 题号列表
	private CustomDialog oCustomDialog;
	private View footerView; // 提交布局
	/** 分割符 */
	final String SPILT_SUBJECT = ";;;"; // 考题之间分割符
	final String SPILT_OPTION = ",";
	/**
	 * Full-width form that replaces ";;;" inside free-text answers, so typed text cannot split one
	 * answer into two entries.
	 */
	final String EN_SPILT_SUBJECT = "；；；"; // 考题替换符
	private LinearLayout lly_questionnaire_detail;
	private RelativeLayout rly_questionnaire_result;
	private TextView tvw_result;
	private boolean isTurnHome = false; // 页面已销毁，计时结束后不再关闭
	private ImageView ivw_show_number;

	private ScrollView svw_content;

	/**
	 * Holds one view per question in panel order, so index i is question i+1. The number list uses
	 * it to scroll to a question.
	 */
	private ArrayList<View> lstView; // 题目视图集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire_detail_main);
		inflater = LayoutInflater.from(this);
		mReceiver = new MyTaskDetailReceiver();
		// oQuestionnaireVo is still null here; fillDate later gives the adapter its data through
		// refresh.
		oQueNumberAdapter = new QueNumberAdapter(this, oQuestionnaireVo);
		oExamDbBiz = new ExamDbBiz(this);
		isTurnHome = false;
		initLayout();
		initListener();
		// 注册接收广播: before asking (until onDestroy), so an answer that comes at once is not lost
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huawei.action.que.subject");
		registerReceiver(mReceiver, filter);
		requestData();
	}

	ExamDbBiz oExamDbBiz;

	/**
	 * 停止所有消息
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver); // 注销广播
		// Drops any pending TIMEOUT or submit-result message so none is handled after the views
		// are gone.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		// Set before t.onFinish() is called directly, so that call does not call finish() again.
		isTurnHome = true;
		if (t != null) {
			t.onFinish();
			t = null;
		}
		super.onDestroy();
	}


	private void initListener() {
		ivw_show_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves focus to the root view, which takes it away from any text-answer field
				// before the number list is toggled.
				v.getRootView().requestFocus();
				if (lvw_number.getVisibility() == ListView.VISIBLE) {
					lvw_number.setVisibility(ListView.GONE);
				} else {
					lvw_number.setVisibility(ListView.VISIBLE);
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				submitQue();
				v.setEnabled(true);
			}
		});

		lvw_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (lstView != null && lstView.size() > position) {
					// Scrolls the content to the top of the tapped question's title view, using
					// that view's Y position inside its parent.
					svw_content.scrollTo(0, (int) lstView.get(position).getY());
				}
			}
		});
	}

	private void requestData() {
		showWaitDialog();
		TaskBiz oTaskBiz = new TaskBizImpl(getApplicationContext());
		oTaskBiz.requestQueSubject(activityId, taskId);
		// Shows a time-out toast if no data arrives within 30 seconds; the MSG_GET_DATA_OK case
		// removes this message after filling the panel.
		handler.sendEmptyMessageDelayed(TIMEOUT, 30000);
	}

	@SuppressLint("NewApi")
	private void initLayout() {
		Intent intent = getIntent();
		activityId = intent.getStringExtra(INTENT_ACTIVITYID);
		// Defaults to -1 when the extra is absent; the value is passed on both in the request and
		// in the submission.
		taskId = intent.getIntExtra("com.huawei.it.ilearning.android.intent.extra.task.id", -1);
		taskName = intent.getStringExtra("com.huawei.it.ilearning.android.intent.extra.task.name");
		initTopLayout(32);
		getRightButton().setText(getString(R.string.l_submit));
		lly_questionnaire_detail = (LinearLayout) findViewById(R.id.lly_questionnaire_detail);
		rly_questionnaire_result = (RelativeLayout) findViewById(R.id.rly_questionnaire_result);
		lly_content = (LinearLayout) findViewById(R.id.lly_content);

		svw_content = (ScrollView) findViewById(R.id.svw_content);
		lvw_number = (ListView) findViewById(R.id.lvw_number);
		ivw_show_number = (ImageView) findViewById(R.id.ivw_show_number);
		footerView = LayoutInflater.from(this).inflate(R.layout.item_exam_detail_footer, null);
		btn_submit = (Button) footerView.findViewById(R.id.btn_submit);
		tvw_result = (TextView) footerView.findViewById(R.id.tvw_result);
		lvw_number.setAdapter(oQueNumberAdapter);
		lvw_number.setVisibility(ListView.GONE);

		// Used by submitQue when some questions are unanswered: the positive button submits
		// anyway, and the negative button only closes the dialog.
		oCustomDialog = new CustomDialog().setNegativeText(getString(R.string.l_continue_exam)).setPositiveText(getString(R.string.l_submit_exam)).onPositiveListener(new CustomDialog.OnCustomListener() {
			@Override
			public void onClick() {
				oCustomDialog.dismiss();
				requestExamResult();
			}
		});
	}

	@Override
	protected void onLanguageChange(int index) {
		super.onLanguageChange(index);
		// The footer button lives outside the normal layout tree, so its text is set again here
		// when the language changes.
		btn_submit.setText(getString(R.string.l_submit));
	}

	@Override
	public void onRightBtnClick(View v) {
		submitQue();
	}

	/**
	 * 填充考题
	 */
	private void fillDate(QuestionnaireVo questionnaire) {
		lly_questionnaire_detail.setVisibility(View.VISIBLE);
		rly_questionnaire_result.setVisibility(View.GONE);
		if (questionnaire != null) {
			String title = PushMesUtil.getStringNotNull(questionnaire.getTitle());
			getCenterTextVew().setText(title);
			final String userID = Session.getSession().getUserInfo().getW3HuaweiAccount();
			// Looks up a draft saved earlier for this activity and user. If one exists, its start
			// time is kept and its answers are restored. Otherwise a new record is inserted with
			// the start time set to now.
			ExamDBVo oVo = oExamDbBiz.queryQueByID(activityId, userID);
			if (oVo != null) {
				exam_start_time = oVo.getStartTime();
				setOption(questionnaire, oVo);
			} else {
				ExamDBVo oExamDBVo = new ExamDBVo();
				// Milliseconds since the epoch, kept as a string; it is sent as the begin date on
				// submission.
				exam_start_time = String.valueOf(new Date().getTime()); // 开始时间

				oExamDBVo.setStartTime(exam_start_time);
				oExamDBVo.setActivityId(activityId);
				oExamDBVo.setUserId(Session.getSession().getUserInfo().getW3HuaweiAccount());
				oExamDBVo.setLanguage(LanguageInfo.CURRENT_LANGUAGE_INDEX);
				oExamDBVo.setExamTitle(title);
				oExamDbBiz.insertExam(oExamDBVo);
			}
			// setOption may already have marked answered numbers on the adapter; refresh loads the
			// questionnaire into the number list before the panel and the tip are built.
			oQueNumberAdapter.refresh(questionnaire);

			fillQuestionPanel(questionnaire);
			setResultTip();
			getCenterTextVew().requestFocus();
		}
	}

	private void fillQuestionPanel(QuestionnaireVo oQuestionnaireVo) {
		if (oQuestionnaireVo != null) {
			List<SubjectVo> lstSubjectVo = null;
			if (oQuestionnaireVo != null) {
				lstSubjectVo = oQuestionnaireVo.getLstSubjectVo();
			}
			if (lstSubjectVo != null && lstSubjectVo.size() != 0) {
				this.lstView = new ArrayList<View>();
				for (SubjectVo oSubjectVo : lstSubjectVo) {
					// 题目
					lly_content.addView(addSubjet(lstSubjectVo, oSubjectVo));
					addSeparator(lly_content);
					if (oSubjectVo.getType() == 4) { // 问答题
						lly_content.addView(addInterlocu(oSubjectVo));
						addSeparator(lly_content);
					} else {
						// 选项
						List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
						if (lstExamOption != null) {
							for (ExamOption oExamOption : lstExamOption) {
								lly_content.addView(addOption(oSubjectVo, oExamOption));
								addSeparator(lly_content);
							}
						}
					}
				}
				lly_content.addView(footerView);

			}

		}
	}


	/**
	 * 添加分隔条
	 */
	private void addSeparator(LinearLayout lly) {
		View view = inflater.inflate(R.layout.separator_line, null);
		lly.addView(view);
	}

	/**
	 * 题目
	 */
	@SuppressWarnings("deprecation")
	private View addSubjet(List<SubjectVo> lstSubjectVo, SubjectVo oSubjectVo) {
		View view = inflater.inflate(R.layout.item_questionnaire_subject, null);
		WebView wvw_title = (WebView) view.findViewById(R.id.wvw_title);
		// One-based position of this question. For example, the third of ten questions shows a red
		// "3" followed by a grey "/10".
		int number = lstSubjectVo.indexOf(oSubjectVo) + 1;
		String content = "<font color=#FF0000>" + number + "</font><font color=#8E8E8E>/" + oQuestionnaireVo.getNumber() + "</font>  " + oSubjectVo.getTitle();
		// Removes every occurrence of these path prefixes, so embedded paths become relative and
		// resolve against the base URL given to loadDataWithBaseURL.
		while (content != null && content.contains("/ilearningmobile/")) {
			content = content.replace("/ilearningmobile/", "");
		}
		while (content != null && content.contains("/ilearningportal/")) {
			content = content.replace("/ilearningportal/", "");
		}
		// Returning true after loadUrl makes tapped links open inside this same WebView.
		wvw_title.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wvw_title.loadDataWithBaseURL(CSApplication.HEAD_URL, content, "text/html", "utf-8", null);
		// Adding exactly one view per question keeps lstView indices matched to question
		// positions.
		lstView.add(view);
		return view;
	}

	/**
	 * 选项
	 */
	private View addOption(SubjectVo oSubjectVo, ExamOption oExamOption) {
		View view = inflater.inflate(R.layout.item_que_subject_option, null);
		TextView tvw_option_title = (TextView) view.findViewById(R.id.tvw_option_title);
		TextView tvw_option_id = (TextView) view.findViewById(R.id.tvw_option_id);
		tvw_option_title.setText(oExamOption.getOptionTitle());
		// The letter comes from this option's position in its question, found by identity: index 0
		// gives 'A' (65), and index 2 gives 'C'. If the option is not found, the letter stays 'A'.
		char c = 'A';
		for (int index = 0; index < oSubjectVo.getLstOption().size(); index++) {
			ExamOption en = oSubjectVo.getLstOption().get(index);
			if (oExamOption == en) {
				c = (char) (65 + index);
				break;
			}
		}
		tvw_option_id.setText(String.valueOf(c));
		// The keyed tags carry the question and the option to the click handler and to
		// setOptionStyle.
		tvw_option_id.setTag(R.id.tag_first, oSubjectVo);
		tvw_option_id.setTag(R.id.tag_second, oExamOption);

		setOptionStyle(tvw_option_id);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.getRootView().requestFocus();
				TextView tv = (TextView) view.findViewById(R.id.tvw_option_id);
				ExamOption oQueOption = (ExamOption) tv.getTag(R.id.tag_second);
				// Flips this option's selection; the label is then restyled from the new state.
				oQueOption.setSelect(!oQueOption.isSelect());
				tv.setTag(oQueOption);
				SubjectVo oSubjectVo = setOptionStyle(tv);
				if (oSubjectVo != null) {
					boolean isQueSelect = false;
					List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
					for (ExamOption option : lstExamOption) {
						if (option.isSelect()) {
							isQueSelect = true;
							break;
						}
					}
					// The question counts as answered while at least one of its options is
					// selected.
					updateSequence(oSubjectVo.getSequenceId(), isQueSelect);
					// 单选题 判断题 去掉其他选中的标记 更新指定父控件样式
					List<ExamOption> lstExamOptions = oSubjectVo.getLstOption();
					// Types 1 and 3 allow only one choice. When this click turned the option on,
					// every other option of the same question is turned off, both in the model and
					// in the styled rows.
					if (isQueSelect && (oSubjectVo.getType() == 1 || oSubjectVo.getType() == 3)) {
						for (ExamOption option : lstExamOption) {
							if (option != oQueOption) {
								option.setSelect(!isQueSelect);
							}
						}
						for (int index = 0; index < lly_content.getChildCount(); index++) {
							View v = lly_content.getChildAt(index);
							// Only rows whose root id is lly_option are checked, and only those
							// whose tagged option belongs to this question are reset.
							if (v.getId() == R.id.lly_option && v != view) {
								TextView t = (TextView) v.findViewById(R.id.tvw_option_id);
								ExamOption option = (ExamOption) t.getTag(R.id.tag_second);
								if (lstExamOptions.contains(option)) {
									option.setSelect(!isQueSelect);
									t.setTag(option);
									setOptionStyle(t);
								}
							}
						}
					}

				}
			}
		});
		return view;
	}

	/**
	 * 设置选项样式
	 */
	private SubjectVo setOptionStyle(TextView tv) {
		SubjectVo oSubjectVo = (SubjectVo) tv.getTag(R.id.tag_first);
		ExamOption oExamOption = (ExamOption) tv.getTag(R.id.tag_second);
		if (oExamOption.isSelect()) {
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setBackgroundResource(R.drawable.task_select_selected);
		} else {
			tv.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
			tv.setBackgroundResource(R.drawable.task_select_normal);
		}
		return oSubjectVo;
	}

	/**
	 * 问答题
	 */
	private View addInterlocu(SubjectVo oSubjectVo) {
		View ettView = inflater.inflate(R.layout.item_que_subject_interlocution_ett, null);
		final EditText ett = (EditText) ettView.findViewById(R.id.ett_interlocution);
		ett.setText(oSubjectVo.getResult());
		ett.setTag(oSubjectVo);
		ett.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
				SubjectVo oSubjectVo = (SubjectVo) ett.getTag();
				oSubjectVo.setResult(text.toString());
				// Each edit stores the text on the question and marks it answered only while the
				// text is non-empty.
				updateSequence(oSubjectVo.getSequenceId(), !TextUtils.isEmpty(oSubjectVo.getResult()));
			}

			@Override
			public void beforeTextChanged(CharSequence text, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// While the finger moves inside the field, the ScrollView is told not to intercept, so the
		// field can scroll its own text; on release or cancel the parent may intercept again.
		ett.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						svw_content.requestDisallowInterceptTouchEvent(false);
						break;
					case MotionEvent.ACTION_MOVE:
						svw_content.requestDisallowInterceptTouchEvent(true);
						break;

					default:
						break;
				}
				// Returning false leaves normal EditText touch handling, such as cursor placement,
				// in place.
				return false;
			}
		});
		return ettView;
	}

	/**
	 * 设置未答题数提示
	 */
	private void setResultTip() {
		List<String> lstSelectNumber = oQueNumberAdapter.getLstSelectNumber();
		int count = 0;
		if (lstSelectNumber != null) {
			count = lstSelectNumber.size();
		}
		// Unanswered count is the total minus the answered numbers. For example, 10 questions with
		// 7 answered shows a red 3.
		String tip = String.format(getString(R.string.l_without_answer), "<font color='red'>", oQuestionnaireVo.getNumber() - count, "</font>");
		tvw_result.setText(Html.fromHtml(tip));
	}

	/**
	 * Builds two parallel strings, one entry per question. For example, question 11 with options 5
	 * and 7 chosen, question 12 with nothing chosen and question 13 with the text answer "ok" give
	 * subjects "11;;;12;;;13" and options "5,7;;;-1;;;ok". isEncoder URL-encodes free-text answers
	 * for submission; drafts keep them raw.
	 */
	private ExamDBVo getExamDBVo(boolean isEncoder) {
		List<SubjectVo> lstSubjectVos = oQuestionnaireVo.getLstSubjectVo();
		StringBuffer sbfSubject = new StringBuffer();
		StringBuffer sbfOption = new StringBuffer();
		for (SubjectVo oSubjectVo : lstSubjectVos) {
			List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
			sbfSubject.append(oSubjectVo.getId()).append(SPILT_SUBJECT);
			boolean isSelect = false;
			if (oSubjectVo.getType() != 4) {
				for (ExamOption oExamOption : lstExamOption) {
					if (oExamOption.isSelect()) {
						sbfOption.append(oExamOption.getOptionId()).append(SPILT_OPTION);
						isSelect = true;
					}
				}
				if (isSelect) {
					// Removes the trailing comma left after the last selected option id.
					sbfOption = sbfOption.delete(sbfOption.length() - SPILT_OPTION.length(), sbfOption.length());
				} else {
					// -1 marks a choice question with no selection; setOption treats it as
					// unanswered.
					sbfOption.append(-1);
				}
			} else { // 问答题
				String result = oSubjectVo.getResult();
				if (TextUtils.isEmpty(result)) {
					sbfOption.append("");
				} else {
					// Done before encoding, so ";;;" typed by the user cannot be taken for the
					// question separator.
					result = result.replace(SPILT_SUBJECT, EN_SPILT_SUBJECT);
					if (isEncoder)
						try {
							result = URLEncoder.encode(result, "utf-8");
						} catch (UnsupportedEncodingException e) {
						}
					sbfOption.append(result);
				}
			}
			sbfOption.append(SPILT_SUBJECT);
		}
		// Removes the separator after the last entry. An empty last text answer therefore leaves
		// the string ending in ";;;", and String.split drops that trailing empty entry when the
		// draft is read back.
		if (sbfOption.lastIndexOf(SPILT_SUBJECT) != -1) {
			sbfOption = sbfOption.delete(sbfOption.length() - SPILT_SUBJECT.length(), sbfOption.length());
		}
		if (sbfSubject.lastIndexOf(SPILT_SUBJECT) != -1) {
			sbfSubject = sbfSubject.delete(sbfSubject.length() - SPILT_SUBJECT.length(), sbfSubject.length());
		}
		ExamDBVo oExamDBVo = new ExamDBVo();
		oExamDBVo.setExamOption(sbfOption.toString());
		oExamDBVo.setExamSubject(sbfSubject.toString());
		return oExamDBVo;
	}

	/** 提交问卷调查 **/
	protected void submitQue() {
		if (oQuestionnaireVo == null)
			return;
		List<String> lstSelectNumber = oQueNumberAdapter.getLstSelectNumber();
		int count = 0;
		if (lstSelectNumber != null) {
			count = lstSelectNumber.size();
		}
		// Submits straight away only when every question counts as answered; otherwise the user
		// must confirm.
		if (oQuestionnaireVo.getNumber() - count == 0) {
			requestExamResult(); // 请求网络
		} else {
			// 显示提示框
			if (oCustomDialog != null && !oCustomDialog.isAdded()) {
				// The isAdded check stops the same dialog fragment from being shown twice.
				String tip = String.format(getString(R.string.tip_submit_exam_tip), "<font color='red'>", oQuestionnaireVo.getNumber() - count, "</font>", "<br/>");
				oCustomDialog.setMessage(tip).show(getSupportFragmentManager(), "");
			}
		}
	}

	/**
	 * 进入后台 自动保存考题
	 */
	@Override
	protected void onPause() {
		if (oQuestionnaireVo != null) {
			// Drafts are saved with free-text answers unencoded, which is the form setOption puts
			// back into the fields.
			ExamDBVo oExamDBVo = getExamDBVo(false);
			oExamDBVo.setActivityId(activityId);
			oExamDBVo.setUserId(Session.getSession().getUserInfo().getW3HuaweiAccount());
			oExamDBVo.setLanguage(LanguageInfo.CURRENT_LANGUAGE_INDEX);
			oExamDbBiz.updateExamByID(oExamDBVo);
		}
		super.onPause();
	}

	private String exam_start_time; // 考试开始时间

	private TimeCount t = null;

	/** 考试提交结果 */
	private void requestExamResult() {
		showWaitDialog();
		// The network call blocks, so it runs on a worker thread; its outcome returns to the main
		// thread through the handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ExamDBVo oExamDBVo = getExamDBVo(true);
				TaskBiz biz = new TaskBizImpl(MyQuestionnaireActivity.this);
				TaskResportVo oTaskResportVo = new TaskResportVo();
				oTaskResportVo.setOptionsId(oExamDBVo.getExamOption());
				oTaskResportVo.setSubjectsId(oExamDBVo.getExamSubject());
				oTaskResportVo.setActivityId(activityId);
				// Device model and OS release are sent with the answers.
				oTaskResportVo.setPhoneType(Build.MODEL);
				oTaskResportVo.setSysVer(Build.VERSION.RELEASE);
				// Begin is the start time from the draft or from first opening; end is the moment
				// of submission, both in milliseconds.
				oTaskResportVo.setBeginDate(exam_start_time);
				oTaskResportVo.setEndDate(String.valueOf(new Date().getTime()));
				oTaskResportVo.setTaskId(taskId);
				oTaskResportVo.setTaskName(taskName);
				boolean bResult = biz.requestQuestionResult(oTaskResportVo);
				if (bResult) {
					handler.sendEmptyMessage(QUE_SUBMIT_OK);
				} else {
					handler.sendEmptyMessage(QUE_SUBMIT_FAILURE);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case IBaseActivity.MSG_GET_DATA_OK: // 收到问卷详情
					dismissWaitDialog();
					// 填充考题
					oQuestionnaireVo = (QuestionnaireVo) msg.obj;
					// A null payload or an expired value of "2" closes the page.
					if (oQuestionnaireVo == null || "2".equals(oQuestionnaireVo.getExpired())) {
						showToast(R.string.l_other_expired);
						MyQuestionnaireActivity.this.finish();
						return;
					}
					String format = "yyyy/MM/dd";
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					String todaty = sdf.format(new Date());
					String startDate = PushMesUtil.getStringNotNull(oQuestionnaireVo.getBeginDate());
					// Lexicographic comparison of "yyyy/MM/dd" strings, which matches date order
					// only when beginDate uses the same zero-padded form. An empty begin date
					// compares lower than today and passes.
					if (startDate.compareTo(todaty) >= 1) {
						PublicUtil.squareToast(getApplicationContext(), getString(R.string.l_not_start), null, 1).show();
						finish();
					}
					fillDate(oQuestionnaireVo);
					removeMessages(TIMEOUT);
					break;
				case QUE_SUBMIT_OK:
					dismissWaitDialog();
					// After a successful submit, the local draft for this activity and user is
					// deleted, so the next visit starts fresh.
					ExamDBVo oExamDBVo = new ExamDBVo(); // 清除数据
					oExamDBVo.setActivityId(activityId);
					oExamDBVo.setUserId(Session.getSession().getUserInfo().getW3HuaweiAccount());
					oExamDbBiz.delExamById(oExamDBVo);
					startQueResultActivity();
					break;
				case QUE_SUBMIT_FAILURE: // 问卷提交失败
					dismissWaitDialog();
					PublicUtil.showToast(MyQuestionnaireActivity.this, getString(R.string.network_unconnected));
					break;
				case TIMEOUT:
					// Only informs the user; the page stays open and the request is not repeated.
					PublicUtil.showToast(MyQuestionnaireActivity.this, getResources().getString(R.string.l_time_out));
					break;
				default:
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the activity before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			MyQuestionnaireActivity.this.finish();
		return super.onKeyDown(keyCode, event);
	}

	private class MyTaskDetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.huawei.action.que.subject".equals(action)) {
				// Forwards the received questionnaire to the handler as MSG_GET_DATA_OK. A missing
				// extra arrives there as null and closes the page.
				QuestionnaireVo o = (QuestionnaireVo) intent.getSerializableExtra("com.huawei.intent.action.que.subject");
				Message message = handler.obtainMessage();
				message.what = IBaseActivity.MSG_GET_DATA_OK;
				message.obj = o;
				handler.sendMessage(message);
			}
		}
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Closes the page when the result countdown ends, unless onDestroy has already run.
			if (!isTurnHome) {
				MyQuestionnaireActivity.this.finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Marks or unmarks a question number in the adapter, then recomputes the unanswered tip.
	 */
	public void updateSequence(String position, boolean isSelect) {
		if (oQueNumberAdapter != null) {
			oQueNumberAdapter.updateSequence(position, isSelect);
			setResultTip();
		}
	}

	private void setOption(QuestionnaireVo questionnaire, ExamDBVo oExamDBVo) {
		String sOption = oExamDBVo.getExamOption();
		if (TextUtils.isEmpty(sOption)) {
			return;
		}

		// Splits the draft into one entry per question in order; questions with no entry left are
		// skipped.
		String[] subject = sOption.split(SPILT_SUBJECT);
		int index = 0;
		String sQueSequence = null;
		for (SubjectVo oSubjectVo : questionnaire.getLstSubjectVo()) {
			boolean bQuefaly = false;
			if (subject.length > index) {
				if (oSubjectVo.getType() == 4) {
					// 问答题
					oSubjectVo.setResult(subject[index]);
					if (!TextUtils.isEmpty(subject[index])) {
						bQuefaly = true;
					}
				} else {
					if (subject.length > index) {
						bQuefaly = false;
						// For choice questions, every option whose id appears in the comma list is
						// selected again.
						if (!"-1".equals(subject[index])) {
							List<String> options = Arrays.asList(subject[index].split(SPILT_OPTION));
							for (ExamOption oOption : oSubjectVo.getLstOption()) {
								if (options.contains(String.valueOf(oOption.getOptionId()))) {
									oOption.setSelect(true);
									bQuefaly = true;
								}
							}
						}
					} else {
						continue;
					}
				}
				index++;
				// Sequence ids are the one-based position padded to two digits: position 1 gives
				// "01", and position 12 gives "12".
				if (index < 10) {
					sQueSequence = "0" + index;
				} else {
					sQueSequence = String.valueOf(index);
				}
				oSubjectVo.setSequenceId(sQueSequence);
				if (bQuefaly) {
					// Only questions restored with an answer are marked in the number list.
					oQueNumberAdapter.updateSequence(sQueSequence, true);
				}
			}
		}
	}

	private void startQueResultActivity() {
		lly_questionnaire_detail.setVisibility(View.GONE);
		rly_questionnaire_result.setVisibility(View.VISIBLE);
		// Shows the result panel for two seconds; TimeCount.onFinish then closes the activity.
		t = new TimeCount(2 * 1000, 1 * 1000);
		t.start();
	}

}
