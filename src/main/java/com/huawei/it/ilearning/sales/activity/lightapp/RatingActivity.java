/*
 * Shows the rating results of one vote and keeps them current. The vote comes either as a ready
 * result object or as a plain vote whose id, name and scale are copied into a new one. getData
 * asks the store for the latest result with this screen as listener. onSucceed parses the reply,
 * and refreshData pushes it into the adapter. onFinish re-arms a ten-second poll while the vote
 * type is 1 and the screen is alive; pull-to-refresh and a successful rating also call getData.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.adapter.RatingAdapter;
import com.huawei.it.ilearning.sales.biz.IStoreBiz;
import com.huawei.it.ilearning.sales.biz.impl.IStoreBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Vote;
import com.huawei.it.ilearning.sales.biz.vo.ret.Entity;
import com.huawei.it.ilearning.sales.biz.vo.ret.VotingResVO;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.HttpProvider;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import org.json.JSONObject;

/**
 * 投票轻应用查看历史投票结果: 问卷评分
 */
public class RatingActivity extends BaseActivity implements View.OnClickListener,
    HttpProvider.QueryListener {
  private static final int MSG_REFRESH_RATING = 35;
  /**
   * Poll delay in milliseconds, so there are 10 seconds between the end of one load and the next
   * request.
   */
  private static final long REFRESH_INTERVAL = 10000;
  private LinearLayout ll_back;
  private TextView tv_title;
  private Button btn_back;
  private ListView listView;
  private RatingAdapter adapter;

  private PullToRefreshView refreshView;
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case MSG_REFRESH_RATING:
        getData();
        break;
      default:
        break;
      }
    }

  };
  /**
   * Cleared in onDestroy so that a load finishing after the screen closes schedules no further
   * poll.
   */
  private boolean runFlag = true;
  private VotingResVO votingResVO;
  private String votingLogId;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rating);
    votingResVO = (VotingResVO) getIntent().getSerializableExtra("votingResVO");
    // Without a result object the screen is built from the vote extra, which must then be present
    // because its fields are read directly.
    if(votingResVO == null) {
      voteToVotingResVO();
    }
    initLayout();
    adapter.setOnRatingSuccessListener(new RatingAdapter.OnRatingSuccessListener() {

      @Override
      public void onRatingSuccess() {
        getData();
      }
    });
    getData();
  }

 



  private void initLayout() {
    btn_back = (Button) findViewById(R.id.btn_back);
    ll_back = (LinearLayout) findViewById(R.id.ll_back);
    listView = (ListView) findViewById(R.id.listview);
    tv_title= (TextView) findViewById(R.id.tv_title);
    btn_back.setOnClickListener(this);
    ll_back.setOnClickListener(this);
    refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
    // The adapter must exist before refreshData, which reads from it and fills it.
    adapter = new RatingAdapter(this,null);
    listView.setAdapter(adapter);
    refreshData(votingResVO);
    refreshView.setPullListener(new PullToRefreshView.onPullListener() {

      @Override
      public void onRefresh() {
        getData();
      }

      @Override
      public void onLoadMore() {
      }
    });
    tv_title.setText(votingResVO.name);
    //处理UI
    refreshView.setLoadable(false);
    refreshView.hidenFooterView();
    refreshView.setHeadColorAndTextColor("#008FD8", "#FFFFFF");
  }

  private void getData() {
    IStoreBiz biz = new IStoreBizImpl(this);
   // The trailing 0 reaches the listener callbacks as param, which they ignore.
   biz.refreshVoting(votingResVO.votingId,this,0);
  }

  /**
   * Keeps the rating flag across polls of the same round. A new votingLogId resets it to "0" and
   * is remembered, while the same id copies the flag from the adapter's first item. E.g. the first
   * load with id A resets the flag, a later poll with A keeps the adapter's flag, and one with B
   * resets it again.
   */
  private void refreshData(VotingResVO votingResVO) {
    if(!PushMesUtil.getStringNotNull(votingLogId).equals(votingResVO.votingLogId)) {
      votingResVO.ratingFlag="0";
      votingLogId=votingResVO.votingLogId;
    } else if(adapter.getCount()>0){
      votingResVO.ratingFlag=adapter.getItem(0).ratingFlag;
    }
    // The new object becomes the one that getData, onFinish and the title read from.
    this.votingResVO = votingResVO;
    adapter.refreshDate(votingResVO);

  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
    case R.id.ll_back:
    case R.id.btn_back:
      finish();
      break;

    default:
      break;
    }
  }

  @Override
  public void onSucceed(String jsonResult, int param) {
    try {
      JSONObject obj = new JSONObject(jsonResult);
      int flag = obj.getInt("flag");
      // A positive flag marks success; the result itself is a nested JSON string under
      // votingResVO, which Gson parses.
      if (flag > 0) {
        LogUtil.d("votingResult", "jsonResult=" + jsonResult);
        VotingResVO votingResVO = new Gson().fromJson(obj
            .getString("votingResVO"), VotingResVO.class);
        if (null == votingResVO) {
          showToast(getString(R.string.l_get_data_failure));
        } else {
          refreshData(votingResVO);
        }
      } else {
        showToast(getString(R.string.l_get_data_failure));
      }
    } catch (Exception e) {
      // Any parse error, including a missing key, ends in the same failure toast.
      e.printStackTrace();
      showToast(getString(R.string.l_get_data_failure));
    }
  }

  @Override
  public void onSucceed(Entity<?> ret, int param) {
  }

  @Override
  public void onFailure(int flag, String flagMsg, int param) {
    PublicUtil.showToast(this, getString(R.string.l_rating_failure));
  }

  @Override
  public void onNoNetWork(int param) {
    PublicUtil.showToast(this, getString(R.string.l_rating_failure));
  }

  @Override
  public void onNetTimeout(int param) {
    PublicUtil.showToast(this, getString(R.string.l_rating_failure));
  }

  @Override
  public void onFinish(int param) {
    // Closes the refresh header, then re-arms the poll only for vote type 1 while the screen is
    // alive.
    refreshView.onRefreshOrLoadComplete(0, 0);
    if (votingResVO.votingType==1&&runFlag) {
      // keep a single pending refresh so repeated loads don't stack up polling
      handler.removeMessages(MSG_REFRESH_RATING);
      handler.sendEmptyMessageDelayed(MSG_REFRESH_RATING, REFRESH_INTERVAL);
    } 

  }
  private void voteToVotingResVO() {
    Vote vote = (Vote) getIntent().getSerializableExtra("com.huawei.it.ilearning.android.activity.lightapp.creatvoteactivity.vote");
    votingResVO = new VotingResVO();
    votingResVO.votingId = vote.getVotingId();
    votingResVO.name = vote.getName();
    votingResVO.scale = vote.getScale();
    // This path queues a poll before the first load; the removeMessages in onFinish keeps it from
    // doubling up with the poll scheduled there.
    handler.sendEmptyMessageDelayed(MSG_REFRESH_RATING, REFRESH_INTERVAL);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clearing the flag and the pending message stops polling from here on.
    runFlag = false;
    handler.removeMessages(MSG_REFRESH_RATING);
  }
}
