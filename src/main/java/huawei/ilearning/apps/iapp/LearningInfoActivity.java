/*
 * Shows a paged list of information messages for one task, loaded through pull-to-refresh.
 * onCreate injects the views, reads the task id, app id and header color from the intent, and then
 * calls initData. initData wires the pull gestures to loadData, passing the page the adapter
 * computes, and starts the first refresh. Each load calls IAppService with request flag 34 and the
 * adapter's page size. The callback parses the JSON reply, replaces the rows on page 1 or appends
 * them on later pages, and reports the page position back to the refresh view. Tapping a message
 * of type 1 or 2 opens its detail screen.
 */
package huawei.ilearning.apps.iapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.activity.more.MessageDetailActivity;
import com.huawei.it.ilearning.sales.adapter.MessageListAdapter;
import com.huawei.it.ilearning.sales.biz.vo.MessageItem;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;

import huawei.ilearning.apps.iapp.service.IAppService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.List;

import org.json.JSONObject;

/**
 * 资讯界面
 */
public class LearningInfoActivity extends BaseActivity {

    /**
     * Intent key callers use to pass the task id; initIntent reads -1 when it is absent.
     */
    public static final String EXTRA_TASKID = "extra.taskId";

    /**
     * Request code sent with every load; the callback does not check it.
     */
    private static final int QUERY_FLAG_GET_LEARNING_INFO = 34;

    @ViewInject(R.id.rly_left)
    private RelativeLayout rly_left;

    @ViewInject(R.id.view_left)
    private View view_left;

    @ViewInject(R.id.tvw_title)
    private TextView tvw_title;

    @ViewInject(R.id.rly_title)
    private RelativeLayout rly_title;

    private int taskId;

    private int appId;

    private String headBGColor;

    private List<MessageItem> msgList;

    @ViewInject(R.id.refresh_view)
    private PullToRefreshView refreshView;

    @ViewInject(R.id.pdlv_message)
    private ListView lvMessages;

    private MessageListAdapter mAdapter;

    /**
     * Set from the reply's totalPage field. optInt gives 0 when the field is absent, and the value
     * stays 0 until the first parse.
     */
    private int totalPage;

    @ViewInject(R.id.emptyTxt)
    private TextView emptyTxt;

    @ViewInject(R.id.empty_layout)
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iapp_larninginfo_main);
        // Injection runs after setContentView so the annotated fields resolve against this layout,
        // and before initData, which uses them.
        IOCUtils.inject(this);

        initIntent();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        taskId = intent.getIntExtra(EXTRA_TASKID, -1);
        appId = intent.getIntExtra("huawei.ilearning.apps.iapphomeactivity.intent_appid", -1);
        headBGColor = intent.getStringExtra("huawei.ilearning.apps.iapphomeactivity.intent_headbgcolor");
    }

    private void initData() {

        if (!TextUtils.isEmpty(headBGColor)) {
            rly_title.setBackgroundColor(Color.parseColor(headBGColor));
        }
        tvw_title.setText(getString(R.string.l_information));

        emptyTxt.setText(getString(R.string.l_no_data));

        // The listener reads mAdapter only when it fires, and the adapter is created below before
        // executeRefresh starts the first load.
        refreshView.setPullListener(new PullToRefreshView.onPullListener() {
            @Override
            public void onRefresh() {
                // The adapter tracks which page is being loaded; onSuccess reads it back with
                // getCurrentPage to choose between replacing and appending.
                loadData(mAdapter.loadingFirstPage());
            }

            @Override
            public void onLoadMore() {
                loadData(mAdapter.loadingNextPage());
            }
        });
        // msgList is null at this point, so the adapter starts empty.
        mAdapter = new MessageListAdapter(this, msgList, true);

        lvMessages.setAdapter(mAdapter);
        // Starts the first load through the onRefresh path above.
        refreshView.executeRefresh();
        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MessageItem item = mAdapter.getItem(position);
                int msgType = item.getMsgType();
                // Messages of any other type open nothing.
                if (msgType == 1 || msgType == 2) {
                    Intent intent = new Intent(LearningInfoActivity.this, MessageDetailActivity.class);
                    // The whole item goes into the intent, so MessageItem must be Serializable or
                    // Parcelable for this putExtra to compile.
                    intent.putExtra("msgDetail", item);
                    startActivity(intent);
                }

            }
        });

    }

    private EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {

        @Override
        public void onSuccess(int requestCode, ResultEntity re) {
        }

        @Override
        public void onSuccess(int requestCode, String jsonResult) {

            try {
                JSONObject json = new JSONObject(jsonResult);
                List<MessageItem> list = MessageItem.parseJsonList(json, true);
                // A null parse result leaves both the list and the refresh view untouched here.
                if (list != null) {
                    if (list.size() == 0) {
                        // The empty view appears only while the adapter has no rows. An empty
                        // later page therefore leaves earlier rows on screen.
                        lvMessages.setEmptyView(emptyView);
                    }
                    totalPage = json.optInt("totalPage");
                    // Example: a reply for page 1 replaces the adapter's data, and a reply for
                    // page 3 is appended to the rows already shown.
                    if (mAdapter.getCurrentPage() == 1) {
                        mAdapter.refresh(list);
                    } else {
                        mAdapter.getData().addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    refreshView.onRefreshOrLoadComplete(mAdapter.getCurrentPage(), totalPage);
                }
            } catch (Exception e) {
                // A malformed reply is only printed, and the list keeps its previous rows.
                e.printStackTrace();
            }

        }

        @Override
        public void onFinish(int requestCode) {
            // Reports the end of the load again with the same numbers, so the refresh view is told
            // even when parsing threw before the success path reached it.
            refreshView.onRefreshOrLoadComplete(mAdapter.getCurrentPage(), totalPage);
        }

    };

    @OnClick({ R.id.rly_left, R.id.view_left })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rly_left:
        case R.id.view_left:
            this.finish();
            break;
        default:
            break;
        }
    }

    public void loadData(int page) {
        // The page comes from loadingFirstPage or loadingNextPage. appId and taskId are -1 when
        // the intent lacked them.
        IAppService.getLearningInfoList(this, QUERY_FLAG_GET_LEARNING_INFO, callback, appId, taskId, page, mAdapter.getPageSize());
    }

}
