/*
 * Folds and unfolds a header LinearLayout (rlt_head) placed above a toggle TextView (tv_up_down).
 * Touches go to a ViewDragHelper through onInterceptTouchEvent and onTouchEvent, and computeScroll
 * keeps its settle animation running frame by frame. openHeadMenu and closeHeadMenu slide the
 * toggle to dragMaxDistance or to the layout's top padding, both computed in onMeasure from the
 * largest header height seen. backScroll instead animates the header's layout height, then sets
 * the toggle text according to headIsOpen.
 */
package huawei.ilearning.apps.iapp.widge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;

/**
 * 上下拖动收缩头部View.
 */
@Deprecated
public class UpDownDragLayout extends LinearLayout
{
    private ViewDragHelper dragHelper;
    private TextView tv_up_down;
    private LinearLayout llt_head;
    /**
     * Layout top padding and largest header height recorded in onMeasure; their sum is the
     * toggle's top position when fully open.
     */
    private int paddingTop;
    private int head_max_height;
    private int dragMaxDistance;
    private static String TAG = "UpDownDragLayout:";
    /**
     * Chooses the toggle text in switchText: the fold label when open, the category label when
     * closed.
     */
    boolean headIsOpen = true;
    private String l_fold;
    private String l_look_category;
    boolean isLoadFinish = false;       //数据加载完成了.
    
    public UpDownDragLayout(Context context)
    {
        this(context,null);
    }
    
    public UpDownDragLayout(Context context,AttributeSet attrs)
    {
        this(context,attrs,0);
    }
    
    public UpDownDragLayout(Context context,AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
        // Both labels are read once here so switchText does not look up resources on every
        // animation end.
        l_fold = context.getResources().getString(R.string.l_fold);
        l_look_category = context.getResources().getString(R.string.l_look_category);
    }
            

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean isIntercept = false;
        try
        {
            // Any exception from the helper is logged and the event is then not intercepted.
            isIntercept = dragHelper.shouldInterceptTouchEvent(ev);
        }
        catch(Exception e)
        {
            LogUtils.e(TAG + "llpp:UpDownDragLayout异常------:" + e.toString());
        }
        return isIntercept;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try
        {
            dragHelper.processTouchEvent(event);
        }
        catch(Exception e)
        {
            LogUtils.e(TAG + "llpp:UpDownDragLayout异常-------：" + e.toString());
        }
        // Always returns true, so this layout keeps receiving the rest of a gesture that reaches
        // it.
        return true;
    }
    
    @Override
    public void computeScroll()
    {
        // While the helper is still settling a slid view, another frame is posted so this method
        // runs again until the slide finishes.
        if (dragHelper != null && dragHelper.continueSettling(true))
        {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        super.computeScroll();
    }
    
    /**
     * 设置View，展开.
     *
     * @param releasedChild
     * @param yvel
     */
    private void openHeadMenu(View releasedChild, float yvel)
    {
        if (releasedChild == tv_up_down)
        {
            // The toggle keeps its left edge and slides down to dragMaxDistance; a true result
            // means more frames are needed to finish.
            boolean isOK = dragHelper.smoothSlideViewTo(releasedChild, releasedChild.getLeft(),
                    dragMaxDistance);
            if (isOK)
            {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        else if (releasedChild == llt_head)
        {
            
        }
    }

    /**
     * 设置View，关闭.
     *
     * @param releasedChild
     * @param yvel
     */
    private void closeHeadMenu(View releasedChild, float yvel)
    {
        if (releasedChild == tv_up_down)
        {
            // The toggle slides back to the layout's top padding, that is, the closed position.
            boolean isOK = dragHelper.smoothSlideViewTo(releasedChild, releasedChild.getLeft(),
                    paddingTop);
            if (isOK)
            {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        else if (releasedChild == llt_head)
        {
            
        }
    }
    
    /**
     * View高度变回滚.
     *
     * @param start
     * @param end
     */
    private void backScroll(int start, int end)
    {
        // Animates the header height from start to end over 300 ms with deceleration.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float currentTmpValue = (float)animation.getAnimatedValue();
                dynamicSetHeadHeight((int)currentTmpValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // The text is switched only after the height animation finishes, so it matches the
                // final open or closed state.
                switchText();
            }
        });
        animator.start();
    }
    
    /**
     * 根据滑动距离，动态设定前面的View头高度.
     *
     * @param top
     */
    private void dynamicSetHeadHeight(int top)
    {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)llt_head.getLayoutParams();
        // Setting an explicit pixel height overrides any wrap or match height from the layout.
        layoutParams.height = top;
        llt_head.setLayoutParams(layoutParams);
    }
    
    /**
     * 切换文字.
     */
    private void switchText()
    {
        if (headIsOpen)
        {
            tv_up_down.setText(l_fold);
        }
        else
        {
            tv_up_down.setText(l_look_category);
        }
    }
    
    
    /**
     * 测量后记录头部高度和拖动的最大距离.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tv_up_down == null)
        {
            tv_up_down = (TextView)findViewById(R.id.tv_up_down);
        }
        // Looks up the header and records its largest measured height.
        getHeadViewInfo();
        paddingTop = getPaddingTop();
        // With a header 300 px tall and a top padding of 16 px, the open position is 316.
        dragMaxDistance = head_max_height + paddingTop;
    }
    
    /**
     * 获取头部View信息.
     */
    private void getHeadViewInfo()
    {
        if (llt_head == null)
        {
            llt_head = (LinearLayout)findViewById(R.id.rlt_head);
        }
        // The recorded height only grows, so shrinking the header through dynamicSetHeadHeight
        // does not lower the full open height.
        if (llt_head.getHeight() > head_max_height)
        {
            head_max_height = llt_head.getHeight();
        }
    }
    
    /**
     * 数据加载完成后调用，标记数据已加载完成.
     */
    public void notifyDataLoadFinish()
    {
        // Marks data loading as finished by setting the isLoadFinish flag.
        isLoadFinish = true;
    }
}
