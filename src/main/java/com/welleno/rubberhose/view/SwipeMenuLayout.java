/*
 * The menu is shown by scrolling this whole view horizontally, with scrollX between 0 and
 * menuWidth. onMeasure sizes the row from its first child alone and puts the menu children to its
 * right. dispatchTouchEvent handles each gesture before the children see it. It follows the finger
 * once the movement passes the touch slop, then settles the row with a 250ms animation. One static
 * field shared by every instance holds the row expanded last, and smoothExpand, smoothClose and
 * detaching keep it up to date.
 */
package com.welleno.rubberhose.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * A row whose first child is the content and whose other children form a menu hidden past the
 * right edge. Swiping left reveals the menu; it stays open past half its width and closes
 * otherwise. In iOS mode only one row is open at a time, and a touch on another row while one is
 * open just closes that one.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * This is shared across all instances. It is set by smoothExpand and cleared only when the row
     * it names closes or is detached.
     */
    private static SwipeMenuLayout openLayout;

    /**
     * The running open or close animation. It is replaced on each smoothScrollTo.
     */
    private ValueAnimator animator;
    private int touchSlop;
    /**
     * The summed width of the visible menu children, recomputed on every measure. It is the
     * largest scrollX that dragging allows.
     */
    private int menuWidth;
    /**
     * Raw screen x of the down event. It is compared with the touch slop to decide whether a drag
     * has started.
     */
    private float downX;
    /**
     * Raw x of the previous event. The gap to the next event gives the scroll step for each move.
     */
    private float lastX;
    private boolean dragging;
    private boolean ios = true;
    /**
     * Set when a down event was used only to close another row. The rest of that gesture is then
     * swallowed.
     */
    private boolean blocked;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Being clickable makes this view accept the down event even when no child does, so the
        // moves and the up of that gesture still arrive here.
        setClickable(true);
    }

    public void setIos(boolean ios) {
        this.ios = ios;
    }

    public void smoothClose() {
        // The shared field is cleared only if it names this row, so another open row stays
        // tracked.
        if (openLayout == this) {
            openLayout = null;
        }
        smoothScrollTo(0);
    }

    private void smoothExpand() {
        if (ios && openLayout != null && openLayout != this) {
            openLayout.smoothClose();
        }
        openLayout = this;
        smoothScrollTo(menuWidth);
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current scrollX, so a drag that is let go, or an animation
        // that gets cut off, carries on without a jump.
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame moves the whole row, content and menu alike.
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The first child gets the parent's specs and its size becomes the row size. If that
            // child is GONE, the height stays 0 and the menu children are measured 0 high.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            } else {
                LayoutParams lp = child.getLayoutParams();
                // A fixed layout width is used exactly. Wrap or match becomes the child's own
                // width. Each menu child is made as tall as the content. For example, buttons 80
                // and 120 wide give a menuWidth of 200.
                int childWidth = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        // The menu is left out of the row size, so it lies past the right edge until the row
        // scrolls.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed side by side from the left padding, so the first menu child
            // starts at the content's right edge.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The flags are reset on every new gesture, so no state carries over from the last
                // one.
                dragging = false;
                blocked = false;
                // Raw coordinates are used because scrolling this view would shift the
                // view-relative x under the finger.
                downX = lastX = ev.getRawX();
                if (ios && openLayout != null && openLayout != this) {
                    openLayout.smoothClose();
                    blocked = true;
                    // Returning true takes the down event without passing it on, so no child of
                    // this row reacts to the touch.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (blocked) {
                    return true;
                }
                // dx is positive when the finger moves left, which raises scrollX and shows more
                // of the menu.
                float dx = lastX - ev.getRawX();
                lastX = ev.getRawX();
                if (!dragging && Math.abs(ev.getRawX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // The scroll is clamped to 0 to menuWidth. With menuWidth 200, scrollX 190 and
                    // dx 30, the result is 200.
                    int x = (int) Math.max(0, Math.min(menuWidth, getScrollX() + dx));
                    scrollTo(x, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (blocked) {
                    return true;
                }
                if (dragging) {
                    // With menuWidth 200, a scrollX of 101 or more opens the row and a scrollX of
                    // 100 or less closes it.
                    if (getScrollX() > menuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                } else if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // A tap on the visible content of an open row closes it instead of clicking.
                    smoothClose();
                    // ev.getX ignores this view's scroll, so an x below width minus scrollX falls
                    // on the part of the content still shown. The children get a cancel in place
                    // of the up, so they drop their pressed state and no click fires.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    // The copy from obtain is given back once it has been dispatched.
                    cancel.recycle();
                    return true;
                }
                break;
        }
        // Any other event is dispatched as usual, so taps on the content and on the menu still
        // reach the children.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag starts, intercepting sends the children a cancel and keeps them from acting
        // on the rest of the gesture.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A row that is detached and used again, for example in a list, comes back closed, and the
        // shared field no longer points at a view off screen.
        if (openLayout == this) {
            openLayout = null;
        }
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
