// Stand-in for MaterialRefreshLayout (com.cjj): a FrameLayout around a list. Pulling down while the
// list is at its top calls onRefresh, pulling up while it is at its bottom calls onRefreshLoadMore;
// a spinner shows until finishRefresh / finishRefreshLoadMore.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final int triggerDistance;
    private MaterialRefreshListener listener;
    private ProgressBar headerSpinner;
    private ProgressBar footerSpinner;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private int pullDirection;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        headerSpinner = spinner(size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footerSpinner = spinner(size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar spinner(int size, int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setIndeterminate(true);
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(size, size, gravity));
        return bar;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        show(headerSpinner, false);
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
        show(footerSpinner, false);
    }

    private void show(ProgressBar spinner, boolean visible) {
        if (spinner != null) {
            spinner.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * The list and header never move with the finger in this stub. A pull is only measured, and
     * acted on at release. The library instead shows a header that grows while the user drags.
     */
    private void trackPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pullDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection == 0) {
            float dy = ev.getY() - downY;
            View content = content();
            if (refreshing || loadingMore || content == null || Math.abs(dy) < touchSlop) {
                return;
            }
            if (dy > 0 && !content.canScrollVertically(-1)) {
                pullDirection = 1;
            } else if (dy < 0 && !content.canScrollVertically(1)) {
                pullDirection = -1;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackPull(ev);
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackPull(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && pullDirection != 0) {
            float dy = ev.getY() - downY;
            if (pullDirection == 1 && dy >= triggerDistance) {
                refreshing = true;
                show(headerSpinner, true);
                if (listener != null) listener.onRefresh(this);
            } else if (pullDirection == -1 && -dy >= triggerDistance) {
                loadingMore = true;
                show(footerSpinner, true);
                if (listener != null) listener.onRefreshLoadMore(this);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pullDirection = 0;
        }
        return true;
    }
}
