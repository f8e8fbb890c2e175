/*
 * Runs a keyword course search and lists the results; tapping one opens the detail screen that
 * matches its category. A search starts from the keyboard's search action, the search button, or a
 * pull gesture. Each calls the course biz search with page size 10 and schedules a TIMEOUT message
 * 20 seconds later. Results come back as a broadcast caught by MyDataReceiver, which forwards them
 * to mHandler as a SEARCH message. Handling SEARCH refreshes the adapter and cancels the pending
 * timeout, while TIMEOUT shows a toast and ends the refresh. The receiver is registered in
 * initListener and unregistered in onDestroy.
 */
package huawei.ilearning.apps.iapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CourseAdapter;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.mooc.MoocCourseDetailActivity;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;

import java.util.ArrayList;

public class SalesSearchActivity extends BaseActivity {

    /**
     * What codes for mHandler: SEARCH carries results, and TIMEOUT is posted 20 seconds after each
     * request.
     */
    public static final int SEARCH = 19;

    public static final int TIMEOUT = 20;

    public static final String TYPE_FLAG = "typeFlag";

    private CoursesBiz biz;

    /**
     * The last submitted query. Pull-to-refresh and load-more repeat it, and the item click passes
     * it to detail screens.
     */
    private String key;

    @ViewInject(R.id.left_btn)
    private RelativeLayout left_btn;

    @ViewInject(R.id.left_img)
    private ImageButton left_img;

