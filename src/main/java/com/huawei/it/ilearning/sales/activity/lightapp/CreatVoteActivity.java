/*
 * Provides one screen that either creates a new vote or edits, starts and stops an existing one.
 * onCreate reads a vote id and title from the intent, binds the views, registers
 * CreatVoteReceiver, and queries the vote when an id was passed. Every server call goes through
 * requestData, which shows a wait dialog, calls the store layer and schedules a 30-second timeout.
 * Replies arrive as broadcasts that the receiver turns into mHandle messages; the handler fills
 * the form, sets the start/stop icon and save button, and shows toasts. The two type checkboxes
 * decide which sections are visible, what queryParam collects and what verifyVote checks.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import java.util.Date;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.IStoreBiz;
import com.huawei.it.ilearning.sales.biz.impl.IStoreBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Vote;
import com.huawei.it.ilearning.sales.customwidget.CustomDateDialog;
import com.huawei.it.ilearning.sales.util.DateUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

/**
 * Handles clicks for the save button, both date fields, both type checkboxes and the start/stop
 * icon through the single onClick switch.
 */
public class CreatVoteActivity extends VoteBaseActivity implements View.OnClickListener
{
    /** 查询投票信息感 */
    private final int MSG_QUERY_VOTE = 32;

    /** 功能描述：停止图片 */
    private final int ICO_VOTE_STOP_ENABLED = R.drawable.vote_stop_enabled;

    private final int ICO_VOTE_STOP_NORMAL = R.drawable.image_vote_stop;

    /** 功能描述：开始图片 */
    private final int ICO_VOTE_START_NORMAL = R.drawable.image_vote_start;

    /**
     * The label shown on tvw_creat_vote doubles as the mode flag: onClick compares the label with
     * this string to choose between creating and repositioning.
     */
    private final int iCreatVote = R.string.l_vote_create;

    private final int iRepositionVote = R.string.l_vote_reposition;

    /**
     * Input fields. queryParam reads them, and fillDate writes them back from a queried vote.
     */
    private EditText ett_vote_name_value, ett_vote_num_value, ett_vote_password_value, ett_vote_lecture_time_value,
        ett_vote_time_value, ett_vote_rule_value, ett_vote_time_value_two;

    private TextView tvw_vote_start_time_value, tvw_vote_end_time_value, tvw_creat_vote;

    private CheckBox cbx_vote_type_v, cbx_vote_type_c;

    private LinearLayout lly_vote_comment;

    /**
     * Sections shown or hidden by the type checkboxes. queryParam reads period and grade values
     * only from sections that are not GONE.
     */
    private RelativeLayout rly_save, rly_vote_default_time, rly_when, rly_then, rly_two;

    /**
     * Header text taken at creation. finishActivity compares the current header with it to decide
     * whether to report RESULT_OK.
     */
    private String title;

    /** 功能描述: 参数投票Id */
    private int voteID = -1;

    /**
     * Operation codes for requestData. Any value other than CREAT_VOTE or OPERATE_VOTE falls
     * through to a query by voteID.
     */
    private final int QUERY_VOTE = 0;

    private final int CREAT_VOTE = 1;

    private final int OPERATE_VOTE = 2;

    private ImageView ivw_start;

    private CreatVoteReceiver mReceiver;

    private IStoreBiz oIStoreBiz;

    /**
     * Last vote delivered to the handler. onClick checks its voting type to decide whether the
     * start icon may be shown again.
     */
    private Vote myVote = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before initLayout, because initLayout looks up views with
        // findViewById.
        setContentView(R.layout.creat_vote_main);

        oIStoreBiz = new IStoreBizImpl(getApplicationContext());

        // 得到投票信息ID
        voteID = getIntent().getIntExtra("com.huawei.it.ilearning.android.activity.lightapp.creatvoteactivity.voteid",
            -1);
        title = getIntent().getStringExtra("com.huawei.it.ilearning.android.activity.lightapp.creatvoteactivity.title");

