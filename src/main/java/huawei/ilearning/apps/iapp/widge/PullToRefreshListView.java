/*
 * Builds a pull-to-refresh list: a vertical LinearLayout that holds an inflated header above an
 * inner ListView, with the header hidden by a negative top padding equal to its height. While the
 * list sits at its top, the inner list feeds finger movement to changeByTouch, which shifts the
 * padding and switches the header between pull and release looks. On finger lift, scrollBack
 * animates the padding either back to hidden or to the refresh location, whose animation end
 * enters the refreshing state and calls the registered listener. notifyRefreshingSuccess shows the
 * success look and hides the header again, which returns the widget to the pull state.
 */
package huawei.ilearning.apps.iapp.widge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;

public class PullToRefreshListView extends LinearLayout {

    private Context context;

    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    /**
     * Shared state: PULL while the padding is below the refresh threshold, RELEASE once it reaches
     * it, REFRESHING from the end of the refresh animation until the success animation ends; while
     * refreshing, the inner list ignores the pull gesture.
     */
    private int STATE_CURRENT = STATE_PULL;
    /**
     * Cap on how far the padding may change per move event: half of 60dp, so 30dp in pixels.
     */
    private float max_translation_per;
    private RelativeLayout rlt_refresh_head;
    private ImageView img_refresh_head;
    private ProgressBar pb_refresh_head;
    private TextView tv_refresh_head;
    /**
     * Header height in pixels (300dp); a top padding of minus this value hides the header
     * completely.
     */
    int headheight;

    public ListView listView;
    private GestureDetector gestureDetector;
    private ImageView img_refresh_head_success;

    public PullToRefreshListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Top padding at which the header stops during a refresh; init sets it 60dp above the hidden
     * position, so 60dp of the header shows. At density 1, headheight is 300 and this value is
     * -240.
     */
    float refreshPaddingHeight;

    /**
     * 加载UI的参数
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The inner list is created here so that it can be added below the header; the header's
        // child views are only looked up later, in onMeasure.
        listView = new MyListView(context);

        // 加载头部
        View headView = View.inflate(context, R.layout.custom_pull_to_ref_header, null);

        headheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                context.getResources().getDisplayMetrics());

        headView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headheight));
        addView(headView);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 加载listview
        addView(listView, lp);

        // 下拉刷新时，listView固定下拉位置距离开始位置的60dp处
        refreshPaddingHeight = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());

        // 头部每次移动的最大距离为30dp
        max_translation_per = Math.abs(refreshPaddingHeight / 2);

        // 更新刷新部位的高度，基于头部开始的高度
        refreshPaddingHeight = -headheight - refreshPaddingHeight;

        // 让listView整体下移，将刷新头部隐藏
        setPadding(getPaddingLeft(), -headheight, getPaddingRight(), getPaddingBottom());

        LogUtils.d("llpp:---:刷新头高:" + headheight + " 刷新部位的padding值:" + refreshPaddingHeight);
        LogUtils.d("llpp:头部每次移动的最大距离：" + max_translation_per);

    }

    /**
     * 旋转动画
     *
     * @param view
     * @param startRotaion
     * @param endRotation
     */
    private void rotateAnimator(View view, int startRotaion, int endRotation) {
        // The arrow turns over 150ms between 0 and -180 degrees to mark the pull and release
        // looks.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", startRotaion, endRotation);
        animator.setDuration(150);
        animator.start();
    }

    /**
     * 抬起手指后根据当前状态回滚
     */
    private void scrollBack() {
        // RELEASE means the padding reached refreshPaddingHeight, so the header settles there and
        // a refresh starts; PULL means it did not, so the header slides back out of view.
        if (STATE_CURRENT == STATE_RELEASE) {
            scrollToRefreshLocation();
        } else if (STATE_CURRENT == STATE_PULL) {
            scrollToHidHead(false);
        }
    }

