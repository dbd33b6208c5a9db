/*
 * Shows a list of strings as a vertical wheel whose whole scroll state is one pixel offset: item i
 * is drawn at the centre line plus i item heights minus that offset. Dragging moves the offset
 * inside the range of the first to last item. On release, a projected end point is rounded to an
 * item and settle animates the offset there. Only an animation that ends without being cancelled
 * commits selectedPosition and calls the listener, so a new touch or a direct set, which both
 * cancel it, never reports a half-finished turn.
 */
package com.welleno.rubberhose.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. Dragging or flinging turns it and it always comes to rest on an
 * item; the item at the centre line is the current one.
 */
public class WheelPicker extends View implements IDebug {
    private static final String TAG = "WheelPicker";
    /**
     * Used only in onMeasure to size the wanted height; onDraw draws every row that falls near the
     * view, whatever its real height.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List<String> data = new ArrayList<String>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    private int itemHeight;
    /**
     * Pixels scrolled from item 0 at the centre; an offset of k times itemHeight puts item k
     * exactly on the centre line.
     */
    private float offset;
    private float lastY;
    /**
     * Changes only when a settle finishes or a position is set directly, so while turning it can
     * differ from getCurrentItemPosition.
     */
    private int selectedPosition;
    private boolean isDebug;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        // Row height is twice the text size, e.g. 18sp at a scaled density of 2 gives 36px text
        // and 72px rows.
        itemHeight = (int) (paint.getTextSize() * 2);
    }

    public void setData(List<String> data) {
        // The given list itself is kept, so later changes to it show on the next draw.
        this.data = data == null ? new ArrayList<String>() : data;
        // Keeps the old selection when it still fits the new data, else falls back to item 0; this
        // also snaps the offset and cancels a running settle.
        setSelectedItemPosition(selectedPosition < this.data.size() ? selectedPosition : 0);
        requestLayout();
    }

    /**
     * Index of the item at the centre line right now (while turning too).
     */
    public int getCurrentItemPosition() {
        if (data.isEmpty()) {
            return 0;
        }
        // Rounds to the nearest row: with 72px rows an offset of 110 gives 1.53, so item 1 is
        // centred only until the offset passes 108.
        return clampPosition(Math.round(offset / itemHeight));
    }

    @Override
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Index of the item the wheel last came to rest on or was set to.
     */
    int getSelectedItemPosition() {
        return selectedPosition;
    }

    void setSelectedItemPosition(int position) {
        stopAnimation();
        selectedPosition = data.isEmpty() ? 0 : clampPosition(position);
        // Jumps straight to the item, with no animation and no listener call.
        offset = selectedPosition * itemHeight;
        invalidate();
    }

    void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : data) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        // Widest item text plus one row height of margin plus padding; resolveSize lets the
        // parent's spec override it.
        int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        int current = getCurrentItemPosition();
        // Shift from a row's centre to its text baseline, since ascent is negative: ascent -30 and
        // descent 8 give 11.
        float baseline = -(paint.ascent() + paint.descent()) / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * itemHeight - offset;
            // Rows more than one item beyond the top or bottom edge are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == current ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view does not take the gesture at all.
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up lowers y, which raises the offset and brings later items up;
                // the sum is clamped to the first and last item.
                offset = Math.max(0, Math.min(maxOffset(), offset + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 makes the velocity pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling runs on by about a third of a second's worth of its speed.
                float end = Math.abs(velocity) > 300 ? offset - velocity / 3 : offset;
                // Example: offset 100, 72px rows, an upward fling of -1200 px/s gives end 500,
                // 500/72 = 6.94, so item 7, clamped to the last index; speeds of 300 px/s or less
                // settle on the nearest row.
                int target = clampPosition(Math.round(end / itemHeight));
                settle(target, Math.abs(velocity) > 300 ? 400 : 200);
                break;
        }
        return true;
    }

    private void settle(final int position, long duration) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(offset, position * itemHeight);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Android's cancel() calls onAnimationCancel before onAnimationEnd, so this flag keeps
            // a cancelled settle from committing.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // The only place a finished gesture changes the selection.
                selectedPosition = position;
                if (isDebug) {
                    Log.d(TAG, "selected " + selectedPosition);
                }
                if (listener != null) {
                    listener.onItemSelected(WheelPicker.this, selectedPosition);
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Cleared so a later stop does not cancel a finished animator again.
            animator = null;
        }
    }

    private int maxOffset() {
        // Offset of the last item; 0 for an empty or one-item list.
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    private int clampPosition(int position) {
        // For an empty list min gives -1 and max lifts it to 0.
        return Math.max(0, Math.min(data.size() - 1, position));
    }

    interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, int position);
    }
}
