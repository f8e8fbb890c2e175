/*
 * Runs a timed exam screen. On creation it registers a broadcast receiver, asks the task service
 * for the exam's subjects and arms a 30-second timeout message. When the subjects arrive, a
 * main-thread handler fills the question and question-number adapters and starts a countdown
 * thread, whose per-second messages update the time label and progress bar. Selections are saved
 * to a local exam record keyed by activity, user and language, so a reopened exam gets back its
 * answers and its remaining time from the stored start time. Submitting, by the user or when time
 * runs out, serializes the answers, posts them on a background thread, and on success deletes the
 * record and opens the result screen.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.adapter.ExamNumberAdapter;
import com.huawei.it.ilearning.sales.adapter.ExamSubjectAdapter;
import com.huawei.it.ilearning.sales.biz.TaskBiz;
import com.huawei.it.ilearning.sales.biz.impl.TaskBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.ExamDB;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamCategoryVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamOption;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamResultRetVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.SubjectVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskResportVo;
import com.huawei.it.ilearning.sales.db.ExamDbBiz;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 类功能描述：考试
 */

public class MyExamActivity extends CourseBaseActivity {
	/**
	 * Intent extra keys read in initLayout; INTENT_EXAMID and INTENT_TITLE are also reused when
	 * launching the result screen.
	 */
	protected static final String INTENT_EXAMID = "intent_examid";
	protected static final String INTENT_TITLE = "intent_title";
	protected static final String INTENT_EXAM_TIME = "intent_exam_time";
	protected static final String INTENT_ACTIVITYID = "intent_activityId";
	/**
	 * Height in dip of the transparent spacer header on the question list; jumping from the number
	 * list offsets the scroll by the same amount.
	 */
	private static final int headDipHeight = 30;
	/**
	 * Handler message codes; they share one switch with IBaseActivity.MSG_GET_DATA_OK and
	 * MSG_NO_NET_WORK, so duplicate values would stop the switch from compiling.
	 */
	private final int TIMEOUT = 32;
	private final int EXAM_SUBMIT_OK = 34;
	private final int PRO_RUNNING = 38;
	private final int PRO_FINISH = 40;
	private final int EXAM_SUBMIT_FAILURE = 36;
	/**
	 * Separators for the saved answer strings: ";" between subjects, "," between option ids of one
	 * subject.
	 */
	final String SPILT_SUBJECT = ";";
	final String SPILT_OPTION = ",";
	private String title;
	private String activityId;
	private String examTime;
	private int examid;
	/**
	 * Seconds left; decremented by the countdown thread and read by the handler on the main
	 * thread.
	 */
	private long sp_time = 0;
	/**
	 * Total exam length in seconds, derived from the minutes in examTime; zero when that value
	 * can't be parsed.
	 */
	private long exam_time = 0;
	/**
	 * Start time as epoch milliseconds in string form, either taken now or restored from the
	 * stored record; also sent as the begin date.
	 */
	private String exam_start_time;
	private TextView tvw_time;
	private ProgressBar pbr_time;
	private ListView lvw_content;
	private ListView lvw_number;
	private ImageView ivw_show_number;
	private Button btn_submit;
	private CountTimer countTimer;
	private ExamNumberAdapter oExamNumberAdapter;
	private ExamSubjectAdapter oExamSubjectAdapter;
	private View footerView;
	private TextView tvw_result;
	private CustomDialog submitDialog;
	/**
	 * Assigned only when the subjects arrive, so it stays null until then.
	 */
	private ExamVo oExamVo;

	private MyTaskDetailReceiver mReceiver;
	ExamDbBiz oExamDbBiz;

	// 考试结束后跳转到个人成绩界面时置为true
	private boolean isTurnHome = false;

