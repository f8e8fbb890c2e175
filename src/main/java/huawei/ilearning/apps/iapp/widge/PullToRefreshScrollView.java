/*
 * Turns a ScrollView into a pull-to-refresh view by hiding a header inside the child LinearLayout
 * llt_content behind a negative top padding, and revealing it as the finger drags down while the
 * view is scrolled to the top. onMeasure looks up the header views and sets the hidden padding.
 * onTouch passes touches to a GestureDetector whose onScroll feeds changeByTouch, which moves the
 * padding and switches between the pull and release states. On finger up, scrollBack animates
 * either to the refresh position, which enters the refreshing state and calls the
 * RefreshListenBack, or back to hidden. While refreshing, pull gestures are ignored until the
 * caller calls notifyRefreshingSuccess, which shows the success look and hides the header again.
 */
package huawei.ilearning.apps.iapp.widge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;

/**
 * 自定义ScrollView，实现了下拉刷新那种效果
 */
public class PullToRefreshScrollView extends ScrollView implements View.OnTouchListener
{
    /**
     * 正在下拉的状态 
     */
    private final static int STATE_PULL = 1;
    
    /**
     * 正在释放的状态 
     */
    private final static int STATE_RELEASE = 2;
    
    /**
     * 正在刷新的状态 
     */
    private final static int STATE_REFRESHING = 3;
    
    /**
     * 当前状态为下拉刷新
     */
    private int STATE_CURRENT = STATE_PULL;
    
    /**
     * 单击，双击，滑动的手势监听 .
     */
    private GestureDetector gestureDetector;
    
    //高度相关
    /**
     * 头控件的高度.
     */
    int headheight;
    /**
     * 拉动超过这个就认为是要刷新.
     */
    float refreshPaddingHeight;
    /**
     * 手指滑动时，头部View的最大移动距离将和这个相关
     */
    private float max_translation;
    
    //界面组件
    /**
     * 相当于一级父容器（里面装除了ScrollView外的其它所有组件）
     */
    LinearLayout llt_content;
    
    /**
     * 刷新头控件 
     */
    private RelativeLayout rlt_refresh_head;
    
    /**
     * 头部“下拉刷新...”的文字TextView .
     */
    private TextView tv_refresh_head;
    
    /**
     * 头部下拉时的正在旋转的箭头ImageView .
     */
    private ImageView img_refresh_head;
    
    /**
     * 头部正在刷新的ProgressBar .
     */
    private ProgressBar pb_refresh_head;
    
    /**
     * 刷新成功时的图标ImageView .
     */
    private ImageView img_refresh_head_success;
    
    /**
     * 下拉刷新后发送刷新请求的回调借口 .
     */
    RefreshListenBack refreshBack;
    
    /**
     * 上下文.
     */
    Context context;
    
    /**
     * 初始化
     * @param context
     */
    public PullToRefreshScrollView(Context context)
    {
        super(context);
        // init reads display metrics through this field, so it must be assigned before init runs.
        this.context = context;
        init();
    }
    