    /**
     * 滚动到顶部--刷新头部隐藏的位置
     *
     * @param isRefreshSucess True:提示刷新成功；false：普通的滚动到顶部
     */
    private void scrollToHidHead(boolean isRefreshSucess) {
        // Skips the animation when the header is already hidden, for example after a tap with no
        // pull; no end listener then runs and the state stays unchanged.
        if (getPaddingTop() != -headheight) {
            scroll(getPaddingTop(), -headheight, false, isRefreshSucess);
        } else {
            LogUtils.d("llpp:-----(抬起手指，当前的刷新头已经完全隐藏，不需要动画滚回)----");
        }
    }

    /**
     * 滚动到刷新位置
     */
    private void scrollToRefreshLocation() {
        // Starts from the current padding, which in the release state lies between
        // refreshPaddingHeight and 0, so the header slides back until only the refresh part shows.
        scroll(getPaddingTop(), refreshPaddingHeight, true, false);
    }

    /**
     * 控制listView滚动的方法
     *
     * @param fromY                       开始滚动的位置Y值
     * @param toY                         最终的Y值
     * @param isScrollToRefreshLocation   是否滚动到了刷新位置
     * @param isDisplayRefreshSuccessView 是否展示了刷新成功的View
     */
    private void scroll(float fromY, float toY, final boolean isScrollToRefreshLocation,
                        final boolean isDisplayRefreshSuccessView) {
        // Animates the top padding itself, so the header and the list move together and
        // getPaddingTop tracks the visible position.
        ValueAnimator animator = ValueAnimator.ofFloat(fromY, toY);

        // The longer 1000ms run keeps the success message on screen before the header disappears;
        // other runs take 200ms.
        if (isDisplayRefreshSuccessView) {
            animator.setDuration(1000);
        } else {
            animator.setDuration(200);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float currentValue = (float) animation.getAnimatedValue();
                // Each frame truncates the animated float to whole pixels.
                setPaddingTop((int) currentValue);
            }
        });

        MyAnimatorListenerAdapter animatorListenerAdapter = new MyAnimatorListenerAdapter(isScrollToRefreshLocation,
                isDisplayRefreshSuccessView);
        animator.addListener(animatorListenerAdapter);

        animator.start();
    }

    /**
     * Carries the two flags of a single scroll call to that animation's start and end callbacks.
     */
    class MyAnimatorListenerAdapter extends AnimatorListenerAdapter {
        boolean isScrollToRefreshLocation;
        boolean isRefreshSucess;

        public MyAnimatorListenerAdapter(boolean isScrollToRefreshLocation, boolean isRefreshSucess) {
            this.isScrollToRefreshLocation = isScrollToRefreshLocation;
            this.isRefreshSucess = isRefreshSucess;
        }

        @Override
        public void onAnimationEnd(Animator animation) {

            super.onAnimationEnd(animation);

            if (isScrollToRefreshLocation) {
                // 停住刷新
                STATE_CURRENT = STATE_REFRESHING;
                setRefreshingStateView();

                if (refreshBack != null) {
                    refreshBack.onRefreshing();
                }
            } else {
                LogUtils.d("llpp:回滚隐藏结束，开始设置为下拉状态");
                // Setting RELEASE first lets setPullStateView pass its guard, so the text, arrow
                // and icons reset to the pull look whatever the previous state was.
                STATE_CURRENT = STATE_RELEASE;
                // 强制刷新为回到下拉
                setPullStateView();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            // Only the success run swaps in the success look, and it does so at the start so the
            // message is visible for the whole 1000ms slide.
            if (isRefreshSucess) {
                // 刷新成功时的view
                setRefreshSuccessView();
            }
        }

    }

    /**
     * 刷新状态的View
     */
    private void setRefreshingStateView() {
        // 刷新状态的UI
        tv_refresh_head.setText(R.string.l_pull_down_refreshing);

        // Hides the arrow and success icon and shows the progress bar.
        setHeadVisibleState(View.GONE, View.VISIBLE, View.GONE);

        STATE_CURRENT = STATE_REFRESHING;
    }

    /**
     * 下拉状态View
     */
    private void setPullStateView() {
        // The guard keeps the arrow from rotating again on every move event while the state is
        // unchanged, since changeByTouch calls this after each padding change.
        if (STATE_CURRENT != STATE_PULL) {
            // 下拉状态的UI
            tv_refresh_head.setText(R.string.l_pull_down);
            // 箭头向下
            rotateAnimator(img_refresh_head, -180, 0);

            setHeadVisibleState(View.VISIBLE, View.GONE, View.GONE);

            STATE_CURRENT = STATE_PULL;
        }
    }

    /**
     * 释放刷新状态View
     */
    private void setReleaseStateView() {
        // The same guard as in setPullStateView, so the arrow flips upward only once per crossing
        // of the threshold.
        if (STATE_CURRENT != STATE_RELEASE) {
            // 释放状态的UI
            tv_refresh_head.setText(R.string.l_release_refresh);
            // 箭头向上
            rotateAnimator(img_refresh_head, 0, -180);

            setHeadVisibleState(View.VISIBLE, View.GONE, View.GONE);

            STATE_CURRENT = STATE_RELEASE;
        }
    }

    /**
     * 刷新成功View
     */
    private void setRefreshSuccessView() {
        tv_refresh_head.setText(R.string.l_refreshcomplete);

        setHeadVisibleState(View.GONE, View.GONE, View.VISIBLE);
    }

    /**
     * 设置当前的刷新头的可见性
     *
     * @param iv
     * @param pb
     * @param headsuc
     */
    private void setHeadVisibleState(int iv, int pb, int headsuc) {
        // The arguments map, in order, to the arrow, the progress bar and the success icon.
        img_refresh_head.setVisibility(iv);
        pb_refresh_head.setVisibility(pb);
        img_refresh_head_success.setVisibility(headsuc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // init inflates and adds the header, but its child views are looked up here, on each
        // measure until found; the state-view methods use these fields, so they work only after a
        // measure pass.
        if (rlt_refresh_head == null) {
            rlt_refresh_head = (RelativeLayout) findViewById(R.id.rlt_refresh_head);
        }

        if (tv_refresh_head == null) {
            tv_refresh_head = (TextView) findViewById(R.id.tv_refresh_head);
        }

        if (img_refresh_head == null) {
            img_refresh_head = (ImageView) findViewById(R.id.img_refresh_head);
        }

        if (pb_refresh_head == null) {
            pb_refresh_head = (ProgressBar) findViewById(R.id.pb_refresh_head);
        }

        if (img_refresh_head_success == null) {
            img_refresh_head_success = (ImageView) findViewById(R.id.img_refresh_head_success);
        }
    }

    /**
     * 根据paddingTop来更新状态
     */
    private void updateStateByPadingTop() {
        // Below the threshold less than 60dp of the header shows, so a lift would hide it; at or
        // above it a lift starts a refresh. At density 1, a padding of -250 gives pull, while -240
        // or -100 gives release.
        if (getPaddingTop() < refreshPaddingHeight) {
            // 下拉状态
            setPullStateView();
        } else {
            // 释放状态
            setReleaseStateView();
        }
    }

    /**
     * 设置paddingTop
     *
     * @param paddingTop
     */
    private void setPaddingTop(int paddingTop) {
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    /**
     * 根据手指滑动的距离改变头部状态
     *
     * @param changeY y方向上的改变值
     */
    private void changeByTouch(int changeY) {
        // The compound assignment divides as float and truncates back to int, so a 50px move
        // becomes 41px.
        changeY /= 1.2F;// 除以1.2控制下拉阻力
        // Clamps each step to plus or minus max_translation_per, so a fast flick moves the header
        // by at most 30dp per event.
        if (changeY > max_translation_per) {
            changeY = (int) max_translation_per;
        }
        if (changeY < -max_translation_per) {
            changeY = (int) -max_translation_per;
        }
        int currentPaddingTop = getPaddingTop();
        currentPaddingTop += changeY;
        // 不能超过头部完全显示的位置
        if (currentPaddingTop > 0) {
            currentPaddingTop = 0;
        }
        // 不能小于头部隐藏的位置
        if (currentPaddingTop < -headheight) {
            currentPaddingTop = -headheight;
        }

        // Only a real change updates the padding and state, so moves at either bound do no work.
        // Example at density 1: padding -300 and a 60px move give 50, clamped to 30, so padding
        // -270, still below -240, which keeps the pull state.
        if (currentPaddingTop != getPaddingTop()) {
            setPaddingTop(currentPaddingTop);
            updateStateByPadingTop();
        }
    }

    /**
     * 重写onTouchEvent，用于切换状态
     *
     */
    private class MyListView extends ListView implements AbsListView.OnScrollListener {
        /**
         * True only while onScrollStateChanged reports SCROLL_STATE_TOUCH_SCROLL, so pulling needs
         * the list to have reported a finger scroll, not a fling or idle.
         */
        boolean isTouchScroll = false;

        public MyListView(Context context) {
            super(context);
            setOnScrollListener(this);

            setCacheColorHint(Color.parseColor("#ffffff"));
            setDivider(context.getResources().getDrawable(R.drawable.line_divider));
            setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                    context.getResources().getDisplayMetrics()));
        }

        /**
         * Raw screen Y of the last handled event; raw coordinates keep the delta from being skewed
         * as the padding change moves this list.
         */
        int lastY;

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean result = false;

            // While refreshing, the list scrolls normally and no pull or lift handling runs.
            if (STATE_CURRENT == STATE_REFRESHING) {
                result = super.onTouchEvent(ev);
            } else {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = (int) ev.getRawY();
                        break;
                    // Every lift calls scrollBack, even without a pull, and relies on the check in
                    // scrollToHidHead to skip a needless animation.
                    case MotionEvent.ACTION_UP:
                        // 抬起手指
                        PullToRefreshListView.this.scrollBack();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 手指移动时
                        if (isTouchScroll && getFirstVisiblePosition() == 0 && getChildAt(0) != null
                                && getChildAt(0).getTop() == 0) {
                            // 手指引起的滚动，并且滚动到了ListView 的第一条
                            int currentY = (int) ev.getRawY();
                            // Positive when the finger moves down, which opens the header;
                            // negative closes it.
                            int changeY = currentY - lastY;
                            lastY = currentY;
                            changeByTouch(changeY);

                            // Returns false without calling super, so the list does not also
                            // scroll on the same move while the header is being pulled.
                            return result;
                        }
                        break;
                }

                // DOWN, UP and moves made away from the top still reach the ListView for normal
                // scrolling and clicks.
                result = super.onTouchEvent(ev);
            }

            return result;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isTouchScroll = true;
                    break;
                default:
                    isTouchScroll = false;
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * 刷新成功的时候调用
     */
    public void notifyRefreshingSuccess() {
        // The success run slides the header hidden over 1000ms, and its end listener returns the
        // state to pull.
        scrollToHidHead(true);
    }

    /**
     * Null until setRefreshListener is called; with no listener the refresh state is entered
     * without any callback.
     */
    RefreshListenBack refreshBack;

    /**
     * 设置刷新监听器
     *
     * @param refreshBack
     */
    public void setRefreshListener(RefreshListenBack refreshBack) {
        this.refreshBack = refreshBack;
    }

    /**
     * 刷新的回调方法
     */
    public interface RefreshListenBack {
        /**
         * Called when the header settles at the refresh location; the widget stays in the
         * refreshing state until notifyRefreshingSuccess is called.
         */
        void onRefreshing();
    }
}
