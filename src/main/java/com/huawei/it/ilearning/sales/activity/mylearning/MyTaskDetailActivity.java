/*
 * Shows the details of one exam in a task and starts the exam when its rules allow. initLayout
 * reads the exam id, activity id, expiry flag and task extras from the intent. Every onStart then
 * calls requestExamVo with a wait dialog and a 30 s TIMEOUT message. MyTaskDetailReceiver forwards
 * the exam broadcast to the handler as MSG_GET_DATA_OK; the handler closes the screen when no exam
 * came back, or fills the views through fillDate. The start button checks the expiry flag, date
 * window and attempt count of the last ExamVo before opening MyExamActivity.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.biz.TaskBiz;
import com.huawei.it.ilearning.sales.biz.impl.TaskBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamVo;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTaskDetailActivity extends CourseBaseActivity {

    /**
     * Extra keys read in initLayout; INTENT_EXAMID and INTENT_ACTIVITYID are also written into the
     * intent that starts MyExamActivity.
     */
    public static final String INTENT_EXAMID = "intent_examid";
    public static final String INTENT_ACTIVITYID = "intent_activityId";
    public static final String INTENT_EXPIRED = "intent_expired";
    private String activityId;
    /**
     * Copied from INTENT_EXPIRED; the value "2" blocks the start button before any date check.
     */
    private String expired;

    LinearLayout lly_start;
    /**
     * Labels for the exam type rows in the order single choice, multiple choice, true or false;
     * fillDate pairs them by index with the comma-separated values from the server.
     */
    private String[] eTypeTitle;

    private Activity mActivity;
    /**
     * Posted 30 s after each request and removed when an answer arrives.
     */
    private static final int TIMEOUT = 32;

    private TextView tvw_max_mark, tvw_full_mark_value;// 最高分, 总分

    private TextView tvw_pass_mark_content;// 及格分
    private TextView tvw_exam_time_content;// 考试时间
    private TextView tvw_join_count_content;// 参考次数
    private TextView tvw_exam_date_content;// 考试日期

    /**
     * Starts as the intent's INTENT_EXAMID, or -1 when missing, and is replaced by the server's
     * exam id in fillDate, so later requests send that id.
     */
    private int examid;

    private MyTaskDetailReceiver mReceiver;
    private LinearLayout lly_exam_type;// 考试类型列表
    /**
     * Last exam received; null until the first answer, and while it is null the start button opens
     * nothing.
     */
    private ExamVo oExamVo;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null ExamVo shows the no-privilege toast, clears the wait dialog and timeout,
                // and closes the screen.
                case IBaseActivity.MSG_GET_DATA_OK: {
                    oExamVo = (ExamVo) msg.obj;
                    if (oExamVo == null) {
                        PublicUtil.squareToast(getApplicationContext(), getApplicationContext().getString(R.string.l_exam_no_privilege), null, Toast.LENGTH_SHORT).show();
                        dismissWaitDialog();
                        handler.removeMessages(TIMEOUT);
                        mActivity.finish();
                        break;
                    }
                    fillDate(oExamVo);
                    dismissWaitDialog();
                    handler.removeMessages(TIMEOUT);
                    break;
                }
                case TIMEOUT:
                    PublicUtil.squareToast(MyTaskDetailActivity.this, getResources().getString(R.string.l_time_out), null, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail);

        // 接收广播
        mReceiver = new MyTaskDetailReceiver();
        // 初始化各个界面
        mActivity = this;

        // 初始化名称
        eTypeTitle = new String[]{getString(R.string.l_single_choice), getString(R.string.l_multiple_choice),
                getString(R.string.l_true_or_false)};

        initLayout();
        initListener();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // The exam action carries the ExamVo answer; the refresh action makes the receiver call
        // requestData again.
        filter.addAction("com.huawei.action.exam");
        filter.addAction("action_mytaskactivity_refresh");
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
        // whole life of the activity, also while it is stopped.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onStart() {
        // Runs on every onStart, so the details are reloaded each time the screen becomes visible
        // again.
        requestData();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void requestData() {

        showWaitDialog();
        TaskBiz oTaskBiz = new TaskBizImpl(getApplicationContext());
        // examid, activityId and taskId are set by initLayout, which onCreate runs before the
        // first onStart calls this.
        oTaskBiz.requestExamVo(examid, activityId, taskId);
        handler.sendEmptyMessageDelayed(TIMEOUT, 30 * 1000);
    }

    private void initListener() {

        lly_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled while the checks run and enabled again at the end of the
                // path that passes them.
                v.setEnabled(false);
                if (oExamVo != null) {
                    if ("2".equals(expired)) {
                        PublicUtil.squareToast(getApplicationContext(), getString(R.string.l_other_expired), null, 1).show();

                        return;
                    }

                    String todaty = null;
                    // 判断考试是否已过期
                    String endDate = PushMesUtil.getStringNotNull(oExamVo.getEndDate()); // 结束日期
                    // If the server dates use this same zero-padded pattern, string order matches
                    // time order, which the compareTo checks below rely on.
                    String format = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    todaty = sdf.format(new Date());
                    // compareTo >= 1 means now sorts strictly after endDate; the first differing
                    // character decides, so a later minute on the same day already counts as
                    // expired, while equal strings pass.
                    if (todaty.compareTo(endDate) >= 1) {
                        PublicUtil.squareToast(getApplicationContext(), getString(R.string.l_other_expired), null, 1).show();

                        return;
                    }

                    String startDate = PushMesUtil.getStringNotNull(oExamVo.getBeginDate()); // 开始日期
                    // Same comparison for the start: a begin date sorting after now shows the
                    // not-started toast; equal strings pass.
                    if (startDate.compareTo(todaty) >= 1) {
                        PublicUtil.squareToast(getApplicationContext(), getString(R.string.l_not_start), null, 1).show();

                        return;
                    }

                    // 判断考试次数是否已用完
                    if (oExamVo.getAttend() >= oExamVo.getAllExamCount()) {
                        // Reached when attempts used are at or above the allowed count, e.g. 3 of
                        // 3.
                        PublicUtil.squareToast(getApplicationContext(), getString(R.string.tip_exam_reached), null, 1).show();
                        return;
                    }
                    // All checks passed: the exam screen gets the exam id, title and time from the
                    // ExamVo plus the activity and task extras this screen received.
                    Intent intent = new Intent(MyTaskDetailActivity.this,
                            MyExamActivity.class);
                    intent.putExtra(INTENT_EXAMID,
                            oExamVo.getExamId());
                    intent.putExtra("intent_title",
                            oExamVo.getTitle());
                    intent.putExtra(
                            "intent_exam_time",
                            oExamVo.getExamTime());
                    intent.putExtra(INTENT_ACTIVITYID, activityId);
                    intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.id", taskId);
                    intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.name", taskName);
                    startActivity(intent);
                }
                v.setEnabled(true);
            }
        });

    }

    private void initLayout() {
        Intent intent = getIntent();
        // -1 when the extra is missing; the task id uses the same default.
        examid = intent.getIntExtra(INTENT_EXAMID, -1);
        activityId = intent.getStringExtra(INTENT_ACTIVITYID);
        expired = intent.getStringExtra(INTENT_EXPIRED);
        taskId = intent.getIntExtra("com.huawei.it.ilearning.android.intent.extra.task.id", -1);
        taskName = intent.getStringExtra("com.huawei.it.ilearning.android.intent.extra.task.name");
        initTopLayout(48);
        lly_start = (LinearLayout) findViewById(R.id.lly_start);
        // 及格分
        tvw_pass_mark_content = (TextView) findViewById(R.id.tvw_pass_mark_content);
        // 最高分
        tvw_max_mark = (TextView) findViewById(R.id.tvw_max_mark);
        // 总分
        tvw_full_mark_value = (TextView) findViewById(R.id.tvw_full_mark_value);

        // 考试时间
        tvw_exam_time_content = (TextView) findViewById(R.id.tvw_exam_time_content);
        // 参考次数
        tvw_join_count_content = (TextView) findViewById(R.id.tvw_join_count_content);

        // 考试日期
        tvw_exam_date_content = (TextView) findViewById(R.id.tvw_exam_date_content);

        lly_exam_type = (LinearLayout) findViewById(R.id.lly_exam_type);
    }

    private void fillDate(ExamVo o) {
        if (o != null) {

            // 标题
            getCenterTextVew().setText(o.getTitle());
            // 自测试题的ID
            examid = o.getExamId();
            // 及格分
            tvw_pass_mark_content.setText(toFloat(o.getPassMark()));
            // 最高分
            tvw_max_mark.setText(toFloat(o.getMaxMark()));
            // 总分
            tvw_full_mark_value.setText(toFloat(o.getFullMark()) + " "
                    + getString(R.string.l_exam_result_scorse));

            // 考试时间
            long iExamTime = PublicUtil.parseLong(o.getExamTime(), 0L);
            // The exam time is parsed as a long with 0 as the fallback and shown as a plain
            // number.
            tvw_exam_time_content.setText(String.valueOf(iExamTime));

            // 已参加考试次数
            String attend = String.valueOf(o.getAttend());
            // Attend is capped at the allowed count for display only, e.g. 5 attended of 3 shows
            // "3/3"; the start check uses the raw value.
            if (o.getAttend() > o.getAllExamCount())
                attend = String.valueOf(o.getAllExamCount());
            tvw_join_count_content.setText(attend + "/"
                    + String.valueOf(o.getAllExamCount()));

            String beginDate = o.getBeginDate();
            String endDate = o.getEndDate();
            if (!TextUtils.isEmpty(beginDate)) {
                // Keeps the part before the first space and turns dashes into slashes, so
                // "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd".
                beginDate = beginDate.substring(0, beginDate.indexOf(" "))
                        .replace("-", "/");
            }
            if (!TextUtils.isEmpty(endDate)) {
                endDate = endDate.substring(0, endDate.indexOf(" "))
                        .replace("-", "/");
            }
            tvw_exam_date_content.setText(beginDate + "-" + endDate);

            // 考试类型

            String[] examTypes = o.getExamType().split(",");
            // Cleared first so that a repeated answer, from onStart or a refresh broadcast, does
            // not add a second set of rows.
            lly_exam_type.removeAllViews();

            if (examTypes != null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                // Stops at the shorter of the two arrays, e.g. "10,5,5,2" gives three rows and
                // drops the fourth value.
                for (int index = 0; index < examTypes.length
                        && eTypeTitle.length > index; index++) {
                    if (examTypes[index] == null) {
                        examTypes[index] = "0";
                    }
                    View view = inflater.inflate(R.layout.item_exam_type, null);
                    TextView tvw_exam_type = (TextView) view
                            .findViewById(R.id.tvw_exam_type);
                    TextView tvw_exam_type_value = (TextView) view
                            .findViewById(R.id.tvw_exam_type_value);
                    tvw_exam_type.setText(eTypeTitle[index] + " : ");
                    tvw_exam_type_value.setText(examTypes[index]);
                    lly_exam_type.addView(view);
                }
            }
        }
    }

    /**
     * Drops a trailing ".0" from String.valueOf, so 60.0f shows "60" and 60.5f stays "60.5".
     */
    private String toFloat(float f) {
        // 去掉后面的".0"
        String s = String.valueOf(f);
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - ".0".length());
        }
        return s;
    }

    /**
     * Runs on the main thread; it passes the ExamVo to the handler instead of touching views, and
     * a refresh broadcast starts a new request directly.
     */
    private class MyTaskDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.huawei.action.exam".equals(intent.getAction())) {
                // The ExamVo extra may be absent, giving null, which the handler treats as no
                // privilege.
                ExamVo o = (ExamVo) intent.getSerializableExtra("com.huawei.intent.action.exam");
                Message message = handler.obtainMessage();
                message.what = IBaseActivity.MSG_GET_DATA_OK;
                message.obj = o;
                handler.sendMessage(message);
            } else if ("action_mytaskactivity_refresh".equals(intent.getAction())) {
                requestData();
            }
        }
    }
}