	// 考试结束标记
	private boolean isTimeover = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_detail_main);
		mReceiver = new MyTaskDetailReceiver();
		// The adapters are built while oExamVo is still null; fillDate refreshes them with the
		// loaded exam.
		oExamNumberAdapter = new ExamNumberAdapter(this, oExamVo);
		oExamSubjectAdapter = new ExamSubjectAdapter(this, oExamVo);
		oExamDbBiz = new ExamDbBiz(this);
		IntentFilter filter = new IntentFilter();
		isTurnHome = false;
		filter.addAction("com.huawei.action.exam.subject");
		filter.addAction("com.huawei.action.no.network");
		// The receiver is registered before requestData, so it is already listening when the
		// subject or no-network broadcast comes back.
		registerReceiver(mReceiver, filter);
		// initLayout must run first: it reads examid for requestData and finds the views the
		// listeners attach to.
		initLayout();
		initListener();
		requestData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops pending timeout and countdown messages so none is handled after the activity
			// is gone.
			handler.removeCallbacksAndMessages(null);
		}
		unregisterReceiver(mReceiver);
		if (countTimer != null) {
			if (countTimer.isRuning()) {
				// Clearing the flag ends the countdown loop after its current sleep and keeps it
				// from posting PRO_FINISH.
				countTimer.setStart(false);
			}
		}
		super.onDestroy();
	}

	private void initListener() {

		lvw_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows with the option id react; any other row clicked is ignored.
				if (view.getId() == R.id.lly_option) {
					TextView tvwID = (TextView) view
							.findViewById(R.id.tvw_option_id);
					// The option's model is stored as the tag of its id label; clicking flips its
					// selection.
					ExamOption oExamOption = (ExamOption) tvwID.getTag();
					oExamOption.setSelect(!oExamOption.isSelect());

					tvwID.setTag(oExamOption);
					// setOptionStyle returns the subject that owns the option, or null, in which
					// case nothing else is updated.
					SubjectVo oSubjectVo = oExamSubjectAdapter
							.setOptionStyle(tvwID);
					if (oSubjectVo != null) {
						// 获取选中记录
						List<ExamOption> lstExamOption = oSubjectVo
								.getLstOption();
						boolean isSelect = false;
						// isSelect ends true if any option of this subject is now chosen; it
						// drives the answered mark in the number list and the unanswered count.
						for (ExamOption o : lstExamOption) {
							if (o.isSelect()) {
								isSelect = true;
								break;
							}
						}

						oExamNumberAdapter.updateSequence(
								oSubjectVo.getSequenceId(), isSelect);

						setResultTip();
						List<ExamOption> lstExamOptions = oSubjectVo
								.getLstOption();
						/**
						 * 已有选中项且题型为2时直接退出
						 */
						if (isSelect && (lstExamOptions != null)
								&& (oSubjectVo.getType() == 2)) {
							return;
						}
						// 获取一个选中项、仅保留一个
						for (int index = 0; index < parent.getChildCount(); index++) {
							View v = parent.getChildAt(index);
							if ((v.getId() != R.id.lly_option) || (v == view)) {
								continue;
							}
							TextView t = (TextView) v
									.findViewById(R.id.tvw_option_id);
							ExamOption o = (ExamOption) t.getTag();
							if (lstExamOptions.contains(o)) {
								if (o.isSelect()) {
									// isSelect is true here, so this clears that option's
									// selection.
									o.setSelect(!isSelect);
									t.setTag(o);
									oExamSubjectAdapter.setOptionStyle(t);
									break;
								}
							}
						}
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
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is re-enabled at once, since submitExam only shows a dialog or starts
				// a thread.
				v.setEnabled(false);
				// Clearing isTimeover makes submitExam check for unanswered questions before
				// sending.
				isTimeover = false;
				submitExam();
				v.setEnabled(true);
			}
		});
		lvw_number.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		/**
		 * 介绍：按题号点击事件
		 */
		lvw_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The number list maps each position to a subject id; the loop looks for the
				// question row holding that id.
				List<Integer> lstNumberId = oExamNumberAdapter
						.getLstNumberId();
				if (lstNumberId != null) {
					Integer subjectID = lstNumberId.get(position);

					for (int index = 0; index < oExamSubjectAdapter.getCount(); index++) {
						Object obj = oExamSubjectAdapter.getItem(index);
						if (obj instanceof SubjectVo) {
							SubjectVo oSubjectVo = (SubjectVo) obj;
							if (subjectID == oSubjectVo.getId()) {
								// Scrolls the matching question row to the top, shifted by the
								// header height.
								lvw_content.setSelectionFromTop(
										index,
										-BitmapUtil.dip2px(
												getApplicationContext(),
												headDipHeight));
								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 说明：获取考试内容
	 */
	private void requestData() {
		showWaitDialog();
		TaskBiz oTaskBiz = new TaskBizImpl(getApplicationContext());

		// The reply comes back as a broadcast handled by MyTaskDetailReceiver, not as a return
		// value.
		oTaskBiz.requestExamSubject(examid);

		// If neither data nor a no-network message arrives within 30 s, a timeout toast appears;
		// both of those messages cancel it.
		handler.sendEmptyMessageDelayed(TIMEOUT, 30 * 1000);
	}

	/**
	 * 类功能描述：初始化布局
	 * 
	 */
	private void initLayout() {
		Intent intent = getIntent();
		// examid is -1 when the extra is absent.
		examid = intent.getIntExtra(INTENT_EXAMID, -1);
		title = intent.getStringExtra(INTENT_TITLE);
		activityId = intent.getStringExtra(INTENT_ACTIVITYID);
		examTime = intent.getStringExtra(INTENT_EXAM_TIME);
		// taskId and taskName are fields of the base activity, filled here and sent along with the
		// result.
		taskId = getIntent().getIntExtra("com.huawei.it.ilearning.android.intent.extra.task.id", -1);
		taskName = getIntent().getStringExtra("com.huawei.it.ilearning.android.intent.extra.task.name");

		initTopLayout(32);
		getCenterTextVew().setText(title);
		// The top bar's right button becomes a second submit button, handled by onRightBtnClick.
		getRightButton().setText(getString(R.string.l_submit));
		tvw_time = (TextView) findViewById(R.id.tvw_time);
		pbr_time = (ProgressBar) findViewById(R.id.pbr_time);
		lvw_content = (ListView) findViewById(R.id.lvw_content);
		lvw_number = (ListView) findViewById(R.id.lvw_number);
		ivw_show_number = (ImageView) findViewById(R.id.ivw_show_number);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.item_exam_detail_footer, null);
		btn_submit = (Button) footerView.findViewById(R.id.btn_submit);
		tvw_result = (TextView) footerView.findViewById(R.id.tvw_result);
		// The footer with the submit button and unanswered count stays hidden until an exam is
		// loaded.
		footerView.setVisibility(View.GONE);
		lvw_content.addFooterView(footerView);

		lvw_number.setAdapter(oExamNumberAdapter);
		lvw_content.setAdapter(oExamSubjectAdapter);

		lvw_number.setVisibility(View.GONE);
		// addHeaderView
		TextView tv = new TextView(this);
		tv.setBackgroundColor(Color.parseColor("#00000000"));
		tv.setHeight(BitmapUtil.dip2px(this, headDipHeight));
		lvw_content.addHeaderView(tv);

		// Dialog used when submitting with unanswered questions: the positive button sends the
		// answers, the negative one keeps the exam open.
		submitDialog = new CustomDialog()
				.setNegativeText(getString(R.string.l_continue_exam))
				.setPositiveText(getString(R.string.l_submit_exam))
				.onPositiveListener(new CustomDialog.OnCustomListener() {

					@Override
					public void onClick() {
						requestExamResult();
						submitDialog.dismiss();
					}
				});

	}

	@Override
	public void onRightBtnClick(View v) {
		// Same path as the footer submit button.
		isTimeover = false;
		v.setEnabled(false);
		submitExam();
		v.setEnabled(true);
	}

	// 填充题目
	private void fillDate(ExamVo o) {
		// examTime holds minutes; "45" gives 2700 seconds.
		exam_time = PublicUtil.parseLong(examTime, 0) * 60;

		// A stored record for this activity, user and language means the exam is being resumed.
		ExamDB oExamDB = queryExamDB();
		if (oExamDB == null) {
			oExamDB = new ExamDB();
			exam_start_time = (new Date().getTime() + "");

			oExamDB.activityId = activityId;
			oExamDB.userId = PushMesUtil.getStringNotNull(Session.getSession()
					.getUserInfo().getW3HuaweiAccount());
			oExamDB.startTime = exam_start_time;
			oExamDB.language = LanguageInfo.CURRENT_LANGUAGE_INDEX;
			oExamDB.examTitle = title;
			oExamDB.examTime = examTime;
			oExamDB.taskID = taskId;
			oExamDB.taskName = taskName;
			DBUtil db = null;
			try {
				db = new DBUtil(this, ExamDB.class);
				db.open(true);
				// Insert failures are only logged; the timer still starts.
				db.insert(oExamDB);
			} catch (Exception e) {
				LogUtil.e(e.toString());
			} finally {
				if (db != null) {
					db.close();
				}
			}
			// A fresh exam starts with the full time.
			sp_time = exam_time;
		} else {
			exam_start_time = oExamDB.startTime;

			long time = PublicUtil.parseLong(oExamDB.startTime, -1);
			// Remaining time is the total minus the seconds since the stored start: 2700 total and
			// a start 1000 s ago give 1700. An unparsable start gives -1, so the remaining time
			// goes negative and is clamped below.
			sp_time = exam_time - (new Date().getTime() - time) / 1000;
			// Saved selections are put back into the newly received exam before the adapters
			// refresh.
			setOption(o, oExamDB);
		}

		// With no time left, sp_time is 0, so the timer thread skips its loop and posts PRO_FINISH
		// at once, which submits the exam.
		if (sp_time <= 0) {
			PublicUtil.squareToast(this.getApplicationContext(),
					getString(R.string.l_exam_time_expired), null,
					Toast.LENGTH_SHORT).show();
			sp_time = 0;
		}
		countTimer = new CountTimer();
		oExamNumberAdapter.refresh(o);
		oExamSubjectAdapter.refresh(o);

		// With a null exam the footer stays hidden; setResultTip reads oExamVo, which is the same
		// object when called from the handler.
		if (null != o) {
			footerView.setVisibility(View.VISIBLE);
			setResultTip();
		}

		countTimer.setStart(true);
		// The countdown runs on its own thread; the UI is only touched in the handler.
		new Thread(countTimer).start();

	}

	/**
	 * 功能描述：设置考试选项
	 * 
	 * @param oExamDB
	 */
	private void setOption(ExamVo o, ExamDB oExamDB) {
		// Stored format, e.g. "3,5;-1;7": the first subject has options 3 and 5, the second none,
		// the third option 7.
		String sOption = oExamDB.examOption;
		if (!TextUtils.isEmpty(sOption) && (o != null)) {
			String[] subject = sOption.split(SPILT_SUBJECT);
			// index walks subjects across all categories in order, so each stored entry lines up
			// with the exam's subject order; subjects past the stored entries get no sequence id
			// here.
			int index = 0;
			for (ExamCategoryVo oCategoryVo : o.getLstExamCategoryVo()) {
				for (SubjectVo oSubjectVo : oCategoryVo.getLstSubjectVo()) {
					if (subject.length > index) {
						boolean bfaly = false;
						if (!"-1".equals(subject[index])) {
							List<String> options = Arrays
									.asList(subject[index].split(SPILT_OPTION));
							for (ExamOption oOption : oSubjectVo.getLstOption()) {
								if (options.contains(oOption.getOptionId() + "")) {
									oOption.setSelect(true);
									bfaly = true;
								}
							}
						}
						String sSequence = null;
						// Sequence ids are 1-based positions padded to two digits: position 1
						// gives "01", 12 gives "12".
						if (++index < 10) {
							sSequence = "0" + index;
						} else {
							sSequence = index + "";
						}
						oSubjectVo.setSequenceId(sSequence);

						// Only subjects with a restored selection are marked as answered in the
						// number list.
						if (bfaly) {
							oExamNumberAdapter.updateSequence(sSequence, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Formats seconds as mm:ss; 125 gives "02:05", and 3725 gives "62:05", since minutes are not
	 * split into hours.
	 */
	private String second2date(long time) {
		String minut = time / 60 + "";
		String second = time % 60 + "";
		if ((time / 60) < 10) {
			minut = "0" + minut;
		}

		if ((time % 60) < 10) {
			second = "0" + second;
		}

		return String.valueOf(minut) + ":" + String.valueOf(second);
	}

	/**
	 * Unanswered count = the exam's getCategorysum minus the entries in the number adapter's
	 * selected list, shown in red through font tags rendered by Html.fromHtml; needs oExamVo to be
	 * set.
	 */
	private void setResultTip() {
		String tip;
		int selectResult = 0;
		List<String> lstSelectNumber = oExamNumberAdapter.getLstSelectNumber();
		if (lstSelectNumber != null) {
			selectResult = lstSelectNumber.size();
		}
		tip = String.format(getString(R.string.l_without_answer),
				"<font color='red'>",
				(oExamVo.getCategorysum() - selectResult), "</font>");

		tvw_result.setText(Html.fromHtml(tip));

	}

	/**
	 * 功能描述：提交考试
	 */
	protected void submitExam() {
		// Once the result screen is launched, later submits, such as a late PRO_FINISH, do
		// nothing.
		if (isTurnHome) {
			// 考试结果界面已经显示
			return;
		}
		// When time is up, whatever is answered is sent without asking.
		if (isTimeover) {
			requestExamResult();
		} else {
			List<String> lstSelectNumber = oExamNumberAdapter
					.getLstSelectNumber();
			int selectResult = 0;
			if (lstSelectNumber != null) {
				selectResult = lstSelectNumber.size();
			}

			// 先判断试题是否完成
			int result = oExamVo.getCategorysum();
			// Everything answered sends at once; otherwise the dialog asks first.
			if (result - selectResult == 0) {
				requestExamResult();
			} else {
				// 此处设置提示信息并弹出对话框

				if ((null != submitDialog) && !submitDialog.isAdded()) {
					String tip = String.format(
							getString(R.string.tip_submit_exam_tip),
							"<font color='red'>",
							(oExamVo.getCategorysum() - selectResult),
							"</font>", "<br/>");
					submitDialog.setMessage(tip).show(
							getSupportFragmentManager(), "");
				}
			}
		}
	}

	/**
	 * Forwards the subject and no-network broadcasts to the handler as messages.
	 */
	private class MyTaskDetailReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.huawei.action.exam.subject".equals(intent.getAction())) {
				// The exam arrives as a Serializable extra; a null exam leaves the screen empty
				// with the footer hidden.
				ExamVo o = (ExamVo) intent
						.getSerializableExtra("com.huawei.intent.action.exam.subject");
				Message message = handler.obtainMessage();
				// 获取考试题目成功
				message.what = IBaseActivity.MSG_GET_DATA_OK;
				message.obj = o;
				handler.sendMessage(message);
			} else if ("com.huawei.action.no.network".equals(intent.getAction())) {
				// 无网络
				handler.sendEmptyMessage(IBaseActivity.MSG_NO_NET_WORK);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IBaseActivity.MSG_GET_DATA_OK:
				dismissWaitDialog();
				oExamVo = (ExamVo) msg.obj;
				fillDate(oExamVo);
				removeMessages(TIMEOUT);
				break;
			case IBaseActivity.MSG_NO_NET_WORK:
				dismissWaitDialog();
				removeMessages(TIMEOUT);
				PublicUtil.showToast(MyExamActivity.this,
						getString(R.string.network_unconnected));
				break;
			case TIMEOUT:
				PublicUtil.showToast(MyExamActivity.this, getResources()
						.getString(R.string.l_time_out));
				break;
			case EXAM_SUBMIT_OK:
				dismissWaitDialog();

				// The local record is deleted so reopening starts a new exam; queryID gives -1
				// when no row exists, and a delete failure is only logged.
				DBUtil db = null;
				try {
					db = new DBUtil(getApplicationContext(), ExamDB.class);
					db.open(true);
					db.delete(queryID());
				} catch (Exception e) {
					LogUtil.e(e.toString());
				} finally {
					if (db != null) {
						db.close();
					}
				}

				ExamResultRetVo examResultRetVo = (ExamResultRetVo) msg.obj;
				Intent intent = new Intent(MyExamActivity.this,
						MyExamResultActivity.class);
				intent.putExtra(INTENT_EXAMID,
						oExamVo.getExamId());
				intent.putExtra(INTENT_TITLE,
						oExamVo.getTitle());
				intent.putExtra("intent_examresultretvo",
						examResultRetVo);
				// Set before finishing so any queued submit returns early.
				isTurnHome = true;
				startActivity(intent);
				finish();
				break;
			case EXAM_SUBMIT_FAILURE:
				dismissWaitDialog();
				PublicUtil.showToast(MyExamActivity.this,
						getString(R.string.network_unconnected));
				// After a failed timed-out submission the screen closes; the record remains, so
				// reopening finds no time left and submits again.
				if (isTimeover) {
					finish();
				}
				break;
			case PRO_RUNNING:
				// Progress is the percentage of time left: 1350 of 2700 seconds gives 50.
				tvw_time.setText(second2date(sp_time));
				// Guards against dividing by zero when the exam length couldn't be parsed.
				if (exam_time != 0) {
					pbr_time.setProgress((int) (sp_time * 100 / exam_time));
				}
				break;
			case PRO_FINISH:
				tvw_time.setText(second2date(0));
				pbr_time.setProgress(0);
				// Marks the time as over so submitExam sends without the dialog.
				isTimeover = true;
				submitExam();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Counts sp_time down once per second on a background thread, posting PRO_RUNNING each tick
	 * and PRO_FINISH at the end unless stopped.
	 */
	private class CountTimer implements Runnable {
		/**
		 * Cleared by onDestroy to end the loop and suppress PRO_FINISH.
		 */
		private boolean isStart = true;
		final int INTERVAL = 1000;

		@Override
		public void run() {

			while (isStart && (sp_time > 0)) {
				// Decremented before posting, so the first tick already shows one second less.
				sp_time--;
				handler.sendEmptyMessage(PRO_RUNNING);
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e) {
				}
			}

			if (isStart) {
				handler.sendEmptyMessage(PRO_FINISH);
			}

		}

		public boolean isRuning() {
			return isStart;
		}

		public void setStart(boolean isStart) {
			this.isStart = isStart;
		}
	}

	@Override
	protected void onPause() {
		// Saves the current subject ids and selections on every pause once an exam is loaded, so a
		// reopened exam can restore them.
		if ((oExamVo != null) && (null != oExamSubjectAdapter.getLstSubjectVos())) {
			ExamDB oExamDB = getExamDBVo();
			DBUtil db = null;
			try {
				db = new DBUtil(this, ExamDB.class);
				db.open(true);
				// Only the two answer columns change; the stored start time stays as inserted.
				db.update(new String[] { "examSubject", "examOption" },
						new String[] { oExamDB.examSubject, oExamDB.examOption },
						queryID());
			} catch (Exception e) {
				LogUtil.e(e.toString());
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		super.onPause();
	}

	/**
	 * Builds two parallel strings: subjects 11, 12, 13 with options {3,5}, {}, {7} give "11;12;13"
	 * and "3,5;-1;7", where -1 marks an unanswered subject.
	 */
	private ExamDB getExamDBVo() {
		List<SubjectVo> lstSubjectVos = oExamSubjectAdapter.getLstSubjectVos();
		StringBuffer sbfSubject = new StringBuffer();
		StringBuffer sbfOption = new StringBuffer();

		if (lstSubjectVos != null) {
			for (SubjectVo oSubjectVo : lstSubjectVos) {
				List<ExamOption> lstExamOption = oSubjectVo.getLstOption();

				sbfSubject.append(oSubjectVo.getId() + SPILT_SUBJECT);
				boolean isCheck = false;
				for (ExamOption oExamOption : lstExamOption) {
					if (oExamOption.isSelect()) {
						isCheck = true;
						sbfOption.append(oExamOption.getOptionId()).append(SPILT_OPTION);
					}
				}
				if (isCheck) {
					// Drops the "," after this subject's last option id.
					sbfOption = sbfOption.deleteCharAt(sbfOption.length() - 1);
				} else {
					sbfOption.append(-1);
				}
				sbfOption.append(SPILT_SUBJECT);
			}
			// Removes the final ";", but only when at least one subject was written.
			if (sbfSubject.lastIndexOf(SPILT_SUBJECT) != -1) {
				sbfSubject = sbfSubject.deleteCharAt(sbfSubject.length() - 1);
			}
			if (sbfOption.lastIndexOf(SPILT_SUBJECT) != -1) {
				sbfOption = sbfOption.deleteCharAt(sbfOption.length() - 1);
			}
		}

		// The returned record carries only these two fields.
		ExamDB oExamDB = new ExamDB();
		oExamDB.examOption = sbfOption.toString();
		oExamDB.examSubject = sbfSubject.toString();

		return oExamDB;
	}

	private void requestExamResult() {

		showWaitDialog();

		// The network call runs off the main thread; its result returns through the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ExamDB oExamDB = getExamDBVo();

				TaskBiz biz = new TaskBizImpl(MyExamActivity.this);
				TaskResportVo oTaskResportVo = new TaskResportVo();
				oTaskResportVo.setOptionsId(oExamDB.examOption);
				oTaskResportVo.setId(examid);
				oTaskResportVo.setSubjectsId(oExamDB.examSubject);
				oTaskResportVo.setActivityId(activityId);

				// A timed-out exam reports finish state 0 and an end date of start plus the full
				// length, e.g. start S with 2700 s gives S + 2,700,000 ms, not the current time.
				if (isTimeover) {
					oTaskResportVo.setFinishState(0);
					long endDate = PublicUtil.parseLong(exam_start_time, 0) + exam_time
							* 1000;
					oTaskResportVo.setEndDate(endDate + "");
				} else {
					oTaskResportVo.setEndDate(new Date().getTime() + "");
				}
				oTaskResportVo.setPhoneType(Build.MODEL);
				oTaskResportVo.setSysVer(Build.VERSION.RELEASE);
				oTaskResportVo.setBeginDate(exam_start_time);
				oTaskResportVo.setTaskId(taskId);
				// Falls back to the exam title when there is no task name.
				oTaskResportVo.setTaskName(TextUtils.isEmpty(taskName) ? title : taskName);

				ExamResultRetVo examResultRetVo = biz.requestExamResult(oTaskResportVo);
				// A null result is treated as a failed submission.
				if (null == examResultRetVo) {
					handler.sendEmptyMessage(EXAM_SUBMIT_FAILURE);
				} else {
					Message msg = new Message();
					msg.obj = examResultRetVo;
					msg.what = EXAM_SUBMIT_OK;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * Finds the stored record by activity, user account and current language; returns the first
	 * match, or null when none matches or the query throws.
	 */
	private ExamDB queryExamDB() {
		DBUtil db = null;
		List<?> lst = null;
		try {
			db = new DBUtil(this, ExamDB.class);
			db.open();
			lst = db
					.queryByColumns(
							new String[] { "activityId", "userId",
									"language" },
							new String[] {
									PushMesUtil.getStringNotNull(activityId),
									PushMesUtil.getStringNotNull(Session
											.getSession().getUserInfo()
											.getW3HuaweiAccount()),
									LanguageInfo.CURRENT_LANGUAGE_INDEX + "" });
		} catch (Exception e) {
			LogUtil.e(e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		if ((lst != null) && (lst.size() > 0)) {
			return (ExamDB) lst.get(0);
		}

		return null;
	}

	/**
	 * Returns -1 when no stored record exists.
	 */
	private int queryID() {
		ExamDB oExamDB = queryExamDB();
		return oExamDB != null ? oExamDB.fid : -1;
	}

	/**
	 * Back finishes the activity without confirming; onPause still saves the answers before it
	 * closes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
