/*
 * Stand-in for the SlidingMenu library: a behind view and a secondary (right) view lie under the
 * content, which slides aside to show one of them. Written from the project's callers.
 */
package slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** Mode in which the behind view slides in from the right. */
    public static final int RIGHT = 1;

    /** Touch mode in which only a drag that starts at the screen edge opens a menu. */
    public static final int TOUCHMODE_MARGIN = 0;

    private final FrameLayout behind, secondary, above;
    private int mode, behindOffset, secondaryOffset, touchMode;
    private boolean fadeEnabled;
    private float fadeDegree, scrollScale = 1f;
    private Drawable shadow;
    /** The open menu, null while only the content shows; moving is the one sliding last. */
    private View open, moving;
    private float progress;
    private ValueAnimator slide;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        secondary = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(GONE);
        secondary.setVisibility(GONE);
        setWillNotDraw(false);
    }

    /** Sets the content view, which lies above both menus. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    /** Sets the behind view. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setSecondaryMenu(int layoutResId) {
        secondary.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, secondary, true);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Width of the content that stays visible while the behind view shows. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    /** Width of the content that stays visible while the secondary view shows. */
    public void setSecondaryMenuOffset(int offset) {
        secondaryOffset = offset;
        requestLayout();
    }

    /** Drawn beside the content's right edge while the secondary view shows. */
    public void setSecondaryShadowDrawable(int resId) {
        shadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /** How dark a menu starts as it slides in: 0 not at all, 1 fully. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** How far a menu moves along with the content: 0 keeps it still, 1 moves it as far. */
    public void setBehindScrollScale(float scale) {
        scrollScale = scale;
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public boolean isMenuShowing() {
        return open != null;
    }

    public void showMenu() {
        slideTo(behind, 1f);
    }

    public void showSecondaryMenu() {
        slideTo(secondary, 1f);
    }

    public void showContent() {
        if (open != null) {
            slideTo(open, 0f);
        }
    }

    public void toggle() {
        if (open != null) showContent(); else showMenu();
    }

    /** The behind view sits on the right in RIGHT mode unless the secondary view has that side. */
    private boolean onRight(View menu) {
        return menu == secondary || (mode == RIGHT && secondary.getChildCount() == 0);
    }

    private void slideTo(final View menu, float target) {
        if (slide != null) slide.cancel();
        View other = menu == behind ? secondary : behind;
        if (other.getVisibility() == VISIBLE) {
            other.setVisibility(GONE);
            progress = 0f;
        }
        open = moving = menu;
        LayoutParams lp = (LayoutParams) menu.getLayoutParams();
        lp.gravity = onRight(menu) ? Gravity.RIGHT : Gravity.LEFT;
        menu.setLayoutParams(lp);
        menu.setVisibility(VISIBLE);
        slide = ValueAnimator.ofFloat(progress, target);
        slide.setDuration(250);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                apply((Float) a.getAnimatedValue());
            }
        });
        slide.start();
        if (target == 0f) open = null;
    }

    private void apply(float p) {
        progress = p;
        View menu = moving;
        float width = menu.getWidth(), sign = onRight(menu) ? -1 : 1;
        above.setTranslationX(sign * p * width);
        menu.setTranslationX(-sign * (1 - p) * width * scrollScale);
        // The fade here makes the menu see-through; the library instead darkens the menu with a
        // black layer.
        menu.setAlpha(fadeEnabled ? 1 - fadeDegree * (1 - p) : 1);
        if (p == 0f && open == null) menu.setVisibility(GONE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        behind.getLayoutParams().width = width - behindOffset;
        secondary.getLayoutParams().width = width - secondaryOffset;
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && secondary.getVisibility() == VISIBLE) {
            int right = (int) (above.getRight() + above.getTranslationX());
            shadow.setBounds(right, 0, right + Math.max(shadow.getIntrinsicWidth(), 1), getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        if (open != null) {
            // A touch on the part of the content still in view closes the menu.
            float left = above.getLeft() + above.getTranslationX();
            return x >= left && x <= left + above.getWidth();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            boolean toRight = x > downX;
            int margin = (int) (24 * getResources().getDisplayMetrics().density);
            boolean fromEdge = toRight ? downX <= margin : downX >= getWidth() - margin;
            View menu = toRight ? (onRight(behind) ? null : behind)
                    : secondary.getChildCount() > 0 ? secondary : onRight(behind) ? behind : null;
            // In this stub, any touch mode but the margin one lets a drag from anywhere open a
            // menu, so the library's mode that turns drags off does not block them.
            if (menu != null && (touchMode != TOUCHMODE_MARGIN || fromEdge)) {
                slideTo(menu, 1f);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (open == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) showContent();
        return true;
    }
}