    @ViewInject(R.id.ivw_del)
    private ImageView ivw_del;

    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.search_result_lst)
    private ListView search_result_lst;

    @ViewInject(R.id.btn_search)
    private Button btn_search;

    @ViewInject(R.id.main_pull_refresh_view)
    private PullToRefreshView refreshView;

    @ViewInject(R.id.emptyTxt)
    private TextView emptyTxt;

    @ViewInject(R.id.empty_layout)
    private View emptyView;

    private CourseAdapter mAdapter;

    private MyDataReceiver mReceiver;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread creating the
     * activity, and the list updates run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message closes the progress dialog opened by requestData, whether it brings
            // results or a timeout.
            if (show != null && show.isShowing()) {
                show.dismiss();
            }
            switch (msg.what) {
            case SEARCH:
                BaseMsg bm = (BaseMsg) msg.getData().getSerializable("baseMsg");
                // The page was set by loadingFirstPage or loadingNextPage when the request was
                // sent.
                int currentPage = mAdapter.getCurrentPage();
                int totalPage = bm.getPageTotal();
                ArrayList<Course> courses = (ArrayList<Course>) msg.obj;
                mAdapter.refresh(courses);
                search_result_lst.setEmptyView(emptyView);
                refreshView.onRefreshOrLoadComplete(currentPage, totalPage);
                // Removes every pending TIMEOUT so a reply that arrives in time does not also
                // raise the time-out toast.
                mHandler.removeMessages(TIMEOUT);
                break;
            case TIMEOUT:
                ToastUtils.toastShort(SalesSearchActivity.this, getResources().getString(R.string.l_time_out));
                search_result_lst.setEmptyView(emptyView);
                // The no-argument form stops the refresh without page information.
                refreshView.onRefreshOrLoadComplete();
                break;
            default:
                break;
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_search);
        // initData injects the views, so it must run before initListener, which uses refreshView.
        initData();
        initListener();
    }

    private void initData() {
        IOCUtils.inject(this);
        // The adapter starts without data, and SEARCH messages fill it.
        mAdapter = new CourseAdapter(this, null);
        mAdapter.setSearchFlag(true);
        search_result_lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Course course = mAdapter.getItem(position);
                Intent intent = new Intent();
                // Category routing: 1 course, 2 topic, 3 video, 16 case, 15 book and 17 MOOC. Any
                // other value returns before an intent is started.
                if (course.getCategory() == 1) {
                    intent.setClass(getApplicationContext(), CourseDetail.class);
                    intent.putExtra("course", course);
                } else if (course.getCategory() == 2) {
                    // A topic is always opened with feature set to 1, and this changes the item
                    // held by the adapter.
                    if(course.getFeature()!=1){
                        course.setFeature(1);
                    }
                    intent.setClass(getApplicationContext(), TopicDetailActivity.class);
                    intent.putExtra("course", course);
                } else if(course.getCategory() ==3){
                    intent.setClass(getApplicationContext(), VideoDetail.class);
                    intent.putExtra("course", course);
                } else if (course.getCategory() == 16) {
                    intent.setClass(getApplicationContext(), CaseDetailActivity.class);
                    intent.putExtra("course", course);
                }else if (course.getCategory() == 15) {
                    intent.setClass(getApplicationContext(), BookDetailActivity.class);
                    // The id is turned into text and parsed back to an int with -1 as the
                    // fallback. For example, id 42 becomes "42" and then 42.
                    intent.putExtra("intent_extra_book_id",PublicUtil.parseInt(course.getId()+"", -1));
                }else if (course.getCategory() == 17) {
                    intent.setClass(getApplicationContext(), MoocCourseDetailActivity.class);
                    // The MOOC screen gets the raw id and a from-home flag instead of the course
                    // object.
                    intent.putExtra("intent_extra_mooc_course_id", course.getId());
                    intent.putExtra("intent_extra_is_from_home", true);
                } else {
                    return;
                }
                // Added for every category that has a matching branch above.
                intent.putExtra("key", key);
                SalesSearchActivity.this.startActivity(intent);
            }
        });
        search_result_lst.setAdapter(mAdapter);
        // 为输入框添加监听器
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon in step with the text after every edit, including the one
                // made by the clear icon itself.
                setDrawable();
            }
        });
        emptyTxt.setText(getResources().getString(R.string.l_no_search));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // 3 is EditorInfo.IME_ACTION_SEARCH; returning true consumes the keyboard action.
                if (3 == actionId) {
                    requestData();
                    ret = true;
                }
                return ret;
            }
        });
    }

    private void setDrawable() {
        if (et_search.length() < 1) {
            // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift as
            // text appears.
            ivw_del.setVisibility(View.INVISIBLE);
        } else {
            ivw_del.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // biz must exist before any pull or submit, because every search goes through it.
        biz = CourseBizFactory.getInstance(getApplicationContext());
        mReceiver = new MyDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.action.search.result");
        // From API 33 a receiver registered at runtime must state whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        refreshView.setPullListener(new PullToRefreshView.onPullListener() {
            @Override
            public void onRefresh() {
                // Repeats the last key from the first page; 10 matches the page size requestData
                // uses.
                biz.search(key, mAdapter.loadingFirstPage(), 10, 0);
                // Each request queues its own TIMEOUT, and a SEARCH message clears all of them.
                mHandler.sendEmptyMessageDelayed(TIMEOUT, 20 * 1000);
            }

            @Override
            public void onLoadMore() {
                biz.search(key, mAdapter.loadingNextPage(), 10, 0);
                mHandler.sendEmptyMessageDelayed(TIMEOUT, 20 * 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering when initListener never created the receiver.
        if (mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }

    private void requestData() {
        key = et_search.getText().toString();
        // An empty query only shows a toast: no dialog, request or timeout is started.
        if (PublicUtil.isEmpty(key)) {
            ToastUtils.toastShort(SalesSearchActivity.this, getResources().getString(R.string.l_not_empty));
        } else {
            show = ProgressDialog.show(this, "", getResources().getString(R.string.l_load));
            // Back can dismiss the dialog, but the search keeps running and its reply is still
            // handled.
            show.setCancelable(true);
            mAdapter.setPointKey(key);
            biz.search(key, mAdapter.loadingFirstPage(), 10, 0);
            mHandler.sendEmptyMessageDelayed(TIMEOUT, 20 * 1000);
        }
    }

    @OnClick({ R.id.btn_search, R.id.left_btn, R.id.left_img, R.id.ivw_del})
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_search:// 搜索功能
            requestData();
            break;
        case R.id.left_btn:
        case R.id.left_img:
            finish();
            break;
        case R.id.ivw_del:
            // Setting the empty text fires afterTextChanged, which hides the clear icon.
            key = "";
            et_search.setText(key);
            break;
        default:
            break;
        }
    }

    private class MyDataReceiver extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter registers only this action.
            if ("com.huawei.action.search.result".equals(intent.getAction())) {
                ArrayList<Course> list = (ArrayList<Course>) intent.getSerializableExtra("searchLst");
                BaseMsg b = (BaseMsg) intent.getSerializableExtra("baseMsg");
                Bundle bundle = new Bundle();
                // The paging info travels in the Bundle and the course list in msg.obj, and
                // handleMessage reads both back under the same names.
                bundle.putSerializable("baseMsg", b);
                Message msg = mHandler.obtainMessage();
                msg.what = SEARCH;
                msg.obj = list;
                msg.setData(bundle);
                // The results are handed to mHandler so the list is updated in handleMessage,
                // alongside the timeout handling.
                mHandler.sendMessage(msg);
            }
        }
    };

}
