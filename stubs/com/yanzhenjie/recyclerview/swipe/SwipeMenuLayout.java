// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): one row, the item's own view
// with the right menu laid out past its right edge and the left menu past its left edge; a
// horizontal drag slides the row to show a menu, and a menu button tap goes to the list's listener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.List;

class SwipeMenuLayout extends ViewGroup implements Closeable {
    private final View content;
    private final LinearLayout rightMenu;
    private final LinearLayout leftMenu;
    private final int touchSlop;
    private float downX, downY;
    private int downScroll;
    private boolean dragging;

    SwipeMenuLayout(Context context, View content, SwipeMenu left, SwipeMenu right, final SwipeMenuRecyclerView list) {
        super(context);
        this.content = content;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(content);
        rightMenu = menuView(context, right.getMenuItems(), SwipeMenuRecyclerView.RIGHT_DIRECTION, list);
        leftMenu = menuView(context, left.getMenuItems(), SwipeMenuRecyclerView.LEFT_DIRECTION, list);
        addView(rightMenu);
        addView(leftMenu);
    }

    private LinearLayout menuView(Context context, List<SwipeMenuItem> items, final int direction,
                                  final SwipeMenuRecyclerView list) {
        LinearLayout menu = new LinearLayout(context);
        for (int i = 0; i < items.size(); i++) {
            final int menuPosition = i;
            View button = items.get(i).createView(context);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnSwipeMenuItemClickListener listener = list.getSwipeMenuItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(SwipeMenuLayout.this, list.getChildAdapterPosition(SwipeMenuLayout.this),
                                menuPosition, direction);
                    }
                }
            });
            menu.addView(button);
        }
        return menu;
    }

    @Override
    public void smoothCloseMenu() {
        // Jumps straight back to the closed position with no animation, unlike the library, whose
        // smoothCloseMenu slides the menu shut.
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = content.getLayoutParams();
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        int height = content.getMeasuredHeight();
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        rightMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeight);
        leftMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        content.layout(0, 0, width, height);
        rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
        leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downScroll = getScrollX();
        dragging = false;
    }

    private void startDragIfHorizontal(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        boolean hasMenu = rightMenu.getChildCount() > 0 || leftMenu.getChildCount() > 0;
        if (!dragging && hasMenu && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            setPressed(false);
            cancelLongPress();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfHorizontal(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (action == MotionEvent.ACTION_MOVE) {
            startDragIfHorizontal(ev);
        }
        if (!dragging) {
            return super.onTouchEvent(ev) || action == MotionEvent.ACTION_DOWN;
        }
        int scroll = Math.round(downScroll - (ev.getX() - downX));
        scroll = Math.max(-leftMenu.getMeasuredWidth(), Math.min(rightMenu.getMeasuredWidth(), scroll));
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scroll > 0) {
                scroll = scroll * 2 >= rightMenu.getMeasuredWidth() ? rightMenu.getMeasuredWidth() : 0;
            } else if (scroll < 0) {
                scroll = -scroll * 2 >= leftMenu.getMeasuredWidth() ? -leftMenu.getMeasuredWidth() : 0;
            }
            dragging = false;
        }
        scrollTo(scroll, 0);
        return true;
    }
}
