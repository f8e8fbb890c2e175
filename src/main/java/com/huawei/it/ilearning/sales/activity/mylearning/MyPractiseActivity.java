/*
 * Runs one practice quiz: it asks for the question set, waits for it to arrive as a broadcast, and
 * shows the questions one page at a time, either for answering or, in review mode, read-only with
 * the correct answers. When the set arrives, subjects from all categories are flattened into one
 * list, and any answers saved earlier, or passed in for review, are marked on the options. Page
 * changes come from the buttons, the number list and horizontal swipes, and each one rebuilds the
 * page from the current index. Answers and time spent are stored locally on pause and cleared
 * after a successful submit, which opens the result screen.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.adapter.PractiseNumberAdapter;
import com.huawei.it.ilearning.sales.biz.TaskBiz;
import com.huawei.it.ilearning.sales.biz.impl.TaskBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamCategoryVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamDBVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamOption;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamResultRetVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.PractiseVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.SubjectVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskResportVo;
import com.huawei.it.ilearning.sales.db.ExamDbBiz;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 练习详情
 * 
 */
public class MyPractiseActivity extends CourseBaseActivity {

	/**
	 * 前一题
	 */
	private LinearLayout lly_previous;

	private TextView tvw_previous;

	private ImageView ivw_previous;

	/**
	 * 重新做题
	 */
	private LinearLayout lly_again_practise;

	private TextView tvw_again_practise;

	private ImageView ivw_again_practise;

	/**
	 * 下一题
	 */
	private LinearLayout lly_next;

	private TextView tvw_next;

	private ImageView ivw_next;

	/**
	 * 题目分析
	 */
	private RelativeLayout rly_paser;

	private TextView tvw_parse_title;

	private TextView tvw_parse_content;
	
	private LinearLayout lly_title;
	
	private LinearLayout lly_option;

	/**
	 * 头部
	 */
	private ImageView ivw_title;

	private TextView tvw_content_title;

	private TextView tvw_content_tip;

	private TextView tvw_parse_result;

	private TextView tvw_parse_result_title;

	private ImageView ivw_show_number;

	/**
	 * Practice id from the launching intent; -1 when absent. It keys the local answer record and
	 * the submit request.
	 */
	private int practiseId;

	/**
	 * Question set delivered by the broadcast; null until it arrives, and onPause saves nothing
	 * while it is null.
	 */
	private PractiseVo oPractiseVo;

	/**
	 * Every subject from every category in category order; a page index and a position in the
	 * saved answer strings both refer to this order.
	 */
	private List<SubjectVo> lstSubjectVos;

	/**
	 * Maps each subject to its category so a page can show the category title, score and question
	 * range.
	 */
	private HashMap<SubjectVo, ExamCategoryVo> mapSubjectVo;

	/**
	 * 是否是解析
	 */
	private boolean isParse;

	/**
	 * Separates subjects in the saved id and answer strings, e.g. "11;12".
	 */
	final String SPILT_SUBJECT = ";";

	/**
	 * Separates the selected option ids of one subject, e.g. "5,7".
	 */
	final String SPILT_OPTION = ",";

	final String EN_SPILT_SUBJECT = "；";

	private MyTaskDetailReceiver mReceiver;

	private LayoutInflater mInflater;

	public static final String INTENT_PRACTISEID = "intent_practiseId";

	/**
	 * 是不是需要查看解析
	 */
	public static final String INTENT_SEE_PARSE = "intent_see_parse";

	/**
	 * 做过的题目答案 ,解析使用
	 */
	public static final String INTENT_OPTION = "intent_option";

	/**
	 * Handler message codes for the background submit result; TIMEOUT below is another code on the
	 * same handler.
	 */
	private static final int PAR_SUBMIT_OK = 34;

	private static final int PAR_SUBMIT_FAILURE = 36;

	/**
	 * Wall-clock time of the latest onResume, in milliseconds; onPause and submit measure this
	 * session from it.
	 */
	private long exam_start_time;

	/**
	 * Milliseconds spent in earlier sessions, kept as a string because it is stored in the local
	 * record.
	 */
	private String pra_sum_time;

	private CustomDialog oCustomDialog;

	private ListView lvw_number;

	PractiseNumberAdapter adapter;

	private ScrollView svw_content;

	private ExamDbBiz oExamDbBiz;

	/**
	 * 题目list装imagspan的list
	 */
	private List<Integer> lstImageSpan;

	/**
	 * Zero-based index into lstSubjectVos of the page on screen.
	 */
	private int curretpage = 0;

	/**
	 * Answer string sent with the submit, kept so it can be forwarded to the result screen.
	 */
	private String option_result = "";

	/**
	 * Sent 30 seconds after the request; removed when data or a no-network notice arrives first.
	 */
	private static final int TIMEOUT = 32;

