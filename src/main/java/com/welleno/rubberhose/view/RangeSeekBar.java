/*
 * Values are floats on 0 to 100, with minValue never above maxValue. valueOf turns a touch x into
 * a clamped value and xOf turns a value back into a pixel x. Both use the same track, which is
 * inset by the thumb radius inside the padding so that thumbs at 0 and 100 still fit. A touch
 * gesture runs in a fixed order: the down event picks a thumb and reports the start, each move and
 * the final up or cancel pass through moveThumb, and the up or cancel reports the stop. onDraw
 * paints from the two stored values only.
 */
package com.welleno.rubberhose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs over the range 0 to 100. setValue moves both thumbs; dragging moves
 * the thumb nearest the touch. Every change is reported to the listener, with isFromUser telling
 * a drag from a setValue call.
 */
public class RangeSeekBar extends View {
    /**
     * The ends of the linear scale that xOf and valueOf map onto the pixel track.
     */
    private static final float RANGE_MIN = 0f;
    private static final float RANGE_MAX = 100f;

    private float minValue = RANGE_MIN;
    private float maxValue = RANGE_MAX;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 10dp in pixels. It sizes the thumbs and insets both ends of the track.
     */
    private float thumbRadius;
    /**
     * Tells whether the current drag moves the min thumb. It is chosen on ACTION_DOWN and may flip
     * in moveThumb while the two thumbs overlap.
     */
    private boolean touchLeft;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All sizes scale with density. For example, at density 2 the radius is 20px, the stroke
        // is 6px, and the shadow has a 4px blur and sits 2px lower.
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        linePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, density, Color.GRAY);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(float min, float max) {
        // The arguments may come in either order and are clamped. setValue(80, 20) gives 20 to 80,
        // and setValue(-5, 150) gives 0 to 100.
        minValue = clamp(Math.min(min, max));
        maxValue = clamp(Math.max(min, max));
        invalidate();
        // The listener is called even when the values did not change, with isFromUser false.
        if (listener != null) {
            listener.onRangeChanged(this, minValue, maxValue, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is three radii, for example 60px at density 2. resolveSize still obeys
        // an exact or at-most height from the parent. The width takes whatever the parent offers.
        int height = resolveSize((int) (thumbRadius * 3), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = xOf(minValue);
        float right = xOf(maxValue);
        // linePaint is shared by both lines, so its colour has to be set again before each
        // drawLine.
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(xOf(RANGE_MIN), cy, xOf(RANGE_MAX), cy, linePaint);
        linePaint.setColor(Color.parseColor("#F25B4B"));
        canvas.drawLine(left, cy, right, cy, linePaint);
        canvas.drawCircle(left, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(right, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The value is mapped before the switch, so every action works with a value already
        // clamped to the range.
        float value = valueOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tie goes to the left thumb. With min 20 and max 60, a touch at 40 is 20 away
                // from each, so the min thumb moves.
                touchLeft = Math.abs(value - minValue) <= Math.abs(value - maxValue);
                if (getParent() != null) {
                    // This keeps a scrolling parent from taking over a sideways drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchLeft);
                }
                // A down event also makes the chosen thumb jump straight to the touch point.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(value);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, touchLeft);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float value) {
        // When the thumbs overlap, the direction of the touch picks the thumb. Without this, the
        // tie rule picks the left thumb, min(value, maxValue) pins it at maxValue, and the range
        // could never widen to the right.
        if (minValue == maxValue && value != minValue) {
            touchLeft = value < minValue;
        }
        if (touchLeft) {
            // The thumbs cannot cross: each one stops at the other's value.
            minValue = Math.min(value, maxValue);
        } else {
            maxValue = Math.max(value, minValue);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, minValue, maxValue, true);
        }
    }

    private float xOf(float value) {
        // Example: with no padding, a width of 400 and a radius of 20, start is 20 and the track
        // is 360 wide, so the value 50 maps to 20 + 180 = 200.
        float start = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - start;
        return start + width * (value - RANGE_MIN) / (RANGE_MAX - RANGE_MIN);
    }

    private float valueOf(float x) {
        float start = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - start;
        // Before layout the width is 0. Returning RANGE_MIN avoids dividing by zero or by a
        // negative track width.
        if (width <= 0) {
            return RANGE_MIN;
        }
        // This is the inverse of xOf: x 200 gives 50 in the example above. Touches beyond either
        // end of the track clamp to 0 or 100.
        return clamp(RANGE_MIN + (x - start) / width * (RANGE_MAX - RANGE_MIN));
    }

    private float clamp(float value) {
        return Math.max(RANGE_MIN, Math.min(RANGE_MAX, value));
    }

    /**
     * isLeft tells whether the drag moves the min thumb. The start and stop calls bracket each
     * touch gesture.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
    }
}
