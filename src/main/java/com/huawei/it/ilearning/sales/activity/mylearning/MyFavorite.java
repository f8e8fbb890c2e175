/*
 * Shows the user's favorite items in a paged pull-to-refresh list and opens the matching detail
 * screen on a tap. A pull calls requestFavoriteList on the course biz and posts a delayed TIMEOUT
 * message. The answer comes back as a favorite-list broadcast, which the data receiver's listener
 * turns into a COURSE_LIST message. mHandler then fills the adapter, reports the page numbers to
 * the refresh view and cancels the timeout. A long press opens a delete popup whose delItem drops
 * the row at once, then deletes the favorite on the server and in the cache on a background
 * thread.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.UserBiz;
import com.huawei.it.ilearning.sales.biz.impl.UserBizImpl;
import com.huawei.it.ilearning.sales.biz.receiver.ListGetDataReceiver;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.CustomDelPopupWindow;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.db.CourseCacheDbBiz;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.cases.CaseDetailActivity;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyFavorite extends CourseBaseActivity {


    /**
     * Message code the data receiver's listener uses for a page of favorites; mHandler reads the
     * list from obj and the paging data from the message Bundle.
     */
    private static final int COURSE_LIST = 18;
    /**
     * Timeout message code, posted by the pull listeners 20 s after each request; the data
     * receiver removes it on any answer, a failure or no-network one included.
     */
    private static final int TIMEOUT = ListGetDataReceiver.MSG_TIMEOUT;

    /**
     * Holds the rows; its loadingFirstPage, loadingNextPage and getPageSize values go into every
     * favorite-list request.
     */
    private FavoriteAdopter mAdapter;//适配器
    private PullToRefreshView refreshView;// 分页的listview
    private ListView listview; // list view
    private View emptyView;
    /**
     * Obtained from CourseBizFactory in onCreate; sends the requests from onResume and from both
     * pull callbacks.
     */
    private CoursesBiz biz;

    /**
     * 收藏列表dialog
     */
    private CustomDelPopupWindow pop;
    /**
     * 广播接收者
     */
    private ListGetDataReceiver mDataReceiver;
    private TextView emptyTxt;
    protected int totalPage;

    /**
     * Runs on the main thread; the data receiver's listener and the pull listeners reach the list,
     * refresh view and empty view by posting messages here.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case COURSE_LIST:
                    // The list comes from msg.obj and the paging data from the Bundle key
                    // "baseMsg", the key registerDataReceiver stores it under.
                    ArrayList<Course> courses = (ArrayList<Course>) msg.obj;
                    BaseMsg bm = (BaseMsg) msg.getData().getSerializable("baseMsg");
                    int currpage = bm.getCurrentPage();
                    int totalPage = bm.getPageTotal();
                    mAdapter.refresh(courses);
                    // 获取新的列表
                    if (currpage == 1) {
                        refreshView.onRefreshOrLoadComplete(currpage, totalPage, courses,
                                "4");
                    } else {
                        refreshView.onRefreshOrLoadComplete(currpage, totalPage);
                    }
                    // The empty view is attached only once data or a timeout arrives, so it does
                    // not show while the first request is pending.
                    listview.setEmptyView(emptyView);
                    mHandler.removeMessages(TIMEOUT);
                    break;

                // CACHE_COURSE_LIST carries a list with no paging data; a null list is ignored and
                // the current contents are kept.
                case PullToRefreshView.CACHE_COURSE_LIST: {
                    ArrayList<Course> list = (ArrayList<Course>) msg.obj;
                    if (list != null) {
                        mAdapter.refresh(list);
                    }
                    break;
                }
                case TIMEOUT:

                    // Reached when no answer removed TIMEOUT within 20 s: shows the time-out
                    // toast, calls onRefreshOrLoadComplete with no page data and attaches the
                    // empty view.
                    PublicUtil.squareToast(MyFavorite.this, getResources().getString(R.string.l_time_out), null, Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshOrLoadComplete();
                    listview.setEmptyView(emptyView);
                    break;

                default:
                    break;
            }
        }

    };

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfavorite_main);
        initTopLayout(48);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        listview = (ListView) findViewById(R.id.listview_myfavorite);
        emptyView = findViewById(R.id.empty_layout);
        emptyTxt = (TextView) findViewById(R.id.emptyTxt);

        // Created before initListening, which attaches the delete callback to it.
        pop = new CustomDelPopupWindow(this);
        // Starts with no data; rows only arrive through mHandler.
        mAdapter = new FavoriteAdopter(this, null);
        listview.setAdapter(mAdapter);
        biz = CourseBizFactory.getInstance(this);
        getCenterTextVew().setText(
                getResources().getString(R.string.l_favourite));
        // Must run before requestData: it creates the data receiver and sets the pull listener
        // that the first refresh works with.
        initListening();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the first page again on every resume, including the one right after onCreate;
        // unlike the pull callbacks it posts no TIMEOUT message.
        biz.requestFavoriteList(null, mAdapter.loadingFirstPage(), mAdapter.getPageSize(), "");
    }

    private void initListening() {
        registerDataReceiver();
        registerPullListener();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long id) {
                // A null item is ignored.
                Course oFavoriteRetVoE = mAdapter.getItem(position);
                if (oFavoriteRetVoE != null) {
                    Intent intent = new Intent();
                    int tagetType = oFavoriteRetVoE.getCategory();// 课程类型
                    int purview = oFavoriteRetVoE.purview;
                    // Only purview 1 opens a detail screen; any other value shows the
                    // no-permission toast. Example: category 3 with purview 1 starts VideoDetail
                    // with the Course under the extra "course".
                    if (purview == 1) { // 判断课程权限
                        if (tagetType == 1) {
                            intent.setClass(MyFavorite.this,
                                    CourseDetail.class);
                        } else if (tagetType == 2) {
                            intent.setClass(MyFavorite.this,
                                    TopicDetailActivity.class);
                        } else if (tagetType == 3) {
                            intent.setClass(MyFavorite.this,
                                    VideoDetail.class);
                        } else if (tagetType == 16) {
                            intent.setClass(MyFavorite.this,
                                    CaseDetailActivity.class);
                        }

                        // A category other than 1, 2, 3 or 16 leaves the intent without a target
                        // class, so it is not started.
                        intent.putExtra("course",
                                oFavoriteRetVoE);
                        if (intent.getComponent() != null) {
                            startActivity(intent);
                        }
                    } else {
                        PublicUtil.showToast(MyFavorite.this, getString(R.string.l_no_popedom));
                    }
                }
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int pos, long id) {

                // The popup gets the row position and hands it back to delItem; returning true
                // consumes the long press, so no normal item click follows.
                pop.showPopupWindow(v, pos);
                return true;
            }
        });

        pop.setOnPopupListener(new CustomDelPopupWindow.PopupListener() {

            @Override
            public void delItem(View v, int pos) {
                // Guards against a stale position, e.g. pos 5 after the list shrank to 5 rows, and
                // against -1; such positions only redraw the list.
                if (pos != -1 && pos < mAdapter.getCount()) {
                    // Read before the removal and kept final for the background thread.
                    final Course oFavoriteRetVoE = mAdapter
                            .getItem(pos);
                    // The row leaves the adapter's data at once; the server and cache calls run
                    // afterwards, and their outcome is not checked here.
                    mAdapter.getData().remove(pos);
                    mAdapter.notifyDataSetChanged();

                    // 删除服务端收藏及本地缓存
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Network and database calls run off the main thread; category and id
                            // are sent as strings.
                            UserBiz biz = new UserBizImpl(getApplicationContext());
                            biz.deleteMyFavorite(oFavoriteRetVoE.getCategory() + "",
                                    oFavoriteRetVoE.getId() + "", false);
                            new CourseCacheDbBiz(getApplicationContext())
                                    .delCourseByLabel("4");
                        }
                    }).start();

                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void delAll(View v) {
            }
        });

    }

    /**
     * The receiver is built with the handler, refresh view and adapter and the favorite-list
     * action; the listener repacks each matching broadcast into a COURSE_LIST message so the list
     * is updated in mHandler.
     */
    private void registerDataReceiver() {
        mDataReceiver = new ListGetDataReceiver(this, mHandler, refreshView,
                mAdapter, "com.huawei.action.favorite.list");
        mDataReceiver.setOnGetDataListener(new ListGetDataReceiver.OnGetDataListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onReceive(Intent intent) {
                if ("com.huawei.action.favorite.list".equals(intent
                        .getAction())) {
                    BaseMsg baseMsg = (BaseMsg) intent
                            .getSerializableExtra("baseMsg");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("baseMsg", baseMsg);

                    ArrayList<Course> aObjectList = (ArrayList<Course>) intent
                            .getSerializableExtra("courselist");
                    Message message = mHandler.obtainMessage();
                    message.what = COURSE_LIST;
                    message.obj = aObjectList;
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    private void registerPullListener() {
        refreshView.setPullListener(new PullToRefreshView.onPullListener() {

            @Override
            public void onRefresh() {
                biz.requestFavoriteList(null, mAdapter.loadingFirstPage(), mAdapter.getPageSize(), "");
                // Delayed message as a 20 s fallback; mHandler shows the timeout toast when it
                // fires.
                mHandler.sendEmptyMessageDelayed(TIMEOUT,
                        20000L);
            }

            @Override
            public void onLoadMore() {
                // Load more asks for the adapter's next page with the same page size and arms the
                // same 20 s timeout.
                biz.requestFavoriteList(null, mAdapter.loadingNextPage(), mAdapter.getPageSize(), "");
                mHandler.sendEmptyMessageDelayed(TIMEOUT,
                        20000L);
            }
        });
    }

    private void requestData() {
        if (refreshView != null) {
            refreshView.executeRefresh(true);
        }
    }

    @Override
    public void onLanguageChange(int language) {
        // Only the empty-list text is reloaded here; the title set in onCreate is not.
        emptyTxt.setText(getResources().getString(
                R.string.l_no_favorite));
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and drops every pending message, a TIMEOUT included, so no
        // toast or list update runs after the activity is gone.
        super.onDestroy();
        if (mDataReceiver != null)
            unregisterReceiver(mDataReceiver);
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

}
