package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.CacheList;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryRetVo;
import com.huawei.it.ilearning.sales.db.CacheListDbBiz;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 顶部列表View刷新组件.
 * 
 */
public class PullToRefreshView extends LinearLayout implements
        AbsListView.OnScrollListener {

    /**
     * 缓存数据的处理标志
     */
    public static final int CACHE_COURSE_LIST = 512;
    /**
     * 拉动距离的缩放系数.
     */
    public static float FACTOR_PULL = 0.5f;

    /**
     * 是最后一页.
     */
    private boolean isLastPage = false;

    /**
     * 第一次拉动时刻的偏移量.
     */
    private float mLastRawY;
    /**
     *Scroller类为处理滚动的类.
     * 重新定义一个Interpolator的类.
     * 减速插值器，以快逐渐减慢动画的变化率（加速的相反）.
     */
    private Scroller mScroller;
    /**
     * 向上反转动画.
     */
    private RotateAnimation mFlipAnimation;
    /**
     * 向下反转动画.
     */
    private RotateAnimation mReverseFlipAnimation;
    /**
     * 是否触控了空白的View.
     */
    private boolean touchEmptyView = false;

    /*** LinearLayout部分  start **/
    private AbsListView mListView;
    /**
     * Set by initContentView to the last LinearLayout among the content children; when non-null,
     * ACTION_DOWN in onTouchEvent sets touchEmptyView so downward moves reaching onTouchEvent
     * force pullState to pull_dwon.
     */
    private LinearLayout mEmptyView;
    private ScrollView mScrollView;
    /**
     * LinearLayout的头部.
     */
    private View mHeaderView;
    /**
     * LinearLayout的View头部的上移高度.
     */
    private int mHeaderViewHeight;
    /**
     * LinearLayout页脚部分.
     */
    private View mFooterView;
    /**
     * 向下的图片部分，比如箭头.
     */
    private ImageView mFooterImageView;
    /**
     * 上移或者下移加载显示的文字.
     */
    private TextView mFooterTextView;
    /**
     * 加载数据中的进度条.
     */
    private ProgressBar mFooterProgressBar;
    /**
     * 向下移动时候间距底部的高度.
     */
    private int mFooterViewHeight;
    /*** LinearLayout部分  end **/
    private ImageView mHeaderImageView;
    private TextView mHeaderTextView;
    /**
     * Its text and visibility decide which of the two header progress bars
     * changeheaderRefreshingState shows; isNeedUpdate and isHandlerTouch set it to INVISIBLE.
     */
    private TextView mHeaderUpdateTextView;
    private ProgressBar mHeaderProgressBar;
    /**
     * 刷新头部 下拉刷新.
     */
    private RelativeLayout pull_to_refresh_header;
    /**
     * 无更新数据情况下的刷新状态.
     */
    private ProgressBar pull_to_refresh_progress_no_time;

    /**
     * LayoutInflater为显示View到另外一个布局.
     */
    private LayoutInflater mInflater;

    /**
     * 暂定状态处理；
     */
    private PullState pullState = PullState.none;
    /**
     * 释放状态处理；
     */
    private ReleaseState releaseState = ReleaseState.none;

    /**
     * Epoch milliseconds of the last refresh for the current label; 0 means not yet loaded, so
     * isNeedUpdate reads it from the database, and the complete methods overwrite it with
     * updateCacheList's result or, on -1, with a fresh database read.
     */
    private long lastRefreshTime;
    /**
     * 上次刷新时间多久之前显示，超过该时间不显示(分钟).
     */
    private static final int REFRESH_INTERVAL_TIME = 30;

    /**
     * 页面跳转，拖动之后延迟滑回位置，时间设置毫秒.
     */
    private static final int REFRESH_SCROLL_DELAY_TIME = 500;

    /**
     * what code of the delayed message posted by onRefreshComplete that animates the header back
     * out of view.
     */
    private static final int MSG_WHAT_SCROLL_DELAYED = 1;

    /**
     * Whether another page may be loaded; set from page counts by onRefreshOrLoadComplete or by
     * setLoadable, and when false a pull-up hides the footer content and never calls onLoadMore.
     */
    private boolean loadable = true;
    /**
     * 是否允许刷新.
     */
    private boolean refreshable = true;

    /**
     * 第一次可见的子项.
     */
    private int firstVisibleItem;
    /**
     * 最后一个可见的子项.
     */
    private int lastVisibleItem;
    /**
     * 文件可见的子项个数.
     */
    private int visibleItemCount;
    /**
     * 文件所有的子项个数.
     */
    private int totalItemCount;

    /**
     * 查询数据库方法的管理.
     */
    private CacheListDbBiz dbBiz = null;

    /**
     * 接收消息处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_SCROLL_DELAYED:
                    // 开始滚动到设置的位置
                    int mScrollY = getScrollY();
                    // Scrolling by the absolute offset returns a header-revealed position to 0:
                    // from scrollY -70 the scroller moves +70 over 350 ms, and computeScroll calls
                    // resetHeadView once it reaches 0 while pull_down_refreshing.
                    int dis = 0 + Math.abs(mScrollY); // 更新头部
                    if (dis >= 0) {
                        mScroller.startScroll(0, mScrollY, 0, dis, 350);
                    }
                    // invalidate leads to computeScroll, which applies each scroller frame.
                    invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 自定义的listViewscroll listener 需要在处理内部scroll的情况下加入自己处理的部分.
     * 下拉刷新之域滚动是松耦合的， 如果有相关的需求 可以给这个监听器赋值.
     */
    public OnListViewScrollListener onScrollLsnr = null;

    /**
     * 启动状态；.
     */
    private enum PullState {
        /**
         * pull_dwon and pull_up mark an active drag revealing the header or footer; the two
         * refreshing values mark an operation awaiting its complete call, during which
         * isHandlerTouch never intercepts.
         */
        none, pull_up, pull_dwon, pull_down_refreshing, pull_up_refreshing
    }

    ;

    /**
     * 释放状态.
     *
     */
    public enum ReleaseState {
        /**
         * release_refresh and release_load mean the drag has passed the header or footer
         * threshold, so ACTION_UP switches that indicator to its running look; release_load is
         * also set at once when no more pages can load.
         */
        none, release_refresh, release_load
    }

    ;

    /**
     * Both constructors run init, so the header is added as child 0 before any XML children are
     * attached.
     */
    public PullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化数据.
     * @param context
     */
    private void init(Context context) {
        // The decelerating interpolator makes each settle animation start fast and slow down near
        // its target.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Rotates the arrow half a turn around its centre in 200 ms; fillAfter keeps it turned
        // while past the threshold, and mReverseFlipAnimation turns it back.
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setDuration(200);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setDuration(200);
        mReverseFlipAnimation.setFillAfter(true);

        mInflater = LayoutInflater.from(getContext());
        // 加入头部
        addHeaderView();
        // Database helper behind the refresh-time checks, cache reads and cache writes below.
        dbBiz = new CacheListDbBiz(getContext());
    }

    /**
     * 动态加入头部的View；
     */
    private void addHeaderView() {
        // Inflated with this as parent only to get layout params, not attached, so addView below
        // controls its placement.
        mHeaderView = mInflater.inflate(R.layout.refresh_header, this, false);

        mHeaderImageView = (ImageView) mHeaderView
                .findViewById(R.id.pull_to_refresh_image);
        pull_to_refresh_header = (RelativeLayout) mHeaderView
                .findViewById(R.id.pull_to_refresh_header);

        mHeaderTextView = (TextView) mHeaderView
                .findViewById(R.id.pull_to_refresh_text);
        mHeaderTextView.setText(getResources().getString(
                R.string.l_pull_down));

        mHeaderUpdateTextView = (TextView) mHeaderView
                .findViewById(R.id.pull_to_refresh_updated_at);

        mHeaderProgressBar = (ProgressBar) mHeaderView
                .findViewById(R.id.pull_to_refresh_progress);
        pull_to_refresh_progress_no_time = (ProgressBar) mHeaderView
                .findViewById(R.id.pull_to_refresh_progress_no_time);
        // Measured before any layout pass so the threshold height is known while the header is
        // still off screen.
        measureView(pull_to_refresh_header);

        // Release threshold for a pull-down: a header section measuring 60 px needs 70 px of
        // scroll, which at FACTOR_PULL 0.5 is about 140 px of finger travel.
        mHeaderViewHeight = pull_to_refresh_header.getMeasuredHeight() + 10;
        // 重新设置属性
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 800);
        // An 800 px header with an equal negative top margin sits wholly above the layout's top
        // edge, so it only shows when this layout is scrolled to a negative Y, and the height
        // beyond the inner section covers long overscrolls.
        params.topMargin = -800;
        addView(mHeaderView, params);
    }

    /**
     * Both strings go through Color.parseColor, which accepts forms such as #RRGGBB and throws
     * IllegalArgumentException for anything it cannot parse.
     */
    public void setHeadColorAndTextColor(String headcolor, String textColor) {
        mHeaderView.setBackgroundColor(Color.parseColor(headcolor));
        mHeaderTextView.setTextColor(Color.parseColor(textColor));
    }

    /**
     * 测量View.
     *
     * @param child
     */
    private void measureView(View child) {
        // A view inflated without attaching may have no layout params, so a full-width,
        // wrap-content default is used.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 means UNSPECIFIED with size 0, so the width is not limited by any
        // real parent size.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; wrap or match heights are measured
        // UNSPECIFIED so the view reports its natural height, which callers read from
        // getMeasuredHeight.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 布局加载完成后初始化脚部和内容控件.
     *
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are added, so the footer appended here lands after them and
        // the content sits between header and footer.
        super.onFinishInflate();
        // 初始化脚部
        initFooterView();
        initContentView();
    }

    /**
     * 初始化控件部分.
     */
    private void initContentView() {
        int count = getChildCount();
        // Starts at 1 and stops before count - 1 to skip the header added in init and the footer
        // added just before; each instanceof test runs separately, so a later match replaces an
        // earlier one.
        for (int i = 1; i < count - 1; i++) {
            View view = getChildAt(i);
            if (view instanceof AbsListView) {
                mListView = (AbsListView) view;
            }
            if (view instanceof ScrollView) {
                mScrollView = (ScrollView) view;
            }
            if (view instanceof LinearLayout) {
                mEmptyView = (LinearLayout) view;
            }
        }
        // Requires an AbsListView among the content children; this listener feeds onScroll, whose
        // cached positions drive isHandlerTouch.
        mListView.setOnScrollListener(this);

    }

    /**
     * 初始化脚部.
     */
    private void initFooterView() {
        mFooterView = mInflater.inflate(R.layout.refresh_footer, this, false);

        mFooterImageView = (ImageView) mFooterView
                .findViewById(R.id.pull_down_image);
        mFooterTextView = (TextView) mFooterView
                .findViewById(R.id.pull_to_load_text);

        mFooterTextView.setText(getContext().getResources().getString(
                R.string.l_pull_up));
        mFooterProgressBar = (ProgressBar) mFooterView
                .findViewById(R.id.pull_down_progress);
        // The footer's natural height becomes both its fixed layout height and the pull-up release
        // threshold.
        measureView(mFooterView);
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, mFooterViewHeight);
        addView(mFooterView, params);
    }

    public void hidenFooterView() {
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * 是否触控;
     *
     * @param deltaY
     * @return
     */
    public boolean isHandlerTouch(float deltaY) {
        // An empty list has no rows to test, so any downward move over 12 px starts a pull-down
        // unless an operation is already running.
        if (mListView != null && mListView.getCount() == 0
                && deltaY > 12 && pullState != PullState.pull_down_refreshing
                && pullState != PullState.pull_up_refreshing) {
            pullState = PullState.pull_dwon;
            return true;
        }

        // No new pull may start while a refresh or load is waiting for its complete call.
        if (pullState == PullState.pull_down_refreshing
                || pullState == PullState.pull_up_refreshing) {
            return false;
        }
        // deltaY is measured from ACTION_DOWN and the 12 px dead zone leaves short moves and taps
        // to the list; index 0 being first only means the top row is partly shown, so
        // handlerHeadRefresh also checks its top edge.
        if (firstVisibleItem == 0
                && deltaY > 12) {// 判断listview的处理
            if (handlerHeadRefresh()) {
                // With the update line hidden, changeheaderRefreshingState picks
                // pull_to_refresh_progress_no_time.
                mHeaderUpdateTextView.setVisibility(View.INVISIBLE);
                return true;
            }
        } else if (lastVisibleItem == totalItemCount
                && deltaY < -12) {
            // Reached when the last row is shown: lastVisibleItem is one past the last visible
            // index, e.g. first 15 plus 5 visible gives 20, equal to totalItemCount, and the
            // finger has moved up by more than 12 px.
            if (handlerFootLoad())
                return true;
        }
        return false;
    }

    /**
     * 头部刷新的状态handler.
     *
     * @return the true: the listview move down, false no move
     */
    private boolean handlerHeadRefresh() {
        // Child 0 is the first visible row; a top of 0 or more means the list is scrolled fully to
        // the top, so the drag belongs to the header.
        View firstView = mListView.getChildAt(0);
        // 有数据为第一项
        if (firstView != null) {
            int top = firstView.getTop();
            if (top >= 0) {
                pullState = PullState.pull_dwon;
                return true;
            }
        }
        return false;
    }

    /**
     * 加载底部View.
     *
     * @return true false.
     */
    private boolean handlerFootLoad() {
        // getChildAt indexes visible children, so visibleItemCount - 1 is the last visible row;
        // its bottom is compared with this layout's height to see that the list end is fully on
        // screen.
        View lastView = mListView
                .getChildAt(visibleItemCount - 1);
        if (lastView != null) {
            int bottom = lastView.getBottom();
            if (bottom <= getHeight()) {
                pullState = PullState.pull_up;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used because this layout scrolls itself during a pull, which
        // would shift view-relative Y values under the finger.
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // mLastRawY is not updated on MOVE here, so each interception test measures the
                // whole distance since ACTION_DOWN.
                mLastRawY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = y - mLastRawY;
                // Returning true takes the gesture from the list; the remaining events, including
                // ACTION_UP, then go to onTouchEvent.
                if (isHandlerTouch(deltaY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * handler the view for empty layout
     *
     * @param deltaY the delta of the y position
     */
    private void handlerTouchEmptyView(float deltaY) {
        // Only downward moves turn a touch on the empty view into a pull-down; any other move
        // leaves pullState alone.
        if (touchEmptyView && deltaY > 0) {
            pullState = PullState.pull_dwon;
            return;
        }
        return;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mEmptyView != null) {
                    touchEmptyView = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 拖动时候超过了margin
                if (releaseState == ReleaseState.release_refresh) {
                    // The indicator changes first, from the threshold crossing recorded during the
                    // drag; the scroll decision below uses the actual offset.
                    changeheaderRefreshingState();
                } else if (releaseState == ReleaseState.release_load) {
                    changefooterLoadingState();
                }

                // headView变成了refreshing 加载更多
                int curY = Math.abs(getScrollY());
                // A header revealed by at least mHeaderViewHeight starts a refresh and stays open;
                // a shorter pull animates back to 0.
                if (pullState == PullState.pull_dwon) {
                    if (curY >= mHeaderViewHeight) {
                        refresh();
                    } else {
                        pullState = PullState.none;
                        resetHeadViewPosition(0);
                    }
                } else if (pullState == PullState.pull_up) {
                    // 是否到达了底部
                    if (curY >= mFooterViewHeight) {
                        // Set even when no load follows, so computeScroll restores the footer
                        // through resetFootView when the scroll back reaches 0.
                        pullState = PullState.pull_up_refreshing;
                        if (!isLastPage && loadable) {
                            // Keeps exactly the footer height on screen while onLoadMore runs;
                            // onLoadComplete later scrolls it to 0.
                            resetFootViewPosition(mFooterViewHeight);
                            // 加载更多逻辑调用
                            if (pullListener != null)
                                pullListener.onLoadMore();
                        } else {
                            // 没有数据了
                            resetFootViewPosition(0);
                        }
                    } else {
                        pullState = PullState.none;
                        resetFootViewPosition(0);
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // After interception the first delta is from the ACTION_DOWN position and later
                // ones are per event, since mLastRawY is updated below.
                float deltaY = y - mLastRawY;
                handlerTouchEmptyView(deltaY);

                // Only an active drag moves the layout; when pullState is none or refreshing the
                // move is consumed with no effect.
                if (pullState == PullState.pull_dwon) {
                    changeHeaderView(deltaY);
                } else if (pullState == PullState.pull_up) {
                    changeFooterView(deltaY);
                }
                mLastRawY = y;
                break;
            default:
                break;
        }
        // Always consuming keeps this view receiving the rest of the gesture, including ACTION_UP,
        // once it has taken it.
        return true;
    }

    public void refresh() {
        refresh(false);
    }

    public void refresh(boolean needRefresh) {
        // Set before scrolling so computeScroll calls resetHeadView when the header settles at 0
        // in the disabled case.
        pullState = PullState.pull_down_refreshing;

        // With refreshing disabled and not forced, the header just animates away and onRefresh is
        // not called.
        if (!refreshable && !needRefresh) {
            resetHeadViewPosition(0);
        } else {
            // Otherwise the header stays open by its threshold height until onRefreshComplete;
            // from scrollY -120 with height 70 it settles at -70.
            resetHeadViewPosition(mHeaderViewHeight);
            // 刷新方法调用
            if (pullListener != null)
                pullListener.onRefresh();
        }
    }


    /**
     * 执行刷新.
     *
     * @param showTime 是否显示时间
     */
    public void executeRefresh(boolean showTime) {

        // From scrollY 0 this jumps the header fully into view without animation, so refresh(true)
        // finds the offset equal to mHeaderViewHeight and starts a zero-length scroll.
        scrollBy(0, -mHeaderViewHeight);
        changeheaderRefreshingState();
        // Forced, so onRefresh is called even after setRefreshable(false).
        refresh(true);
        if (showTime) {
            mHeaderUpdateTextView.setVisibility(View.INVISIBLE);
        } else {
            mHeaderUpdateTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void executeRefresh() {
        executeRefresh(false);
    }

    /**
     * 需要更新时执行刷新.
     *
     * @param label 标识
     */
    public void executeRefresh(String label) {
        // Refreshes only when isNeedUpdate reports that the label needs updating, checked against
        // REFRESH_INTERVAL_TIME (30) minutes.
        if (isNeedUpdate(label)) {
            executeRefresh(true);
        }
    }

    /**
     * 缓存数据，直接传值；
     *
     * @param label
     * @param handler
     */
    @Deprecated
    public void executeRefreshForCache(final String label,
            final Handler handler) {
        // The cache read runs on a new thread and its result goes to the caller's Handler, while
        // the staleness check and refresh below run at once on the calling thread, so the cached
        // list may arrive before or after onRefresh is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Course> cache = getRefreshCache(label);
                Message msg = handler.obtainMessage();
                msg.what = CACHE_COURSE_LIST;
                // The receiver must cast obj to List<Course>; the history and map variants post
                // other types under the same CACHE_COURSE_LIST code.
                msg.obj = cache;
                handler.sendMessage(msg);
            }
        }).start();

        // 执行刷新
        if (isNeedUpdate(label)) {// 可以刷新
            executeRefresh(true);
        }
    }

    /**
     * 获取搜索缓存历史列表数据.
     *
     * @param label
     * @param minutes
     * @param handler
     */
    @Deprecated
    public void executeRefreshForHistoryCache(final String label, int minutes,
            final Handler handler) {
        // Same pattern as executeRefreshForCache, but posts a HistoryRetVo and checks staleness
        // against the given minutes instead of the default 30.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HistoryRetVo vo = getRefreshHistoryCache(label);
                Message msg = handler.obtainMessage();
                msg.what = CACHE_COURSE_LIST;
                msg.obj = vo;
                handler.sendMessage(msg);
            }
        }).start();

        // 执行刷新
        if (isNeedUpdate(label, minutes)) {// 可以刷新
            executeRefresh(true);
        }
    }

    /**
     * 缓存数据.
     *
     * @param label
     * @param handler
     */
    public void executeRefreshForCacheMap(final String label,
            final Handler handler) {
        // Posts a single-entry map from the label's cache record to its cached courses; unlike the
        // other cache variants it starts no refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<CacheList, List<Course>> map = getRefreshCacheMap(label);
                Message msg = handler.obtainMessage();
                msg.what = CACHE_COURSE_LIST;
                msg.obj = map;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取上次刷新时间.
     *
     * @param label 标识
     * @return 刷新项
     */
    public CacheList getRefreshItem(String label) {
        // Also primes lastRefreshTime from the record's stored refresh time string, passing -1 to
        // PublicUtil.parseLong as the fallback.
        CacheList cacheList = dbBiz.queryCacheItem(label);
        lastRefreshTime = PublicUtil.parseLong(
                cacheList.getRefreshTime(), -1L);
        return cacheList;
    }

    /**
     * get the data in the cache by label.
     *
     * @param label String 标签名称
     * @return a list of cached courses
     */
    public List<Course> getRefreshCache(String label) {
        List<Course> list = dbBiz.queryCourse(label);
        return list;
    }

    public HistoryRetVo getRefreshHistoryCache(String label) {
        HistoryRetVo list = dbBiz.queryHistoryCourse(label);
        return list;
    }

    public HashMap<CacheList, List<Course>> getRefreshCacheMap(
            String label) {
        // Two separate queries, one for the cache record and one for its courses, become the
        // single key and value of the map.
        CacheList cacheList = dbBiz.queryCacheItem(label);

        List<Course> list = dbBiz.queryCourse(label);

        HashMap<CacheList, List<Course>> map = new HashMap<CacheList, List<Course>>();
        map.put(cacheList, list);
        return map;
    }

    /**
     * 是否需要刷新.
     *
     * @param label   标识
     * @param minutes 时间
     * @return boolean 是否需要刷新
     */
    private boolean isNeedUpdate(String label, int minutes) {
        // 查询一下数据库中时间
        if (lastRefreshTime == 0) {
            // While lastRefreshTime is still 0 the stored time is read from the database; once
            // set, later checks reuse it.
            lastRefreshTime = dbBiz.queryRefreshTime(label);
        }
        mHeaderUpdateTextView.setVisibility(View.INVISIBLE);
        return PublicUtil.isNeedupdate(lastRefreshTime, minutes);
    }

    /**
     * 是否需要刷新.
     *
     * @param label 标识
     * @return boolean 是否需要刷新
     */
    private boolean isNeedUpdate(String label) {
        return isNeedUpdate(label, REFRESH_INTERVAL_TIME);
    }

    /**
     * Reset foot view position.
     *
     * @param y the y
     */
    private void resetFootViewPosition(int y) {

        int scrollY = getScrollY();
        // The footer side has positive scrollY; dis is how far to move back so y pixels of footer
        // stay shown, e.g. scrollY 90 with y 50 scrolls by -40 to 50, and a negative dis starts no
        // animation.
        int dis = Math.abs(scrollY) - y;// 更新到0；
        if (dis >= 0) {
            mScroller.startScroll(0, scrollY, 0, -dis, 350);
        }
        invalidate();
    }

    /**
     * 重置头部的View.
     * @param y  偏移量y
     */
    private void resetHeadViewPosition(int y) {
        // 重置头部的位置
        int scrollY = getScrollY();
        // The header side has negative scrollY, so scrolling by +dis leaves y pixels of header
        // shown: scrollY -120 with y 70 gives dis 50 and ends at -70; if less than y is shown, dis
        // is negative and nothing animates.
        int dis = Math.abs(scrollY) - y; // 更新头部
        if (dis >= 0) {
            mScroller.startScroll(0, scrollY, 0, dis, 350);
        }
        invalidate();
    }

    /**
     * 计算位移.
     */
    @Override
    public void computeScroll() {
        // While the Scroller is still running, each drawing pass applies its current position and
        // requests another frame.
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            // Reaching a rest position at or past 0 ends the refresh or load visually by restoring
            // the arrow, text and both states.
            if (currY >= 0 && pullState == PullState.pull_down_refreshing) {
                resetHeadView();
            } else if (currY <= 0 && pullState == PullState.pull_up_refreshing) {
                resetFootView();
            }
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     *  更新Footer改变View的speed和position.
     * @param deltaY 偏移量.
     */
    private void changeFooterView(float deltaY) {
        int scrollY = getScrollY();
        // If a pull-up drag has crossed onto the header side, the drag is abandoned and the header
        // animated back to 0.
        if (scrollY < 0) {
            pullState = PullState.none;
            resetHeadViewPosition(0);
        } else {
            // Half the finger movement, rounded: an upward move of -30 px gives tmp -15 and
            // scrolls 15 px further to reveal footer; the predicted offset scrollY - tmp goes to
            // the state check.
            int tmp = Math.round(FACTOR_PULL * deltaY);
            scrollBy(0, -tmp);
            changeFootViewState(scrollY - tmp);
        }
    }

    /**
     * 更新Header改变View的speed和position.
     * @param deltaY 偏移量.
     */
    private void changeHeaderView(float deltaY) {
        int scrollY = getScrollY();
        // If a pull-down drag has crossed onto the footer side, the drag ends and the footer is
        // animated back to 0.
        if (scrollY > 0) {
            pullState = PullState.none;
            resetFootViewPosition(0);
        } else {
            // A downward move of 30 px gives tmp 15 and scrollBy(0, -15), revealing 15 more header
            // pixels.
            int tmp = Math.round(FACTOR_PULL * deltaY);
            scrollBy(0, -tmp);
            changeHeaderViewState(scrollY - tmp);
        }
    }

    /**
     * 拖动的View在Header头部.
     *
     * @param scrollY 头部View的Y的起始点
     */
    private void changeHeaderViewState(int scrollY) {
        // 第一次拖动
        int distance = Math.abs(scrollY);
        // releaseState makes the flip run once per crossing rather than on every move beyond the
        // threshold.
        if (distance >= mHeaderViewHeight
                && releaseState != ReleaseState.release_refresh) {
            mHeaderTextView.setText(getResources().getString(
                    R.string.l_release_refresh));

            mHeaderImageView.clearAnimation();
            mHeaderImageView.startAnimation(mFlipAnimation);

            releaseState = ReleaseState.release_refresh;
        } else if (distance < mHeaderViewHeight
                && releaseState == ReleaseState.release_refresh) {
            // 没加载完毕
            mHeaderImageView.clearAnimation();
            mHeaderImageView.startAnimation(mReverseFlipAnimation);

            mHeaderTextView.setText(getResources().getString(
                    R.string.l_pull_down));
            releaseState = ReleaseState.none;
        }
    }

    /**
     * 位移在脚部 改变View.
     *
     * @param scrollY scrollY
     */
    private void changeFootViewState(int scrollY) {
        int distance = Math.abs(scrollY);
        // With no further page the arrow and progress bar hide at once, and with loading disabled
        // the text too; release_load is set regardless of distance, so ACTION_UP still calls
        // changefooterLoadingState, which keeps them hidden.
        if (isLastPage || !loadable) {
            if (isLastPage && releaseState != ReleaseState.release_load) {
                mFooterImageView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.GONE);
                releaseState = ReleaseState.release_load;
            }
            if (!loadable && releaseState != ReleaseState.release_load) {
                mFooterImageView.setVisibility(View.GONE);
                mFooterTextView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.GONE);
                releaseState = ReleaseState.release_load;
            }
        } else {
            // Otherwise mirrors the header: crossing mFooterViewHeight flips the arrow and shows
            // the release text, and dropping below flips it back.
            if (distance >= mFooterViewHeight
                    && releaseState != ReleaseState.release_load) {
                mFooterTextView.setText(getContext().getResources().getString(
                        R.string.l_release_Load));
                mFooterTextView.setVisibility(VISIBLE);
                mFooterImageView.clearAnimation();
                mFooterImageView.startAnimation(mFlipAnimation);
                releaseState = ReleaseState.release_load;
            } else if (distance < mFooterViewHeight
                    && releaseState == ReleaseState.release_load) {
                // 没加载完毕
                mFooterImageView.clearAnimation();
                mFooterImageView.startAnimation(mReverseFlipAnimation);

                mFooterTextView.setText(getContext().getResources().getString(
                        R.string.l_pull_up));
                mFooterTextView.setVisibility(VISIBLE);
                releaseState = ReleaseState.none;
            }
        }
    }

    /**
     * 改变头部刷新状态.
     */
    private void changeheaderRefreshingState() {
        // The arrow's drawable is cleared, so resetHeadView sets x_arrow_down again before the
        // arrow reappears.
        mHeaderImageView.setVisibility(View.GONE);
        mHeaderImageView.clearAnimation();
        mHeaderImageView.setImageDrawable(null);
        // 显示texts
        String text = mHeaderUpdateTextView.getText().toString();
        // Uses pull_to_refresh_progress_no_time when no update time is shown, otherwise
        // mHeaderProgressBar.
        if (text.isEmpty()
                || mHeaderUpdateTextView.getVisibility() != View.VISIBLE) {
            pull_to_refresh_progress_no_time.setVisibility(View.VISIBLE);
        } else {// 有时间
            mHeaderProgressBar.setVisibility(View.VISIBLE);
        }

        mHeaderTextView.setText(getResources().getString(
                R.string.l_pull_down_refreshing));
    }

    /**
     * 改变脚部加载状态.
     */
    private void changefooterLoadingState() {
        // When no load will run, only the arrow and progress bar are hidden, keeping whatever text
        // changeFootViewState left.
        if (isLastPage || !loadable) {
            mFooterImageView.setVisibility(View.GONE);
            mFooterProgressBar.setVisibility(View.GONE);
        } else {
            mFooterImageView.setVisibility(View.GONE);
            mFooterImageView.clearAnimation();
            mFooterImageView.setImageDrawable(null);
            mFooterProgressBar.setVisibility(View.VISIBLE);
            mFooterTextView.setText(getResources().getString(
                    R.string.l_pull_up_loading));
        }
    }

    private void resetHeadView() {
        // Runs from computeScroll once the header is back at rest, returning both states to none
        // so a new pull can start.
        pullState = PullState.none;
        releaseState = ReleaseState.none;
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.x_arrow_down);
        mHeaderTextView.setText(getResources().getString(
                R.string.l_pull_down));
        mHeaderProgressBar.setVisibility(View.GONE);
        pull_to_refresh_progress_no_time.setVisibility(View.GONE);
    }

    /**
     * 刷新complete.
     */
    public void onRefreshComplete() {
        // The header stays on screen with the completion text for REFRESH_SCROLL_DELAY_TIME (500
        // ms) before the delayed message scrolls it away; pullState stays pull_down_refreshing so
        // computeScroll restores the header at 0.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_SCROLL_DELAYED,
                REFRESH_SCROLL_DELAY_TIME);
        mHeaderImageView.setVisibility(View.GONE);
        mHeaderTextView.setText(getResources().getString(
                R.string.l_refreshcomplete));
        mHeaderProgressBar.setVisibility(View.GONE);
        pull_to_refresh_progress_no_time.setVisibility(View.GONE);
    }

    /**
     * Load complete.
     */
    public void onLoadComplete() {
        // The footer scrolls back at once; reaching 0 while pull_up_refreshing makes computeScroll
        // call resetFootView.
        resetFootViewPosition(0);
        mFooterImageView.setVisibility(View.GONE);
        mFooterTextView.setText(getResources().getString(
                R.string.l_loadcomplete));
        mFooterProgressBar.setVisibility(View.GONE);
    }

    /**
     * 加载更多加载.
     */
    public void onRefreshOrLoadComplete() {
        // Finishes whichever operation is running; with none running nothing changes.
        if (pullState == PullState.pull_down_refreshing) {
            onRefreshComplete();
        } else if (pullState == PullState.pull_up_refreshing) {
            onLoadComplete();
        }
    }

    /**
     * 刷新或加载更多加载.
     * @param currentPage 当前页
     * @param totalPage 总共页.
     */
    public void onRefreshOrLoadComplete(int currentPage, int totalPage) {
        onRefreshOrLoadComplete();
        // currentPage at or beyond totalPage turns loading off: page 3 of 3 gives false, page 2 of
        // 3 gives true.
        if (currentPage >= totalPage) {
            loadable = false;
        } else {
            loadable = true;
        }
    }

    public void onRefreshComplete(List<Course> list, String label) {
        onRefreshComplete();

        // Stores the current time as epoch milliseconds in the label's cache entry together with
        // the new list.
        CacheList cl = new CacheList();
        cl.setLabel(label);
        cl.setRefreshTime(String.valueOf(new Date().getTime()));
        // The next isNeedUpdate compares this returned value; -1 triggers a fallback read of the
        // stored time.
        lastRefreshTime = dbBiz.updateCacheList(cl, list);
        if (lastRefreshTime == -1) {
            lastRefreshTime = dbBiz.queryRefreshTime(label);
        }
    }

    public void onRefreshOrLoadComplete(HistoryRetVo vo, String label,
            int currentPage, int totalPage) {
        // Same bookkeeping as the list variant but stores a HistoryRetVo, after ending the
        // operation and updating loadable from the page counts.
        onRefreshOrLoadComplete(currentPage, totalPage);

        CacheList cl = new CacheList();
        cl.setLabel(label);
        cl.setRefreshTime(String.valueOf(new Date().getTime()));
        lastRefreshTime = dbBiz.updateCacheList(cl, vo);
        if (lastRefreshTime == -1) {
            lastRefreshTime = dbBiz.queryRefreshTime(label);
        }
    }

    public void onRefreshOrLoadComplete(int currentPage, int totalPage,
            List<Course> list, String label) {
        onRefreshOrLoadComplete(currentPage, totalPage);

        CacheList cl = new CacheList();
        cl.setLabel(label);
        cl.setRefreshTime(String.valueOf(new Date().getTime()));
        lastRefreshTime = dbBiz.updateCacheList(cl, list);
        if (lastRefreshTime == -1) {
            lastRefreshTime = dbBiz.queryRefreshTime(label);
        }
    }

    public void onRefreshOrLoadComplete(int cuurrentPage, int totalPage,
            List<Course> list, String label, long rootId, long secondId,
            int sort, String className) {
        // Besides label and time, this variant stores the ids and sort order as strings, e.g.
        // rootId 12 becomes "12", along with the class name.
        onRefreshOrLoadComplete(cuurrentPage, totalPage);

        CacheList cl = new CacheList();
        cl.setLabel(label);
        cl.setRefreshTime(String.valueOf(new Date().getTime()));
        cl.setRootId("" + rootId);
        cl.setSecondId("" + secondId);
        cl.setSort("" + sort);
        cl.setClassifyName(className);
        lastRefreshTime = dbBiz.updateCacheList(cl, list);
        if (lastRefreshTime == -1) {
            lastRefreshTime = dbBiz.queryRefreshTime(label);
        }
    }

    /**
     * 刷新或者加载更多.
     *
     * @param currentPage 当前页
     * @param totalPage   总页
     * @param time        刷新时间
     */
    public void onRefreshOrLoadComplete(int currentPage, int totalPage,
            long time) {
        onRefreshOrLoadComplete(currentPage, totalPage);
        // Takes the refresh time straight from the caller without touching the database.
        lastRefreshTime = time;
    }

    private void resetFootView() {
        // Footer counterpart of resetHeadView, run from computeScroll once the footer scroll
        // reaches 0; restores the arrow drawable cleared by changefooterLoadingState.
        pullState = PullState.none;
        releaseState = ReleaseState.none;
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.x_arrow_up);
        mFooterTextView.setText(getContext().getResources().getString(
                R.string.l_pull_up));
        mFooterProgressBar.setVisibility(View.GONE);
    }

    /**
     * 设置是否可以加载更多.
     */
    public void setLoadable(boolean b) {
        loadable = b;
    }

    // *****************回调接口******************//

    private onPullListener pullListener;

    /**
     * 下拉的监听器. 定制的监听器 外部定制 需要实现的空事件类
     *
     */
    public interface onPullListener {
        /**
         * 刷新.
         */
        void onRefresh();

        /**
         * 加载更多.
         */
        void onLoadMore();
    }

    /**
     * 移动监听；
     *
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
     *      int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list's scroll listener slot is taken by this view, so scroll events reach outside
        // code only through onScrollLsnr.
        if (onScrollLsnr != null) {
            onScrollLsnr.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 传入的滚动监听器对listview滚动的监听.
     *
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
     *      int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Cached for isHandlerTouch; lastVisibleItem is one past the last visible position.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;

        if (onScrollLsnr != null) {
            onScrollLsnr.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /*** ************* public method ********| LSN | */
    public void setPullListener(onPullListener lsnr) {
        // Without a listener, pulls still change the view state but nothing loads data.
        pullListener = lsnr;
    }
    /*** ************* public method ********| LSN end | */

    public OnListViewScrollListener getOnScrollLsnr() {
        return onScrollLsnr;
    }

    public void setOnScrollLsnr(OnListViewScrollListener onScrollLsnr) {
        this.onScrollLsnr = onScrollLsnr;
    }

    /**
     * listview的scroll监听器;
     *
     */
    public interface OnListViewScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount);
    }

    public void setRefreshable(boolean b) {
        // Affects refresh(false) and released drags, which then scroll back without onRefresh;
        // executeRefresh still forces a refresh.
        refreshable = b;
        // The header is made invisible when refreshing is disabled.
        if (!b) {
            hideRefreshView();
        } else {
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

    private void hideRefreshView() {
        // INVISIBLE keeps the header's layout space, which lies above the visible area through its
        // negative margin, so pulls still scroll the layout but show nothing.
        mHeaderView.setVisibility(View.INVISIBLE);
    }
}
