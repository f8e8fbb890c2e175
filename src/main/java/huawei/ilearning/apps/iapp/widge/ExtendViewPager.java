/*
 * A ViewPager that decides whether to intercept from the total distance moved, so that mostly
 * vertical gestures go to child views. A down event resets the totals, each move adds the absolute
 * x and y deltas, and the pager intercepts only while the horizontal total exceeds the vertical
 * one.
 */
package huawei.ilearning.apps.iapp.widge;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 只有横向累计滑动距离大于纵向时才拦截触摸事件
 */
public class ExtendViewPager extends ViewPager {

    /**
     * Running totals and last touch position for the current gesture, reset on each down event.
     */
    private float xDistance, yDistance, xLast, yLast;

    public ExtendViewPager(Context context) {
        this(context, null);
    }

    public ExtendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN has no break and falls through to default, so the base pager still sees the
                // down event it needs to start a drag later.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
            default:
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Example: moves of (5,3) then (2,6) sum to x 7 and y 9, so false is returned and
                // the child keeps the gesture.
                result = xDistance > yDistance ? super.onInterceptTouchEvent(ev) : false;

        }
        return result;

    }

}
