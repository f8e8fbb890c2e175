/*
 * Lists the votes the user created and lets them open, create or delete one. Data arrives by
 * broadcast: the receiver turns a list broadcast or a delete-result broadcast into a handler
 * message, and the handler updates the adapter on the main thread. Opening or creating a vote
 * starts the editor for a result, and a RESULT_OK return triggers a new request. A delete shows a
 * wait dialog, which only the delete-result message dismisses.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.adapter.MyVoteListAdapter;
import com.huawei.it.ilearning.sales.biz.impl.IStoreBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Vote;
import com.huawei.it.ilearning.sales.customwidget.CustomDelPopupWindow;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;

public class MyVoteFragment extends BaseFragment {
  /**
   * Set in onAttach; every view, receiver and service call in this fragment uses it.
   */
  private Activity mContext;
  private View myVoteView;
  private ListView myvote_list;

  private View tv_addVote;
  private MyVoteListAdapter adapter;
  /**
   * Backing list for the adapter; it is replaced whole on each list broadcast and edited in place
   * on delete.
   */
  private ArrayList<Vote> myVoteList;
  private static final int MYVOTES = 19;
  /**
   * 删除投票的标识
   */
  private static final int DETELE = 20;
  private static final int ABOUTME = 1;
  /**
   * Requests page 1 with room for 2999 votes, so the whole list comes back in a single page.
   */
  private static final int MYVOTE_PAGE_SIZE = 2999;
  private MyDataReceiver mReceiver;
  private boolean isResume;
  private CustomDelPopupWindow pop;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mContext = activity;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the registration made from onCreateView against the same activity.
    mContext.unregisterReceiver(mReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    myVoteView = inflater.inflate(R.layout.myvote_list, null);
    initLayout();
    initListener();
    return myVoteView;
  }

  private void initLayout() {
    tv_addVote = myVoteView.findViewById(R.id.rl_create_myvote_iv);
    myvote_list = (ListView) myVoteView.findViewById(R.id.myvote_lsv);
    myVoteList = new ArrayList<Vote>();
    adapter = new MyVoteListAdapter(mContext, null);
    myvote_list.setAdapter(adapter);
    pop = new CustomDelPopupWindow(mContext);
  }

  private void initListener() {
    mReceiver = new MyDataReceiver(); // 初始化广播接收器
    IntentFilter filter = new IntentFilter();
    filter.addAction("action_vote_list1");
    filter.addAction("myvote_detele");
    // Registered on the host activity, so it lives until onDestroy rather than with the view.
    mContext.registerReceiver(mReceiver, filter);
    tv_addVote.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(mContext, CreatVoteActivity.class);
        // Request code 100 is shared with the item click; onActivityResult ignores the code and
        // checks only the result.
        startActivityForResult(intent, 100);
      }
    });
    myvote_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        Intent intent = new Intent(mContext, CreatVoteActivity.class);
        intent.putExtra("com.huawei.it.ilearning.android.activity.lightapp.creatvoteactivity.voteid",
            adapter.getItem(position).getVotingId());
        intent.putExtra("com.huawei.it.ilearning.android.activity.lightapp.creatvoteactivity.title",
            adapter.getItem(position).getName());
        startActivityForResult(intent, 100);
      }
    });

    myvote_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

      // Returning true consumes the long press, so the ordinary item click does not fire as well.
      public boolean onItemLongClick(AdapterView<?> parent, View view,
          int position, long id) {


          // 点击操作
          pop.showPopupWindow(view, position);

        return true;
      }
    });
    pop.setOnPopupListener(new CustomDelPopupWindow.PopupListener() {
      @Override
      public void delItem(View view, int position) {

        // A position of -1 or one past the current count only redraws the list, with no request
        // made.
        if (position != -1 && position < adapter.getCount()) {
          showWaitDialog();
          IStoreBizImpl iStoreBizImpl=new IStoreBizImpl(mContext);
          // The wait dialog shown above is dismissed only in the handler's DETELE branch.
          iStoreBizImpl.deleteVote(adapter.getItemId(position));
        } else {
          adapter.notifyDataSetChanged();
        }
      }

      @Override
      public void delAll(View view) {
      }
    });
  }

  @Override
  public void onLanguageChange(int index) {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      requestData();
    }
  }

  /**
   * Requests only when the adapter has nothing to show, so repeated calls do not refetch a filled
   * list.
   */
  protected void refreshDate() {
    if (adapter != null) {
      if (adapter.getData() == null || adapter.getData().size() == 0) {
        isResume = false;
        requestData();
      }
    }
  }

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {// handle to show the data

    public void handleMessage(Message msg) {
      switch (msg.what) {

        /* vote list show */
        case MYVOTES:
          // The broadcast's list replaces the backing list; it is null if the extra was absent.
          myVoteList = (ArrayList<Vote>) msg.obj;
          adapter.refreshData(myVoteList);
          break;

        case DETELE:
          // -1 means the delete failed; any other value is the id of the removed vote.
          int delVoteId = (Integer) msg.obj;
          if (delVoteId != -1) {
            // Removes the first vote with that id; the loop breaks right after remove, which keeps
            // the for-each iterator from throwing on the changed list.
            for(Vote vote:myVoteList) {
              if(vote.getVotingId()==delVoteId) {
                myVoteList.remove(vote);
                break;
              }
            }
            
          adapter.refreshData(myVoteList);
          // Broadcasts allvote_refresh so that other screens registered for it can reload.
          Intent intent = new Intent("allvote_refresh");
          mContext.sendBroadcast(intent);
          PublicUtil.showToast(mContext,
              mContext.getString(R.string.l_vote_delete_item_success));
          } else {
            PublicUtil.showToast(mContext,
                mContext.getString(R.string.l_vote_delete_item_faile));
          }

          dismissWaitDialog();
          break;

        default:
          break;
      }
    }

  };

  private class MyDataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // An intent with neither action still sends a message with what 0, which the handler's
      // default branch ignores.
      Message msg = mHandler.obtainMessage();              
      if ("action_vote_list1".equals(intent.getAction())) {
        ArrayList<Vote> list = (ArrayList<Vote>) intent
            .getSerializableExtra("extra_vote_list");
        msg.what = MYVOTES;
        msg.obj = list;              
      } else if ("myvote_detele".equals(intent.getAction())) {        
        int delVoteId=intent.getIntExtra("extra_myvote_detele", -1);
        msg.what = DETELE;
        msg.obj=delVoteId;
      }
      mHandler.sendMessage(msg);
    }
  }

  /**
   * The call's result is not used here; the adapter is filled only through the MYVOTES message.
   */
  private void requestData() {
    isResume = true;
    new IStoreBizImpl(mContext).getVotes(1,null,
        1, MYVOTE_PAGE_SIZE);

  }
}