	/**
	 * Created on the main thread, so the receiver and the submit thread use it to get their
	 * results back onto the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IBaseActivity.MSG_GET_DATA_OK:
				dismissWaitDialog();
				// A null payload means no practice came back, so only a toast is shown and the
				// page stays empty.
				oPractiseVo = (PractiseVo) msg.obj;
				if (oPractiseVo == null) {
					PublicUtil.squareToast(getApplicationContext(), getString(R.string.l_other_expired), null, Toast.LENGTH_SHORT).show();
				}else {
					fillDate();
				}

				// Cancels the pending timeout so the timeout toast does not follow a successful
				// load.
				this.removeMessages(TIMEOUT);
				break;
			case IBaseActivity.MSG_NO_NET_WORK:
				dismissWaitDialog();
				PublicUtil.showToast(getApplicationContext(), getString(R.string.network_unconnected));
				this.removeMessages(TIMEOUT);
				break;
			// Submit succeeded: the local record for this practice and user is deleted so a later
			// visit starts fresh, and the result screen replaces this one.
			case PAR_SUBMIT_OK:
				ExamDBVo oExamDBVo = new ExamDBVo();
				oExamDBVo.setActivityId(String.valueOf(practiseId));
				oExamDBVo.setUserId(Session.getSession().getUserInfo().getW3HuaweiAccount());
				oExamDbBiz.delExamById(oExamDBVo);
				ExamResultRetVo examResultRetVo = (ExamResultRetVo) msg.obj;
				Intent intent = new Intent(MyPractiseActivity.this, MyExamResultActivity.class);
				intent.putExtra("intent_examid", oPractiseVo.getPractiseId());
				intent.putExtra("intent_title", oPractiseVo.getPractiseTitle());
				intent.putExtra("intent_examid", practiseId);
				intent.putExtra("showType", 1);
				intent.putExtra("intent_option", option_result);
				intent.putExtra("intent_examresultretvo", examResultRetVo);
				startActivity(intent);
				finish();
				break;
			case PAR_SUBMIT_FAILURE:
				dismissWaitDialog();
				PublicUtil.showToast(MyPractiseActivity.this, getString(R.string.network_unconnected));
				
				break;
			// Fires only when neither data nor a no-network notice arrived within 30 seconds.
			case TIMEOUT:
				dismissWaitDialog();
				PublicUtil.showToast(MyPractiseActivity.this, getResources().getString(R.string.l_time_out));
			}
		}
	};

	/**
	 * Views are bound and listeners set before the request goes out. initDrawable runs after
	 * requestData, but fillPage only runs from a later handler message, so the icon list is ready
	 * by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practise_detail_main);
		mReceiver = new MyTaskDetailReceiver();
		mInflater = LayoutInflater.from(this);
		oExamDbBiz = new ExamDbBiz(this);
		initLayout();
		initListener();
		// Listens before asking (until onDestroy), so an answer that comes at once is not lost.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.huawei.action.practise.subject");
		filter.addAction("com.huawei.action.no.network");
		registerReceiver(mReceiver, filter);
		requestData();
		initDrawable();
	}

	/**
	 * Reads the launch extras (practice id, review flag, task id and name) and binds views. In
	 * review mode the redo/review toggle is disabled; in answer mode the top-right button becomes
	 * Submit. The confirm dialog's positive button submits even when some questions are
	 * unanswered.
	 */
	private void initLayout() {
		Intent intent = getIntent();
		practiseId = intent.getIntExtra(INTENT_PRACTISEID, -1);
		isParse = intent.getBooleanExtra(INTENT_SEE_PARSE, false);
		taskId = intent.getIntExtra("com.huawei.it.ilearning.android.intent.extra.task.id", -1);
		taskName = intent.getStringExtra("com.huawei.it.ilearning.android.intent.extra.task.name");
		tvw_content_title = (TextView) findViewById(R.id.tvw_content_title);
		tvw_content_tip = (TextView) findViewById(R.id.tvw_content_tip);
		tvw_parse_title = (TextView) findViewById(R.id.tvw_parse_title);
		tvw_parse_content = (TextView) findViewById(R.id.tvw_parse_content);
		tvw_previous = (TextView) findViewById(R.id.tvw_previous);
		tvw_again_practise = (TextView) findViewById(R.id.tvw_again_practise);
		tvw_next = (TextView) findViewById(R.id.tvw_next);
		ivw_title = (ImageView) findViewById(R.id.ivw_title);
		tvw_parse_result = (TextView) findViewById(R.id.tvw_parse_result);
		tvw_parse_result_title = (TextView) findViewById(R.id.tvw_parse_result_title);
		ivw_show_number = (ImageView) findViewById(R.id.ivw_show_number);
		ivw_again_practise = (ImageView) findViewById(R.id.ivw_again_practise);
		ivw_next = (ImageView) findViewById(R.id.ivw_next);
		ivw_previous = (ImageView) findViewById(R.id.ivw_previous);
		lly_option = (LinearLayout) findViewById(R.id.lly_option);
		lvw_number = (ListView) findViewById(R.id.lvw_number);
		lvw_number.setVisibility(View.GONE);
		svw_content = (ScrollView) findViewById(R.id.svw_content);
		lly_title = (LinearLayout) findViewById(R.id.lly_title);
		lly_previous = (LinearLayout) findViewById(R.id.lly_previous);
		lly_again_practise = (LinearLayout) findViewById(R.id.lly_again_practise);
		lly_next = (LinearLayout) findViewById(R.id.lly_next);
		rly_paser = (RelativeLayout) findViewById(R.id.rly_paser);
		adapter = new PractiseNumberAdapter(getApplicationContext());
		lvw_number.setAdapter(adapter);
		
		if (isParse) {
			initTopLayout(48);
			ivw_again_practise.setBackgroundResource(R.drawable.again_practise_light);
			tvw_again_practise.setEnabled(false);
			ivw_again_practise.setEnabled(false);
		} else {
			initTopLayout(32);
			getRightButton().setText(getString(R.string.l_submit));
		}

		oCustomDialog = new CustomDialog().setNegativeText(getString(R.string.l_continue_exam)).setPositiveText(getString(R.string.l_submit_exam))
				.onPositiveListener(new CustomDialog.OnCustomListener() {
					@Override
					public void onClick() {
						requestExamResult();
					}
				});

	}