        // The order matters: views are bound in initLayout before initListener and initControl use
        // them.
        initTopLayout();
        initLayout();

        initListener();

        IntentFilter filter = new IntentFilter();

        filter.addAction("action_query_vote");
        filter.addAction("com.huawei.action.get.data.failure");
        filter.addAction("com.huawei.action.no.network");
        filter.addAction("com.huawei.action.save.data.failure");
        filter.addAction("com.huawei.action.get.data.success");
        filter.addAction("action_vote_stop_exception");

        mReceiver = new CreatVoteReceiver();
        // The receiver is registered before the query below, so the reply broadcast cannot arrive
        // while nothing is listening.
        registerReceiver(mReceiver, filter);

        // initControl runs before any reply can fill the form. It checks the voting box, which
        // setStartState and setSaveButtonState depend on.
        initControl();

        if (voteID != -1)
        {
            tvw_creat_vote.setText(getString(iRepositionVote));

            // For an existing vote, the label switches to reposition mode, and the query reply
            // later fills the form through MSG_QUERY_VOTE.
            requestData(QUERY_VOTE, null);
        }
        else
        {
            tvw_creat_vote.setText(getString(iCreatVote));
        }
    }

    /**
     * Converts each of the six filtered actions into a message on mHandle, so the UI work runs in
     * the handler.
     */
    private class CreatVoteReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            if ("action_query_vote".equals(intent.getAction()))
            {
                Vote vote = (Vote)intent.getSerializableExtra("extra_vote");
                Message message = mHandle.obtainMessage();
                message.what = MSG_QUERY_VOTE;
                message.obj = vote;

                mHandle.sendMessage(message);
            }
            else if ("com.huawei.action.save.data.failure".equals(intent.getAction()))
            {
                Vote vote = (Vote)intent.getSerializableExtra("extra_vote");
                Message message = mHandle.obtainMessage();
                message.what = IBaseActivity.MSG_SAVE_DATA_FAILURE;
                message.obj = vote;

                mHandle.sendMessage(message);
            }
            else if ("action_vote_stop_exception".equals(intent.getAction()))
            {
                Vote vote = (Vote)intent.getSerializableExtra("extra_vote");
                Message message = mHandle.obtainMessage();
                message.what = IBaseActivity.MSG_STOP_VOTE_EXCEPTION;
                message.obj = vote;

                mHandle.sendMessage(message);
            }
            else if ("com.huawei.action.get.data.success".equals(intent.getAction()))
            {
                Vote vote = (Vote)intent.getSerializableExtra("extra_vote");
                // An id of -1 means the extra was absent, so the current voteID is kept.
                int id = intent.getIntExtra("extra_vote_id", -1);

                if (id != -1)
                {
                    voteID = id;
                }

                Message message = mHandle.obtainMessage();

                message.what = IBaseActivity.MSG_GET_DATA_OK;

                message.obj = vote;

                mHandle.sendMessage(message);

            }

            else if ("com.huawei.action.get.data.failure".equals(intent.getAction()))
            {
                mHandle.sendEmptyMessage(IBaseActivity.MSG_GET_DATA_FAILURE);
            }

            else if ("com.huawei.action.no.network".equals(intent.getAction()))
            {
                mHandle.sendEmptyMessage(IBaseActivity.MSG_NO_NET_WORK);
            }

            // Any reply of the six actions cancels the pending 30-second timeout, so the timeout
            // toast is not shown after an answer has arrived.
            mHandle.removeMessages(IBaseActivity.MSG_TIME_OUT);
        }

    }

    /**
     * Runs on the thread that created the activity, which the main thread normally does. It
     * handles both broadcast replies and the delayed timeout message.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // 成功
                case IBaseActivity.MSG_GET_DATA_OK:
                    dismissWaitDialog();

                    Vote vote1 = (Vote)msg.obj;

                    // myVote is replaced even when the reply carries no vote object.
                    myVote = vote1;

                    if (vote1 != null)
                    {
                        // Operation type 0 means the vote was stopped: a grey stop icon that
                        // cannot be clicked, with save enabled. Type 1 means it is running: a
                        // clickable stop icon, with save disabled.
                        if (vote1.getOperType() == 0)
                        {
                            setStartState(false, 0);

                            setSaveButtonState(true);

                        }
                        else if (1 == vote1.getOperType())
                        {
                            setStartState(true, 0);

                            setSaveButtonState(false);
                        }
                        else
                        {

                            // Any other type (-1 create or 3 reposition) shows the start icon. The
                            // label switches to reposition, so the next save takes the
                            // OPERATE_VOTE path with the new voteID.
                            setStartState(true, 1);

                            setSaveButtonState(true);

                            tvw_creat_vote.setText(getString(iRepositionVote));

                            getCenterTextVew().setText(vote1.getName());
                            // 发送广播
                            Intent intent = new Intent("allvote_refresh");

                            sendBroadcast(intent);

                        }

                        showTip(vote1, true);
                    }

                    break;

                // 查询投票信息
                case MSG_QUERY_VOTE:

                    // fillDate ignores a null vote, but the wait dialog is still dismissed.
                    myVote = (Vote)msg.obj;

                    fillDate((Vote)msg.obj);

                    dismissWaitDialog();
                    break;
                // 获取数据失败
                case IBaseActivity.MSG_GET_DATA_FAILURE:

                    dismissWaitDialog();

                    PublicUtil.squareToast(CreatVoteActivity.this, getResources().getString(R.string.l_get_data_failure),
                        null, Toast.LENGTH_SHORT).show();

                    break;
                // 无网络

                case IBaseActivity.MSG_NO_NET_WORK:

                    dismissWaitDialog();

                    PublicUtil.squareToast(CreatVoteActivity.this, getString(R.string.network_unconnected), null, Toast.LENGTH_SHORT)
                        .show();

                    break;
                // 请求超时

                case IBaseActivity.MSG_TIME_OUT:

                    dismissWaitDialog();

                    PublicUtil.squareToast(CreatVoteActivity.this, getResources().getString(R.string.l_time_out), null,
                        Toast.LENGTH_SHORT).show();

                    break;
                case IBaseActivity.MSG_SAVE_DATA_FAILURE:

                    // Every failed save shows the generic failure toast, whatever vote the
                    // broadcast carried.
                    dismissWaitDialog();

                    showTip((Vote)msg.obj, false);

                    break;

                case IBaseActivity.MSG_STOP_VOTE_EXCEPTION:

                    dismissWaitDialog();

                    // On a stop exception, a vote with operation type 0 is shown as stopped, and
                    // any non-null vote gets the stopped-success toast.
                    Vote stopVote = (Vote)msg.obj;
                    if (stopVote != null)
                    {
                        if (stopVote.getOperType() == 0)
                        {
                            setStartState(false, 0);

                            setSaveButtonState(true);
                        }

                        PublicUtil.showToast(CreatVoteActivity.this, getString(R.string.tip_vote_stoped_success));
                    }

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 功能描述:初始化控件
     */

    private void initLayout()
    {
        // Each lookup casts to the widget type used in the layout. A mismatch would throw
        // ClassCastException at startup.
        tvw_vote_start_time_value = (TextView)findViewById(R.id.tvw_vote_start_time_value);

        tvw_vote_end_time_value = (TextView)findViewById(R.id.tvw_vote_end_time_value);

        tvw_creat_vote = (TextView)findViewById(R.id.tvw_creat_vote);

        ett_vote_name_value = (EditText)findViewById(R.id.ett_vote_name_value);

        ett_vote_num_value = (EditText)findViewById(R.id.ett_vote_num_value);

        ett_vote_password_value = (EditText)findViewById(R.id.ett_vote_password_value);

        ett_vote_lecture_time_value = (EditText)findViewById(R.id.ett_vote_lecture_time_value);

        ett_vote_time_value = (EditText)findViewById(R.id.ett_vote_time_value);

        ett_vote_rule_value = (EditText)findViewById(R.id.ett_vote_rule_value);

        ett_vote_time_value_two = (EditText)findViewById(R.id.ett_vote_time_value_two);

        ivw_start = (ImageView)findViewById(R.id.ivw_start);

        rly_save = (RelativeLayout)findViewById(R.id.rly_save);

        lly_vote_comment = (LinearLayout)findViewById(R.id.lly_vote_comment);

        rly_vote_default_time = (RelativeLayout)findViewById(R.id.rly_vote_default_time);

        rly_when = (RelativeLayout)findViewById(R.id.rly_when);

        rly_then = (RelativeLayout)findViewById(R.id.rly_then);

        rly_two = (RelativeLayout)findViewById(R.id.rly_two);

        cbx_vote_type_v = (CheckBox)findViewById(R.id.cbx_vote_type_v);

        cbx_vote_type_c = (CheckBox)findViewById(R.id.cbx_vote_type_c);

        // The checkboxes get their listener here, and the remaining clickable views get theirs in
        // initListener.
        cbx_vote_type_v.setOnClickListener(this);

        cbx_vote_type_c.setOnClickListener(this);
    }

    private void requestData(int oper, Vote vote)
    {

        // Shows the wait dialog and sends the request. A MSG_TIME_OUT is then queued for 30000 ms
        // later, and the receiver cancels it on any reply.
        showWaitDialog();

        if (oper == CREAT_VOTE)
        {

            oIStoreBiz.creatVote(vote);
        }
        else if (oper == OPERATE_VOTE)
        {

            oIStoreBiz.operVoting(vote);

        }
        else
        {
            // The query uses the voteID field; the vote argument is ignored on this path.
            oIStoreBiz.queryVote(voteID);
        }

        // 添加截止时间控制
        mHandle.sendEmptyMessageDelayed(IBaseActivity.MSG_TIME_OUT, 30000L);

    }

    private void initControl()
    {

        // Defaults a new form to voting type 0, with the comment section rows visible and the
        // grade row hidden.
        cbx_vote_type_v.setChecked(true);

        rly_two.setVisibility(View.GONE);

        if (voteID == -1)
        {
            // A new vote overrides any title passed in the intent.
            title = getString(R.string.create_vote);
        }

        getCenterTextVew().setText(title);

        // With the voting box checked, (false, 1) hides the start icon until a saved vote enables
        // it.
        setStartState(false, 1);
    }

    private void initListener()
    {

        tvw_vote_start_time_value.setOnClickListener(this);

        tvw_vote_end_time_value.setOnClickListener(this);

        rly_save.setOnClickListener(this);

        ivw_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.rly_save:// 保存
                Vote vote = queryParam();

                if (verifyVote(vote))
                {
                    // The mode comes from the label text: the create label sends operation type -1
                    // to creatVote, and anything else sends type 3 to operVoting.
                    if (getString(iCreatVote).equals(tvw_creat_vote.getText()))
                    {
                        vote.setOperType(-1);

                        requestData(CREAT_VOTE, vote);
                    }
                    else
                    {
                        vote.setOperType(3);

                        requestData(OPERATE_VOTE, vote);
                    }
                }

                break;
            case R.id.tvw_vote_start_time_value:
            case R.id.tvw_vote_end_time_value:

                // Both date fields share one picker, which writes the chosen value back into the
                // field that was clicked.
                showTimePicker(((TextView)v));

                break;

            case R.id.cbx_vote_type_v:

                if (cbx_vote_type_v.isChecked())
                {
                    lly_vote_comment.setVisibility(View.VISIBLE);

                    rly_vote_default_time.setVisibility(View.VISIBLE);

                    rly_when.setVisibility(View.VISIBLE);

                    rly_then.setVisibility(View.VISIBLE);

                    // The condition reduces to "no vote loaded, or the loaded vote is not type 1",
                    // so the start icon returns only when the vote includes voting.
                    if ((myVote != null && myVote.getVotingType() != 1) || myVote == null)
                    {
                        ivw_start.setVisibility(View.VISIBLE);
                    }

                    // With voting on, the grade row follows the second checkbox. Unchecking it
                    // clears the grade text so a stale value is not read later.
                    if (cbx_vote_type_c.isChecked())
                    {
                        rly_two.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        rly_two.setVisibility(View.GONE);

                        ett_vote_time_value_two.setText("");
                    }
                }
                else
                {

                    // Voting off hides the start icon. If grading is still on, only the grade row
                    // stays; if both are off, the whole comment section is hidden.
                    ivw_start.setVisibility(View.GONE);

                    if (cbx_vote_type_c.isChecked())
                    {
                        rly_two.setVisibility(View.VISIBLE);

                        rly_vote_default_time.setVisibility(View.GONE);

                        rly_when.setVisibility(View.GONE);

                        rly_then.setVisibility(View.GONE);
                    }
                    else
                    {
                        lly_vote_comment.setVisibility(View.GONE);

                    }
                }

                break;
            case R.id.cbx_vote_type_c:

                // The grade checkbox mirrors the voting branch. Unchecking it always clears the
                // grade text, and the section is hidden only when voting is off too.
                if (cbx_vote_type_c.isChecked())
                {
                    lly_vote_comment.setVisibility(View.VISIBLE);

                    if (cbx_vote_type_v.isChecked())
                    {
                        rly_vote_default_time.setVisibility(View.VISIBLE);

                        rly_when.setVisibility(View.VISIBLE);

                        rly_then.setVisibility(View.VISIBLE);

                        rly_two.setVisibility(View.VISIBLE);

                        ivw_start.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        rly_two.setVisibility(View.VISIBLE);

                        rly_vote_default_time.setVisibility(View.GONE);

                        rly_when.setVisibility(View.GONE);

                        rly_then.setVisibility(View.GONE);

                        ivw_start.setVisibility(View.GONE);
                    }
                }
                else
                {
                    ett_vote_time_value_two.setText("");

                    if (cbx_vote_type_v.isChecked())
                    {
                        rly_two.setVisibility(View.GONE);

                    }
                    else
                    {
                        lly_vote_comment.setVisibility(View.GONE);
                    }
                }

                break;

            case R.id.ivw_start:// 开始

                Vote startVote = queryParam();

                // The tag holds the Integer drawable id set by setStartState and is parsed back,
                // with -1 when no tag exists. A start icon sends type 1, a normal stop icon sends
                // type 0, and the enabled stop icon leaves the operation type unset here.
                if (PublicUtil.parseInt(PublicUtil.getStringNotNull(ivw_start.getTag()), -1) == ICO_VOTE_START_NORMAL)
                {
                    startVote.setOperType(1);
                }
                else if (PublicUtil.parseInt(PublicUtil.getStringNotNull(ivw_start.getTag()), -1) == ICO_VOTE_STOP_NORMAL)
                {
                    startVote.setOperType(0);
                }

                requestData(OPERATE_VOTE, startVote);

                break;

            // The header back controls end the screen the same way the back key does.
            case R.id.left_rlt:
            case R.id.left_btn_img:

                finishActivity();

                break;

            default:
                break;
        }

    }

    /**
     * 功能描述: 显示时间选择器
     */
    private void showTimePicker(final TextView tvw_v)
    {
        // The picker opens at the text already in the field.
        final CustomDateDialog dialog =
            new CustomDateDialog().setPositiveText(getResources().getString(R.string.l_sure)).setTime(
                tvw_v.getText().toString());

        dialog.onPositiveListener(new CustomDateDialog.OnCustomListener()
        {

            @Override
            public void onClick(String date)
            {
                // Parsing the picked text and formatting it again must give the exact same string.
                // Otherwise the date is rejected with a toast and the dialog stays open.
                Date d = DateUtil.timeFormatDate(date);

                String dateString = DateUtil.timeFormatString(d.getTime());

                if (date.equals(dateString))
                {
                    tvw_v.setText(date);
                    dialog.dismiss();
                }
                else
                {
                    PublicUtil.showToast(CreatVoteActivity.this.getApplicationContext(),
                        getString(R.string.tip_date_format_error));
                }
            }
        });

        dialog.show(getSupportFragmentManager(), "");
    }

    private void fillDate(Vote vote)
    {
        if (vote != null)
        {
            ett_vote_name_value.setText(PublicUtil.getStringNotNull(vote.getName()));

            ett_vote_num_value.setText(String.valueOf(vote.getScale()));

            ett_vote_password_value.setText(PublicUtil.getStringNotNull(vote.getPassword()));

            tvw_vote_start_time_value.setText(DateUtil.timeFormatString(vote.getStartDate()));

            tvw_vote_end_time_value.setText(DateUtil.timeFormatString(vote.getEndDate()));

            // Every optional section is hidden first, then shown again according to the vote's
            // type.
            lly_vote_comment.setVisibility(View.GONE);

            rly_vote_default_time.setVisibility(View.GONE);

            rly_then.setVisibility(View.GONE);

            rly_when.setVisibility(View.GONE);

            rly_two.setVisibility(View.GONE);

            int type = vote.getVotingType();
            // Types 0 and 2 include voting. The voting box is checked before setStartState and
            // setSaveButtonState run, because both act on that box's state.
            if (0 == type || 2 == type)
            {
                cbx_vote_type_v.setChecked(true);

                ett_vote_time_value.setText(String.valueOf(vote.getVotingNumber()));

                ett_vote_rule_value.setText(String.valueOf(vote.getDelayPeriod()));

                ett_vote_lecture_time_value.setText(String.valueOf(vote.getDefaultPeriod()));

                int state = vote.getVoteState();

                // Vote state -1 gives a clickable start icon, 1 a clickable stop icon with save
                // disabled, and 0 a grey stop icon. Any other state leaves the icon as it was.
                if (state == -1)
                {
                    setStartState(true, 1);

                    setSaveButtonState(true);

                }
                else if (state == 1)
                {
                    setStartState(true, 0);

                    setSaveButtonState(false);

                }
                else if (state == 0)
                {

                    setStartState(false, 0);

                    setSaveButtonState(true);
                }

                lly_vote_comment.setVisibility(View.VISIBLE);

                rly_vote_default_time.setVisibility(View.VISIBLE);

                rly_then.setVisibility(View.VISIBLE);

                rly_when.setVisibility(View.VISIBLE);
            }
            else
            {
                cbx_vote_type_v.setChecked(false);
            }

            // Types 1 and 2 include grading, so type 2 shows both the voting rows and the grade
            // row.
            if (1 == type || 2 == type)
            {
                // setChecked does not fire the OnClickListener, so this method sets visibility
                // itself instead of relying on onClick.
                cbx_vote_type_c.setChecked(true);

                ett_vote_time_value_two.setText(String.valueOf(vote.getGradeNumber()));

                lly_vote_comment.setVisibility(View.VISIBLE);

                rly_two.setVisibility(View.VISIBLE);
            }
            else
            {
                cbx_vote_type_c.setChecked(false);
            }

        }

    }

    /**
     * 功能描述: 获取页面信息 返回类型：Vote
     */

    private Vote queryParam()
    {
        // Builds a vote from the form. For example, both boxes checked gives type 2, grading only
        // gives 1, voting only gives 0, and neither gives -1.
        Vote vote = new Vote();

        vote.setVotingId(voteID);

        vote.setName(ett_vote_name_value.getText().toString());

        // Text that is not a number becomes 0, which verifyVote then rejects as a non-positive
        // scale.
        vote.setScale(PublicUtil.parseInt(ett_vote_num_value.getText().toString(), 0));

        // An empty date field leaves that date unset, so verifyVote can report the missing start
        // or end time.
        if (!TextUtils.isEmpty(tvw_vote_start_time_value.getText()))
        {
            vote.setStartDate(DateUtil.DateFormatLong(tvw_vote_start_time_value.getText().toString()));
        }
        if (!TextUtils.isEmpty(tvw_vote_end_time_value.getText()))
        {
            vote.setEndDate(DateUtil.DateFormatLong(tvw_vote_end_time_value.getText().toString()));
        }

        vote.setPassword(ett_vote_password_value.getText().toString());

        // 通信协议
        int type = -1;
        if (cbx_vote_type_c.isChecked() && cbx_vote_type_v.isChecked())
        {
            type = 2;
        }
        else if (cbx_vote_type_c.isChecked())
        {
            type = 1;
        }
        else if (cbx_vote_type_v.isChecked())
        {
            type = 0;
        }

        vote.setVotingType(type);

        // Period, count and grade values are read only from rows that are not GONE, so hidden rows
        // do not send stale input.
        if (View.GONE != rly_when.getVisibility())
        {

            vote.setDefaultPeriod(PublicUtil.parseInt(ett_vote_lecture_time_value.getText().toString(), 0));

            vote.setVotingNumber(PublicUtil.parseInt(ett_vote_time_value.getText().toString(), 0));

            vote.setDelayPeriod(PublicUtil.parseInt(ett_vote_rule_value.getText().toString(), 0));
        }

        if (View.GONE != rly_two.getVisibility())
        {
            vote.setGradeNumber(PublicUtil.parseInt(ett_vote_time_value_two.getText().toString(), 0));
        }

        return vote;

    }

    @Override
    protected void onDestroy()
    {
        // Unregisters the receiver and drops the pending timeout, so no message reaches the
        // handler after the screen is gone.
        if (mReceiver != null)
        {
            unregisterReceiver(mReceiver);
        }
        if (mHandle != null)
        {
            mHandle.removeMessages(IBaseActivity.MSG_TIME_OUT);
        }
        super.onDestroy();
    }

    private void showTip(Vote v, boolean b)
    {
        // A failure (b false) shows one generic toast. On success the text depends on the
        // operation type: 0 stop, 1 start, 3 reposition, and anything else create.
        if (!b)
        {
            PublicUtil.showToast(this, getString(R.string.tip_vote_operate_failure));
        }
        else if (v != null)
        {
            String tip;

            if (v.getOperType() == 0)
            {
                tip = getString(R.string.tip_vote_stop_success);
            }
            else if (1 == v.getOperType())
            {
                tip = getString(R.string.tip_vote_start_success);
            }
            else if (3 == v.getOperType())
            {
                tip = getString(R.string.tip_vote_reposition_success);
            }
            else
            {
                tip = getString(R.string.tip_vote_create_success);
            }

            PublicUtil.showToast(this, tip);
        }
    }

    /**
     * Does nothing unless the voting box is checked. (true, 1) shows the start icon, (false, 1)
     * hides it, (true, 0) shows a clickable stop icon, and (false, 0) shows the enabled stop icon,
     * which cannot be clicked. Each image is mirrored into the tag.
     */
    private void setStartState(boolean bClickable, int iState)
    {

        if (cbx_vote_type_v.isChecked())
        {
            ivw_start.setClickable(bClickable);

            if (iState == 1)
            {
                if (bClickable)
                {
                    ivw_start.setVisibility(View.VISIBLE);

                    ivw_start.setImageResource(ICO_VOTE_START_NORMAL);
                    ivw_start.setTag(Integer.valueOf(ICO_VOTE_START_NORMAL));

                }
                else
                {
                    ivw_start.setVisibility(View.GONE);
                }

            }
            else if (iState == 0)
            {
                if (bClickable)
                {
                    ivw_start.setVisibility(View.VISIBLE);
                    ivw_start.setImageResource(ICO_VOTE_STOP_NORMAL);
                    ivw_start.setTag(Integer.valueOf(ICO_VOTE_STOP_NORMAL));
                }
                else
                {
                    ivw_start.setVisibility(View.VISIBLE);
                    ivw_start.setImageResource(ICO_VOTE_STOP_ENABLED);
                    ivw_start.setTag(Integer.valueOf(ICO_VOTE_STOP_ENABLED));
                }
            }
        }
    }

    /**
     * Without the voting box, save is always clickable whatever the argument. With it, the
     * argument sets both clickability and background color.
     */
    private void setSaveButtonState(boolean bClickable)
    {
        if (!cbx_vote_type_v.isChecked())
        {
            rly_save.setClickable(true);
            rly_save.setBackgroundResource(R.color.vote_save_bg);
        }
        else
        {
            rly_save.setClickable(bClickable);

            if (bClickable)
            {
                rly_save.setBackgroundResource(R.color.vote_save_bg);
            }
            else
            {
                rly_save.setBackgroundResource(R.color.genreally_item);
            }
        }
    }

    /**
     * Runs checks in order and shows a toast for the first failure. It returns true only when
     * every check for the chosen type passes, and false for a null vote.
     */
    protected boolean verifyVote(Vote vote)
    {
        boolean bResult = false;

        if (vote != null)
        {

            if (TextUtils.isEmpty(vote.getName()) || vote.getName().trim().length() == 0)
            {
                PublicUtil.showToast(this, getString(R.string.tip_vote_name));

            }
            else if (vote.getScale() <= 0)
            {
                PublicUtil.showToast(this, getString(R.string.tip_vote_scale));
            }
            else if (!TextUtils.isEmpty(vote.getPassword()) && vote.getPassword().length() != 6)
            {
                PublicUtil.showToast(this, getString(R.string.tip_vote_password));
            }
            else if (vote.getStartDate() == 0)
            {
                PublicUtil.showToast(this, getString(R.string.tip_vote_start_time));
            }
            else if (vote.getEndDate() == 0)
            {
                PublicUtil.showToast(this, getString(R.string.tip_vote_end_time));
            }
            else if (vote.getEndDate() <= vote.getStartDate())
            {
                PublicUtil.showToast(this, getString(R.string.tip_vote_start_end_time));
            }
            else
            {
                int type = vote.getVotingType();
                if (-1 == type)
                {
                    PublicUtil.showToast(this, getString(R.string.tip_vote_ratting));
                }
                else if (type == 1)
                {
                    // Type 1 checks only that the grade number is not negative.
                    if (vote.getGradeNumber() < 0)
                    {
                        PublicUtil.showToast(this, getString(R.string.tip_vote_gradenumber));
                    }
                    else
                    {
                        bResult = true;
                    }
                }
                else
                {
                    // Types 0 and 2 need a non-zero default period, and the span must fit it.
                    // Dates are in milliseconds: a start of 10:00 with a 45-minute period needs an
                    // end of at least 10:45.
                    if (vote.getDefaultPeriod() == 0)
                    {
                        PublicUtil.showToast(this, getString(R.string.tip_vote_default_period));
                    }
                    else if ((vote.getEndDate() < (vote.getStartDate() + vote.getDefaultPeriod() * 60 * 1000)))
                    {
                        PublicUtil.showToast(this, getString(R.string.tip_vote_s_e_d_time));
                    }
                    else if ((vote.getDelayPeriod() != 0 && vote.getVotingNumber() == 0))
                    {
                        PublicUtil.showToast(this, getString(R.string.tip_vote_votingnumber));
                    }
                    else if ((vote.getDelayPeriod() == 0 && vote.getVotingNumber() != 0))
                    {
                        PublicUtil.showToast(this, getString(R.string.tip_vote_delayperiod));
                    }
                    else
                    {
                        bResult = true;
                    }
                }
            }
        }
        return bResult;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes through finishActivity so the result code is set. Returning false leaves the
        // event unconsumed for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishActivity();
        }
        return false;
    }

    private void finishActivity()
    {
        // The header differs from the starting title after a create or reposition succeeded, so
        // the caller receives RESULT_OK.
        if (!title.equals(getCenterTextVew().getText()))
        {
            setResult(RESULT_OK);
        }
        finish();
    }

}