    /** 
     * 初始化
     * @param context
     * @param attrs
     */
    public PullToRefreshScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }
    
    /**
     * ScrollView初始化（获取最高距离，最多移动多少，设置监听和注册手势监听）
     */
    private void init()
    {
        // Negative 60dp in pixels, for example -120 at density 2.0; onMeasure later turns it into
        // the top padding at or above which a release starts a refresh.
        refreshPaddingHeight =  -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, 
                context.getResources().getDisplayMetrics());
        // Largest padding change one scroll callback may apply: one fifth of 60dp, so 24 px at
        // density 2.0, which damps fast drags.
        max_translation = Math.abs(refreshPaddingHeight / 5);
        LogUtils.d("llpp:头部每次移动的最大距离：" + max_translation);
        // Every touch reaches onTouch through this listener, which decides whether the ScrollView
        // still gets to scroll.
        setOnTouchListener(this);
        MyGuestureListener myGuesture = new MyGuestureListener();
        gestureDetector = new GestureDetector(myGuesture);
    }

    /**
     * 图标旋转的动画
     *
     * @param view
     * @param currentAngle
     * @param targetAngle
     */
    private void rotateAnimator(View view, int currentAngle, int targetAngle)
    {
        // Animates the View rotation property from the current to the target angle, so the arrow
        // flips between pointing down and up.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", currentAngle, targetAngle);
        animator.setDuration(150);
        animator.start();
    }
    
    /**
     * 手指抬起后根据当前状态回滚子View（滚动到刷新位置或隐藏刷新头）
     */
    private void scrollBack()
    {
        LogUtils.d("llpp:---------scrollBack-------抬起手指开始回滚前，状态为：" + STATE_CURRENT); 
        
        // In the refreshing state neither branch runs, and onTouch does not call this method
        // during that state anyway.
        if (STATE_CURRENT == STATE_RELEASE)
        {
            scrollToRefreshLocation();      //处于释放状态则滚动到指定位置开始刷新
        }
        else if (STATE_CURRENT == STATE_PULL)
        {
            scrollToHidHead(false);         //处于下拉状态则滚动下拉隐藏
        }
    }

    /**
     * Animates the padding back to -headheight; a true flag means a finished refresh, giving the
     * slower 1000 ms animation that shows the success look.
     */
    private void scrollToHidHead(boolean isRefreshSucess)
    {
        // When the header is already fully hidden no animator starts, so the end listener does not
        // run and the state is left as it is.
        if (llt_content.getPaddingTop() != -headheight)
        {
            scroll(llt_content.getPaddingTop(), -headheight, false, isRefreshSucess);
        }
        else
        {
            LogUtils.d("llpp:-----(抬起手指，当前的刷新头已经完全隐藏，不需要动画滚回)----"); 
        }
    }
    
    /**
     * 滚动到指定的刷新位置
     */
    private void scrollToRefreshLocation()
    {
        // Animates from the current padding to refreshPaddingHeight; the listener then enters the
        // refreshing state when the animation ends.
        scroll(llt_content.getPaddingTop(), refreshPaddingHeight, true, false);
    }

    /**
     * 滚动执行
     *
     * @param start 开始值
     * @param end 终点值
     * @param isScrollToRefreshLocation 是指该方法是否是用来驱动滚动到刷新位置的
     * @param isRefreshSucess 是否刷新成功最后的回滚
     */
    private void scroll(float start, float end, boolean isScrollToRefreshLocation, boolean isRefreshSucess)
    {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        // The success hide runs for 1000 ms so the success icon and text stay readable; the other
        // roll-backs take 200 ms.
        if (isRefreshSucess)
        {
            animator.setDuration(1000);
        }
        else
        {
            animator.setDuration(200);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float currentTmpValue = (float)animation.getAnimatedValue();
                // Each frame writes the animated value, truncated to int, as the top padding of
                // llt_content, which slides the header in or out.
                llt_content.setPadding(getPaddingLeft(), (int)currentTmpValue, getPaddingRight(), getPaddingBottom());
            }
        });
        // The listener changes the state only after the animation ends, so state and padding agree
        // once the motion finishes.
        animator.addListener(new MyAnimatorListenerAdapter(isScrollToRefreshLocation, isRefreshSucess));
        animator.start();
    }
    
    /**
     * 动画监听，监听结束会设置刷新状态
     */
    class MyAnimatorListenerAdapter extends AnimatorListenerAdapter
    {
        public MyAnimatorListenerAdapter(boolean isScrollToRefreshLocation, boolean isRefreshSucess)
        {
            this.isScrollToRefreshLocation = isScrollToRefreshLocation;
            this.isRefreshSucess = isRefreshSucess;
        }
        
        boolean isScrollToRefreshLocation;      //是否要回滚到刷新位置
        boolean isRefreshSucess;
        /**
         * Ends a roll-back either by starting the refresh or by resetting the header to its pull
         * look for the next drag.
         */
        @Override
        public void onAnimationEnd(Animator animation)
        {
            super.onAnimationEnd(animation);
            if (isScrollToRefreshLocation)
            {
                STATE_CURRENT = STATE_REFRESHING;
                setRefreshingStateView();
                if (refreshBack != null)
                {
                    // The callback runs once per refresh, after the header has settled at the
                    // refresh position.
                    refreshBack.onRefreshing();             //监听发送数据重新刷新
                }
            }
            else
            {
                LogUtils.d("llpp:回滚隐藏结束，开始设置为下拉状态");
                // setPullStateView does nothing when the state is already pull, so the state is
                // first forced to release so that the text, the arrow rotation and the icon
                // visibility are all reset.
                STATE_CURRENT = STATE_RELEASE;
                setPullStateView();
            }
        }

        @Override
        public void onAnimationStart(Animator animation)
        {
            super.onAnimationStart(animation);
            // On a success hide, the success icon and text appear at the start of the animation
            // and stay visible while the header slides away.
            if (isRefreshSucess)
            {
                setRefreshSuccessView();
            }
        }
    }

    /**
     * 设置刷新中的View状态
     */
    private void setRefreshingStateView()
    {
        tv_refresh_head.setText(R.string.l_pull_down_refreshing);
        setHeadVisibleState(View.GONE, View.VISIBLE, View.GONE);

        STATE_CURRENT = STATE_REFRESHING;
        LogUtils.d("llpp:设置为正在刷新状态的View成功");
    }

    /**
     * 设置下拉状态View
     */
    private void setPullStateView()
    {
        // This guard, like the one in setReleaseStateView, makes repeated move events that stay in
        // the same state leave the header alone, so the arrow animation is not restarted on every
        // event.
        if (STATE_CURRENT != STATE_PULL)
        {
            tv_refresh_head.setText(R.string.l_pull_down);
            rotateAnimator(img_refresh_head, -180, 0);
            setHeadVisibleState(View.VISIBLE, View.GONE, View.GONE);
  
            STATE_CURRENT = STATE_PULL;
            LogUtils.d("llpp:设置为下拉状态的View成功");
        }
    }

    /**
     * 设置释放刷新的View状态
     */
    private void setReleaseStateView()
    {
        if (STATE_CURRENT != STATE_RELEASE)
        {
            tv_refresh_head.setText(R.string.l_release_refresh);
            rotateAnimator(img_refresh_head, 0, -180);
            setHeadVisibleState(View.VISIBLE, View.GONE, View.GONE);

            STATE_CURRENT = STATE_RELEASE;
            LogUtils.d("llpp:设置为释放刷新的View成功");
        }
    }

    /**
     * 设置刷新成功的View状态
     */
    private void setRefreshSuccessView()
    {
        LogUtils.d("llpp：已经请求数据刷新成功，设置为刷新成功的样式");
        tv_refresh_head.setText(R.string.l_refreshcomplete);
        setHeadVisibleState(View.GONE, View.GONE, View.VISIBLE);
        LogUtils.d("llpp:设置为刷新成功的View成功");
    }

    /**
     * 设置头部View具体子View的可视状态
     *
     * @param imgVisibility 下拉刷新的View
     * @param pbVisibility Progress
     * @param successVisibility 刷新成功后的View
     */
    private void setHeadVisibleState(int imgVisibility, int pbVisibility, int successVisibility)
    {
        img_refresh_head.setVisibility(imgVisibility);
        pb_refresh_head.setVisibility(pbVisibility);
        img_refresh_head_success.setVisibility(successVisibility);
    }
    
    /**
     * 计算高度
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // The header views are looked up after the first measure pass and cached; they must exist
        // under these ids inside this view's layout.
        if (llt_content == null)
        {
            llt_content = (LinearLayout)findViewById(R.id.llt_content);
        }
        if (rlt_refresh_head == null)
        {
            rlt_refresh_head = (RelativeLayout)findViewById(R.id.rlt_refresh_head);
        }
        if (tv_refresh_head == null)
        {
            tv_refresh_head = (TextView)findViewById(R.id.tv_refresh_head);
        }
        if (img_refresh_head == null)
        {
            img_refresh_head = (ImageView)findViewById(R.id.img_refresh_head);
        }
        if (pb_refresh_head == null)
        {
            pb_refresh_head = (ProgressBar)findViewById(R.id.pb_refresh_head);
        }
        if (img_refresh_head_success == null)
        {
            img_refresh_head_success = (ImageView)findViewById(R.id.img_refresh_head_success);
        }
        
        //头控件初始化的高度
        if (rlt_refresh_head.getHeight() > headheight)
        {
            // This runs only when the header becomes taller than any height seen so far; the
            // content padding is then set to -headheight, which hides the header.
            headheight = rlt_refresh_head.getHeight();
            // Changes the threshold from the negative 60dp to the padding at which 60dp of the
            // header is still hidden: with headheight 200 and -120 this gives -200 + 120 = -80.
            refreshPaddingHeight = -headheight - refreshPaddingHeight;
            llt_content.setPadding(llt_content.getPaddingLeft(), -headheight, llt_content.getPaddingRight(), 
                    llt_content.getPaddingBottom());
            LogUtils.d("llpp:---:刷新头高:" + headheight + " 刷新部位的padding值:" + refreshPaddingHeight);
        }
    }
    
    /**
     * Total horizontal and vertical finger travel since ACTION_DOWN, and the last seen touch
     * position, used to decide whether a drag is sideways.
     */
    private float xDistance, yDistance, xLast, yLast;
    
    /**
     * 判断ScrollView是否拦截事件（true，拦截。false不拦截）
     * 这里对于上下滑动，无论如何都让ScrollView自己接收滑动事件
     * 只有当左右滑动时，会让自己的子View处理该事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction()) 
        {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts, so the travel totals are reset and the start point is
                // recorded.
                xDistance = yDistance = 0f; 
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Absolute steps are added up, so a drag that moves 10 px sideways and 3 px down
                // gives 10 against 3 and counts as horizontal.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                if (xDistance > yDistance) 
                {
                    // Not intercepting lets a child view, for example a horizontal pager, receive
                    // the rest of the horizontal drag.
                    return false;   //左右滑动时，让子控件拦截事件去处理
                }
                break;
            default:
                break;
        }
 
        // Vertical or undecided drags are left to the normal ScrollView interception.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 非刷新状态下把事件交给手势处理，刷新头未完全隐藏时消费事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean isUp = false;
        // While refreshing, the method returns false, so the ScrollView scrolls normally and the
        // header padding does not move.
        if (STATE_CURRENT != STATE_REFRESHING)
        {
            gestureDetector.onTouchEvent(event);     //把监听交给手势去处理
            // Only a finger lift triggers the roll-back; the gesture detector must see ACTION_UP
            // first so its scroll tracking ends.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                scrollBack();
            }
            // While any part of the header is showing, the touch is consumed, so the list does not
            // scroll at the same time as the header is being pulled.
            if (llt_content.getPaddingTop() != -headheight)
            {
                isUp = true;
            }
            else
            {
                isUp= false;
            }
        }
        return isUp;
    }
    
    /**
     * 监听手指滑动的手势监听
     */
    class MyGuestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // Pulling moves the header only while the content is scrolled to the top; otherwise
            // the drag is ordinary scrolling.
            if (PullToRefreshScrollView.this.getScrollY() == 0) //只有滚动到了最顶端，才会执行反向移动操作
            {
                //向下滑动动画的距离差和实际手指滑动的方向刚好相反，需要取反
                changeByTouch( -(int)distanceY);                  
            }
            // Returning false does not stop onTouch from deciding whether the ScrollView receives
            // the event.
            return false;   //true表示处理事件，false表示不处理事件（会传递到系统回调时间中）
        }
    }
    
    /**
     * 根据手势滑动的距离设置PaddingTop
     * 这里注意最大上下移动的控制
     * @param dy 移动的距离
     */
    private void changeByTouch(int dy)
    {
        //移动的距离是否超过设置的最大值
        dy = dy > max_translation ? (int)max_translation : dy;  
        // Clamps each step to plus or minus max_translation, so a 40 px step becomes 24 px when
        // max_translation is 24.
        dy = dy < -max_translation ? (int)-max_translation : dy;
        
        int currentTextViewTopPadding = getChildPaddingTop();   
        
        // Moving the finger down gives a positive dy, so the padding rises toward 0 and more of
        // the header shows.
        currentTextViewTopPadding = currentTextViewTopPadding + dy;
        
        // Padding stays in the range from -headheight to 0: the header can be fully shown but
        // never pulled past its own top or further below its hidden position.
        if (currentTextViewTopPadding > 0)      //如果这里最大移动距离不做限制，这里需要加上上下滑动的临界判断，避免影响ScrollView的上下滑动
        {
            currentTextViewTopPadding = 0;
        }
        if (currentTextViewTopPadding < -headheight)
        {
            currentTextViewTopPadding = -headheight;
        }
        
        // The padding is applied before the state check so that updateStateByPadingTop compares
        // the new value.
        setChildPaddingTop(currentTextViewTopPadding);
        updateStateByPadingTop();//设置上下拉状态View
    }
    
    /**
     * 根据当前Padding来设置不同的View状态
     */
    private void updateStateByPadingTop()
    {
        // With a threshold of -80, a padding of -176 stays in the pull state and a padding of -60
        // switches to the release state.
        if (getChildPaddingTop() < refreshPaddingHeight)
        {
            setPullStateView();
        }
        else
        {
            setReleaseStateView();
        }
    }
    
    /**
     * 获取子View(LinearLayout)设置的PaddingTop值
     * @return LinearLayout的Top的Padding值
     */
    private int getChildPaddingTop()
    {
        return llt_content.getPaddingTop();
    }
    
    /**
     * 设置子View(LinearLayout)的PaddingTop顶部的Padding值
     * @param num LinearLayout的顶部的Padding值
     */
    private void setChildPaddingTop(int num)
    {
        // Skips setPadding when the value is unchanged.
        if (num != getChildPaddingTop())        //有变化再设置
        {
            if (llt_content != null)
            {
                llt_content.setPadding(llt_content.getPaddingLeft(), num, llt_content.getPaddingRight(), 
                        llt_content.getPaddingBottom());
            }
            else
            {
                LogUtils.e("llpp:top---(dynamicSetHeadHeight)---llt_content=null");
            }
        }
    }

    
    /**
     * 数据刷新完毕回调的方法.
     */
    public void notifyRefreshingSuccess()
    {
        // Must be called after onRefreshing: it slowly hides the header with the success look, and
        // the animation end restores the pull state so touches move the header again.
        scrollToHidHead(true);
    }
    
    /**
     * 拉动回调侦听 .
     */
    public interface RefreshListenBack
    {
        /**
         * 监听回调接口，刷新数据.
         */
        void onRefreshing();
    }
    
    /**
     * 设置侦听器.
     * @param back 回调侦听
     */
    public void setRefreshListener(RefreshListenBack back)
    {
        // Only one listener is kept; a later call replaces the earlier one, and null turns the
        // callback off.
        this.refreshBack = back;
    }
}