	/**
	 * Starts the asynchronous fetch; its result comes back through MyTaskDetailReceiver, not as a
	 * return value.
	 */
	private void requestData() {
		showWaitDialog();
		TaskBiz oTaskBiz = new TaskBizImpl(getApplicationContext());
		oTaskBiz.requestPractiseSubject(practiseId, taskId);
		// Arms the 30-second timeout; MSG_GET_DATA_OK and MSG_NO_NET_WORK remove it.
		handler.sendEmptyMessageDelayed(TIMEOUT, 30 * 1000);
	}

	/**
	 * Wires navigation. Previous stops at page 0. Next submits on the last page instead of
	 * advancing. Tapping the number list jumps straight to a page. The content swipe listener
	 * reuses the previous and next buttons.
	 */
	private void initListener() {
		lly_previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curretpage != 0) {
					curretpage--;
					fillPage();
				}

			}
		});

		lly_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens before the question set has loaded. For 5 subjects, page index 4
				// satisfies 5 == 4 + 1, so Next submits.
				if (lstSubjectVos != null) {
					if (lstSubjectVos.size() == (curretpage + 1)) {
						submitPar();
					} else {
						curretpage++;
						fillPage();
					}
				}

			}
		});

		lly_again_practise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only in answer mode, this flips the current subject between answering and
				// showing its analysis; setState(…, true) clears the selections when it flips back
				// to answering.
				if (!isParse) {
					if (lstSubjectVos != null) {
						SubjectVo oSubjectVo = lstSubjectVos.get(curretpage);
						oSubjectVo.setParse(!oSubjectVo.isParse());
						setState(oSubjectVo, true);
					}
				}

			}
		});

		ivw_show_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lvw_number.getVisibility() == View.VISIBLE) {
					lvw_number.setVisibility(View.GONE);
				} else {
					lvw_number.setVisibility(View.VISIBLE);
				}
			}
		});

		lvw_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				curretpage = position;
				fillPage();

			}
		});
		svw_content.setOnTouchListener(new onTouchListener());
	}

	/**
	 * 提交按钮
	 */
	@Override
	public void onRightBtnClick(final View v) {
		// Runs the same submit as Next on the last page; submitPar returns at once when a confirm
		// dialog is needed or when the request goes to a background thread.
		v.setEnabled(false);
		submitPar();
		v.setEnabled(true);
	}

	/**
	 * Sets the title, then loads or creates the local record for this practice and the session
	 * user. In answer mode a new record starts at zero time and a found one resumes its stored
	 * time; both modes then rebuild the subject list and show the current page.
	 */
	private void fillDate() {
		if (oPractiseVo != null) {
			getCenterTextVew().setText(PushMesUtil.getStringNotNull(oPractiseVo.getPractiseTitle()));
			String userID = Session.getSession().getUserInfo().getW3HuaweiAccount(); // 用户工号
			ExamDBVo oVo = oExamDbBiz.queryQueByID(String.valueOf(practiseId),userID);
			if (!isParse) {
				
				if (oVo == null) {
					ExamDBVo oExamDBVo = new ExamDBVo();
					pra_sum_time = "0";
					oExamDBVo.setStartTime(new Date().getTime() + "");
					oExamDBVo.setActivityId(practiseId + "");
					oExamDBVo.setUserId(Session.getSession().getUserInfo().getW3HuaweiAccount());
					oExamDBVo.setLanguage(LanguageInfo.CURRENT_LANGUAGE_INDEX);
					oExamDBVo.setExamTitle(oPractiseVo.getPractiseTitle());
					oExamDBVo.setExamTime(pra_sum_time);
					oExamDbBiz.insertExam(oExamDBVo);
				} else {
					pra_sum_time = oVo.getExamTime();
				}
			}
			paserPractiseVo(oVo);
			fillPage();
		}
	}

	/**
	 * Rebuilds the whole page for curretpage: category header and question range, type icon, HTML
	 * title, option rows with click handling, correct answer, analysis, and the state of the
	 * navigation buttons. Does nothing if the list is missing, the index is out of range, or the
	 * subject has no category.
	 */
	private void fillPage() {
		if (lstSubjectVos != null && lstSubjectVos.size() > curretpage) {
			SubjectVo oSubjectVo = lstSubjectVos.get(curretpage);
			ExamCategoryVo oExamCategoryVo = mapSubjectVo.get(oSubjectVo);
			if (oExamCategoryVo != null) {
				// Computes the 1-based question range of the current category. With category sizes
				// 3, 2, 4 and the current subject in the second, the first pass gives from = 3, to
				// = 3, the match gives to = 5, and the increment below gives from = 4, so the
				// range reads 4–5.
				int fromSubject = 0;
				int toSubject = 0;
				for (ExamCategoryVo o : oPractiseVo.getLstExamCategoryVo()) {
					if (oExamCategoryVo == o) {
						toSubject = toSubject + o.getNumber();
						break;
					}
					fromSubject = fromSubject + o.getNumber();
					toSubject = fromSubject;
				}
				fromSubject += 1;
				tvw_content_title.setText(oExamCategoryVo.getTitle());
				StringBuffer tip = new StringBuffer();
				// A one-question category yields from == to (e.g. a first category of size 1 gives
				// 1 and 1), so the single-question wording is used.
				if (toSubject == fromSubject) {
					tip.append(String.format(getString(R.string.l_exam_only_subject_title), fromSubject, oExamCategoryVo.getScore(),
							oExamCategoryVo.getScore() * oExamCategoryVo.getNumber()));
				} else {
					tip.append(String.format(getString(R.string.l_exam_subject_title), fromSubject, toSubject, oExamCategoryVo.getScore(),
							oExamCategoryVo.getScore() * oExamCategoryVo.getNumber()));
				}
				tvw_content_tip.setText(tip.toString());
				// Icon is chosen by subject type as an index into lstImageSpan; a type outside 0–4
				// throws, and the catch keeps the entry at index 0.
				Integer is = lstImageSpan.get(0);
				try {
					is = lstImageSpan.get(oSubjectVo.getType());
				} catch (Exception e) {
				}
				ivw_title.setImageDrawable(getResources().getDrawable(is));
				// Title HTML shows this subject's position in red and "/total" in grey before the
				// question text; the total is the set's sum, not the list size.
				int number = lstSubjectVos.indexOf(oSubjectVo) + 1;
				String content = "<font color=#FF0000>" + number + "</font><font color=#8E8E8E>/" + oPractiseVo.getSum() + "</font>"
						+ "  " + oSubjectVo.getTitle();
				
				// Removes these path prefixes so links in the question HTML resolve against
				// CSApplication.HEAD_URL, the base used below.
				while (content != null && content.contains("/ilearningmobile/")) {
					content = content.replace("/ilearningmobile/", "");
				}
				while (content != null && content.contains("/ilearningportal/")) {
					content = content.replace("/ilearningportal/", "");
				}
				// Index 1 holds the previous page's title WebView; removing it keeps at most one
				// title view before a new one is added.
				if (lly_title.getChildCount() == 2) {
					lly_title.removeViewAt(1);
				}
				WebView wvw_title=new WebView(this);
				wvw_title.loadDataWithBaseURL(CSApplication.HEAD_URL, content, "text/html", "utf-8", null);
				lly_title.addView(wvw_title);
				
				// 实体化答案内容
				List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
				lly_option.removeAllViews();
				if (lstExamOption != null) {
					StringBuffer result=new StringBuffer();
					for (int i = 0; i < lstExamOption.size(); i++) {
						ExamOption o = lstExamOption.get(i);
						View convertView = mInflater.inflate(R.layout.item_practise_subject_content, null);
						final TextView tvw_option_id = (TextView) convertView.findViewById(R.id.tvw_option_id);
						TextView tvw_option_title = (TextView) convertView.findViewById(R.id.tvw_option_title);
						tvw_option_title.setText(o.getOptionTitle());
						// Labels options A, B, C… by position (65 is 'A'). Correct ones are
						// gathered as "A、C" for the answer line.
						char c = (char) (65 + i);
						if (o.getIsRightFlag() == 1) {
							result.append(c).append("、");
						}
						tvw_option_id.setText(String.valueOf(c));
						tvw_option_id.setTag(o);
						setOptionStyle(tvw_option_id, false);

						// 解析看地方不能点击
						View.OnClickListener l=new View.OnClickListener() {

							@Override
							public void onClick(View text_view) {
								final View v;
								if (text_view instanceof TextView) {
									v=(View) text_view.getParent();
								}else {
									v=text_view;
								}
								// Clicks on either TextView in a row resolve to the row, then to
								// its id label, whose tag is the option. Selection only toggles
								// while the subject is not showing its analysis.
								SubjectVo oSubjectVo = lstSubjectVos.get(curretpage);
								if (!oSubjectVo.isParse()) {
									TextView tv = (TextView) v.findViewById(R.id.tvw_option_id);
									ExamOption oExamOption = (ExamOption) tv.getTag();
									oExamOption.setSelect(!oExamOption.isSelect());
									tv.setTag(oExamOption);
									setOptionStyle(tv, true);
									// Types 2 and 4 allow several selected options. For any other
									// type, selecting one option deselects every other selected
									// option in the same subject, matched by list position to row
									// position.
									if (oExamOption.isSelect() && oSubjectVo.getType() != 2 && oSubjectVo.getType() != 4) {
										List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
										for (int i = 0; i < lstExamOption.size(); i++) {
											ExamOption o = lstExamOption.get(i);
											if (o != oExamOption && o.isSelect()) {
												View convertView = lly_option.getChildAt(i);
												TextView t = (TextView) convertView.findViewById(R.id.tvw_option_id);
												o.setSelect(!o.isSelect());
												t.setTag(o);
												setOptionStyle(t, true);
											}

										}
									}
									adapter.refresh(lstSubjectVos);

								}

							}
						};
						tvw_option_id.setOnClickListener(l);
						tvw_option_title.setOnClickListener(l);
						lly_option.addView(convertView);
					}
					// Drops the trailing "、" so "A、C、" becomes "A、C"; with no correct option the
					// line stays empty.
					if (!TextUtils.isEmpty(result)) {
						result = result.deleteCharAt(result.length() - 1);
					}
					tvw_parse_result.setText(result);
				}

				tvw_parse_title.setText(getString(R.string.l_quiz_analysis));
				tvw_parse_result_title.setText(getString(R.string.l_quiz_correct_answer));
				String sParse = oSubjectVo.getSubjectParse();
				// A literal "null" string is treated as no analysis, the same as an empty one.
				if (TextUtils.isEmpty(sParse) || "null".equals(sParse)) {
					tvw_parse_content.setText(getString(R.string.l_quiz_no_analysis));
				} else {
					tvw_parse_content.setText(oSubjectVo.getSubjectParse());
				}

				if (oSubjectVo.isParse()) {
					rly_paser.setVisibility(View.VISIBLE);
				} else {
					rly_paser.setVisibility(View.GONE);
				}

				tvw_previous.setText(getString(R.string.l_quiz_previous));
				if (curretpage == 0) {
					ivw_previous.setBackgroundResource(R.drawable.previous_light);
					tvw_previous.setEnabled(false);
					lly_previous.setEnabled(false);
				} else {
					ivw_previous.setBackgroundResource(R.drawable.previous);
					tvw_previous.setEnabled(true);
					lly_previous.setEnabled(true);
				}

				// On the last page Next reads as finish; it stays enabled in answer mode, where it
				// submits, and is disabled in review mode.
				if (curretpage == lstSubjectVos.size() - 1) {
					if (isParse) {
						ivw_next.setBackgroundResource(R.drawable.finish_practise_light);
						lly_next.setEnabled(false);
						tvw_next.setEnabled(false);
					} else {
						ivw_next.setBackgroundResource(R.drawable.finish_practise);
						tvw_next.setEnabled(true);
						lly_next.setEnabled(true);
					}
					tvw_next.setText(getString(R.string.l_quiz_finished));
				} else {
					ivw_next.setBackgroundResource(R.drawable.next);
					tvw_next.setEnabled(true);
					lly_next.setEnabled(true);
					tvw_next.setText(getString(R.string.l_quiz_next));
				}

				adapter.refresh(lstSubjectVos);
				setState(oSubjectVo, false);
			}
		}
	}

	/**
	 * @param change false 表示正常改变　true表示记录做题中改变
	 */
	private void setState(SubjectVo o, boolean change) {
		// Applies the subject's mode to the shared controls: analysis shown with a grey
		// background, or hidden with white and the review label. Option styles are refreshed only
		// when change is true.
		boolean isAgainPractise = false;
		if (o.isParse()) {
			if (!isParse) {
				ivw_again_practise.setBackgroundResource(R.drawable.again_practise);
			}
			tvw_again_practise.setText(getString(R.string.l_quiz_try_again));
			svw_content.setBackgroundColor(getResources().getColor(R.color.genreally_item));
			rly_paser.setVisibility(View.VISIBLE);
		} else {
			ivw_again_practise.setBackgroundResource(R.drawable.view_result);
			tvw_again_practise.setText(getString(R.string.l_quiz_review_answers));
			svw_content.setBackgroundColor(getResources().getColor(R.color.white));
			isAgainPractise = true;
			rly_paser.setVisibility(View.GONE);
		}

		// Switching back to answering clears every option's selection, so the subject is answered
		// again from scratch; the row tags are the same option objects held by the subject.
		if (change) {
			for (int index = 0; index < lly_option.getChildCount(); index++) {
				View v = lly_option.getChildAt(index);
				TextView tv = (TextView) v.findViewById(R.id.tvw_option_id);
				if (isAgainPractise) {
					if (tv.getTag() != null) {
						ExamOption oExamOption = (ExamOption) tv.getTag();
						oExamOption.setSelect(false);
						v.setTag(oExamOption);
					}
				}
				setOptionStyle(tv, false);
			}

		}

	}

	/**
	 * Every foreground session is timed from here; onPause adds the elapsed part to pra_sum_time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		exam_start_time = new Date().getTime();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 解析出题目 有作答题目就设置
	 */
	private void paserPractiseVo(ExamDBVo oVo) {
		// Flattens categories into lstSubjectVos and marks saved selections. Answer groups are
		// matched to subjects by position only, e.g. "5,7;-1" marks options 5 and 7 on the first
		// subject and nothing on the second. Extra groups are ignored and subjects without a group
		// stay unmarked.
		List<ExamCategoryVo> lstExamCategoryVos = oPractiseVo.getLstExamCategoryVo();
		if (lstExamCategoryVos != null) {
			lstSubjectVos = new ArrayList<SubjectVo>();
			mapSubjectVo = new HashMap<SubjectVo, ExamCategoryVo>();
			String[] subject = null;
			// In review mode the answers come from the intent extra, and every subject is forced
			// into analysis state below; in answer mode they come from the local record, if it has
			// any.
			if (isParse) {
				subject = PushMesUtil.getStringNotNull(getIntent().getStringExtra(INTENT_OPTION)).split(SPILT_SUBJECT);
			} else {
				if (oVo != null && !TextUtils.isEmpty(oVo.getExamOption())) {
					subject = PushMesUtil.getStringNotNull(oVo.getExamOption()).split(SPILT_SUBJECT);
				}
			}

			int index = 0;
			for (ExamCategoryVo oExamCategoryVo : lstExamCategoryVos) {
				List<SubjectVo> lstSubjectVo = oExamCategoryVo.getLstSubjectVo();
				if (lstSubjectVo != null) {
					for (SubjectVo oSubjectVo : lstSubjectVo) {
						if (isParse) {
							oSubjectVo.setParse(true);
						}
						if (subject != null && subject.length > index) {
							// "-1" marks a subject left unanswered, as written by getExamDBVo.
							if (!"-1".equals(subject[index])) {
								List<String> options = Arrays.asList(subject[index].split(SPILT_OPTION));
								for (ExamOption oOption : oSubjectVo.getLstOption()) {
									if (options.contains(String.valueOf(oOption.getOptionId()))) {
										oOption.setSelect(true);
									}
								}
							}
						}
						index++;
						lstSubjectVos.add(oSubjectVo);
						mapSubjectVo.put(oSubjectVo, oExamCategoryVo);
					}
				}
			}
		}
	}

	/**
	 * 把现在做过的统计时间和答案保存在 数据库中
	 */
	@Override
	protected void onPause() {
		// Only in answer mode and after data has loaded: stores the current answers and adds this
		// session's time. E.g. 60000 stored plus 30000 since onResume saves "90000".
		if (oPractiseVo != null && !isParse) {
			ExamDBVo oExamDBVo = getExamDBVo();
			oExamDBVo.setActivityId(practiseId + "");
			oExamDBVo.setUserId(Session.getSession().getUserInfo().getW3HuaweiAccount());
			oExamDBVo.setLanguage(LanguageInfo.CURRENT_LANGUAGE_INDEX);
			pra_sum_time = ((new Date().getTime() - exam_start_time + PublicUtil.parseLong(pra_sum_time, 0))) + "";
			oExamDBVo.setExamTime(pra_sum_time);
			oExamDbBiz.updatePractiseByID(oExamDBVo);
		}
		super.onPause();
	}

	/**
	 * Converts the fetch broadcasts into handler messages, so fillDate and the toasts run on the
	 * handler's thread.
	 */
	private class MyTaskDetailReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.huawei.action.practise.subject".equals(intent.getAction())) {
				PractiseVo p = (PractiseVo) intent.getSerializableExtra("com.huawei.intent.action.practise.subject");
				final android.os.Message message = handler.obtainMessage();
				message.what = IBaseActivity.MSG_GET_DATA_OK;
				message.obj = p;
				handler.sendMessage(message);
			} else if ("com.huawei.action.no.network".equals(intent.getAction())) {
				handler.sendEmptyMessage(IBaseActivity.MSG_NO_NET_WORK);
			}
		}
	}

	/**
	 * Icons indexed by subject type 0–4; indices 0 and 1 share one drawable.
	 */
	private void initDrawable() {
		lstImageSpan = new ArrayList<Integer>();
		lstImageSpan.add(R.drawable.task_example_2);
		lstImageSpan.add(R.drawable.task_example_2);
		lstImageSpan.add(R.drawable.task_example_1);
		lstImageSpan.add(R.drawable.task_example_3);
		lstImageSpan.add(R.drawable.task_example_4);
	}

	/**
	 * 把当前的参数改成ExamDBVo
	 */
	private ExamDBVo getExamDBVo() {
		// Serialises answers in subject order. Subjects 11 and 12, with options 5 and 7 picked on
		// the first and nothing on the second, give subjects "11;12" and options "5,7;-1". The
		// final trailing ";" is removed only when something was appended, so an empty list gives
		// two empty strings.
		StringBuffer sbfSubject = new StringBuffer();
		StringBuffer sbfOption = new StringBuffer();
		for (SubjectVo oSubjectVo : lstSubjectVos) {
			List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
			sbfSubject.append(oSubjectVo.getId()).append(SPILT_SUBJECT);
			boolean isSelect = false;
			for (ExamOption oExamOption : lstExamOption) {
				if (oExamOption.isSelect()) {
					isSelect = true;
					sbfOption.append(oExamOption.getOptionId());
					sbfOption.append(SPILT_OPTION);
				}
			}
			// Removes the trailing "," after the last selected id, or writes -1 when nothing is
			// selected, so each subject always has exactly one group.
			if (isSelect) {
				sbfOption = sbfOption.deleteCharAt(sbfOption.length() - 1);
			} else {
				sbfOption.append(-1);
			}
			sbfOption.append(SPILT_SUBJECT);
		}
		if (sbfOption.lastIndexOf(SPILT_SUBJECT) != -1) {
			sbfOption = sbfOption.deleteCharAt(sbfOption.length() - 1);
		}
		if (sbfSubject.lastIndexOf(SPILT_SUBJECT) != -1) {
			sbfSubject = sbfSubject.deleteCharAt(sbfSubject.length() - 1);
		}
		ExamDBVo oExamDBVo = new ExamDBVo();
		oExamDBVo.setExamOption(sbfOption.toString());
		oExamDBVo.setExamSubject(sbfSubject.toString());
		return oExamDBVo;
	}

	/**
	 * 点+提交的时候
	 */
	protected void submitPar() {
		// Review mode never submits. Otherwise it counts answered subjects; if the set's total
		// differs, it asks for confirmation instead of submitting.
		if (isParse) {
			return;
		} else if (lstSubjectVos != null) {
			int count = 0;
			ExamDBVo oExamDBVo = getExamDBVo();
			String[] options = oExamDBVo.getExamOption().split(SPILT_SUBJECT);
			for (String s : options) {
				if (!"-1".equals(s)) {
					count++;
				}
			}
			// E.g. a total of 10 with 7 answered shows 3 unanswered in red. The dialog is shown
			// only if it is not already added, so repeated taps do not stack it.
			if (oPractiseVo.getSum()-count != 0) {
				String tip = String.format(getString(R.string.tip_submit_exam_tip), "<font color='red'>", oPractiseVo.getSum()-count,
						"</font>", "<br/>");
				if (oCustomDialog != null && !oCustomDialog.isAdded()) {
					oCustomDialog.setMessage(tip).show(getSupportFragmentManager(), "");
				}
				return;
			} else {
				requestExamResult();
			}
		}

	}

	/**
	 * Builds the report and sends it on a new thread, because the request is synchronous. The
	 * outcome is posted to the handler as PAR_SUBMIT_OK with the result, or PAR_SUBMIT_FAILURE
	 * when it is null.
	 */
	private void requestExamResult() {
		showWaitDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				TaskBiz biz = new TaskBizImpl(MyPractiseActivity.this);
				ExamDBVo oExamDBVo = getExamDBVo();
				TaskResportVo oTaskResportVo = new TaskResportVo();
				option_result = oExamDBVo.getExamOption();
				oTaskResportVo.setOptionsId(option_result);
				oTaskResportVo.setSubjectsId(oExamDBVo.getExamSubject());
				oTaskResportVo.setActivityId(String.valueOf(practiseId));
				oTaskResportVo.setPhoneType(Build.MODEL);
				oTaskResportVo.setSysVer(Build.VERSION.RELEASE);
				long endDate = new Date().getTime();
				// Moves the start back by the time from earlier sessions, so end minus begin is
				// the total time. With 60000 stored and a resume at T, begin is T − 60000;
				// submitting at T + 30000 gives 90000.
				long beginDate = exam_start_time - PublicUtil.parseLong(pra_sum_time, 0);
				oTaskResportVo.setBeginDate(beginDate + "");
				oTaskResportVo.setEndDate(endDate + "");
				oTaskResportVo.setTaskId(taskId);
				oTaskResportVo.setTaskName(taskName);
				ExamResultRetVo examResultRetVo = biz.requestParResult(oTaskResportVo);
				if (examResultRetVo == null) {
					handler.sendEmptyMessage(PAR_SUBMIT_FAILURE);
				} else {
					Message msg = new Message();
					msg.obj = examResultRetVo;
					msg.what = PAR_SUBMIT_OK;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 设置部分状态
	 * 
	 * @param tv
	 * @param change
	 *            false表示只设置样式 true表示也要把数据改掉
	 */
	private void setOptionStyle(TextView tv, boolean change) {
		// Styles an option label from its tag. In analysis state, a selected option is marked
		// right or wrong by its flag, and an unselected one keeps its current look. While
		// answering, selected and unselected labels get the two selection styles.
		ExamOption oExamOption = (ExamOption) tv.getTag();
		SubjectVo oSubjectVo = lstSubjectVos.get(curretpage);
		// Uses the subject at curretpage, so this assumes tv belongs to the page on screen.
		if (oSubjectVo.isParse()) {
			if (oExamOption.isSelect() && oExamOption.getIsRightFlag() == 1) {
				tv.setTextColor(getResources().getColor(R.color.transcolor));
				tv.setBackgroundResource(R.drawable.par_right);
			} else if (oExamOption.isSelect() && oExamOption.getIsRightFlag() == 0) {
				tv.setTextColor(getResources().getColor(R.color.transcolor));
				tv.setBackgroundResource(R.drawable.par_errer);
			}
		} else {
			if (oExamOption.isSelect()) {
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setBackgroundResource(R.drawable.task_select_selected);
			} else {
				tv.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
				tv.setBackgroundResource(R.drawable.task_select_normal);
			}
		}

		if (change) {
			List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
			for (int i = 0; i < lstExamOption.size(); i++) {
				ExamOption o = lstExamOption.get(i);
				if (oExamOption == o) {
					lstExamOption.set(i, oExamOption);
				}
			}
		}
	}

	/**
	 * 左右滑动翻页
	 */
	private class onTouchListener implements View.OnTouchListener {
		/**
		 * Swipe state kept across events; isLeft means the current gesture moved more than 150 px
		 * horizontally at some point.
		 */
		float first_x = 0;
		float second_x = 0;
		float first_y = 0;
		float second_y = 0;
		boolean isLeft = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Minimum horizontal travel during ACTION_MOVE before the gesture counts as a page
			// swipe.
			int offSetX = 150;
			if (lstSubjectVos != null) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					first_x = event.getX();
					first_y = event.getY();
					isLeft = false;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					second_x = event.getX();
					second_y = event.getY();
					if (isLeft) {
						// A rightward swipe, where horizontal travel beats vertical, goes back a
						// page and a leftward one goes forward. At either end a toast is shown
						// instead of a page change.
						if ((second_x - first_x) > 0 && Math.abs(second_x - first_x) > Math.abs(second_y - first_y)) {
							if (curretpage == 0) {
								PublicUtil.squareToast(getApplicationContext(), getString(R.string.l_quiz_first_page), null, Toast.LENGTH_SHORT).show();
							} else {
								lly_previous.performClick();
							}

						} else if ((second_x - first_x) < 0 && Math.abs(second_x - first_x) > Math.abs(second_y - first_y)) {

							if (lstSubjectVos.size() == (curretpage + 1)) {
								PublicUtil.squareToast(getApplicationContext(), getString(R.string.l_quiz_last_page), null, Toast.LENGTH_SHORT).show();
							} else {
								lly_next.performClick();
							}
						}
						isLeft = false;
					}

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					second_x = event.getX();
					if (Math.abs(second_x - first_x) > offSetX) {
						isLeft = true;
					}
				}
			}
			
			
			// Returns false so the ScrollView still handles the event and keeps scrolling
			// vertically.
			return false;
		}

	}
}
