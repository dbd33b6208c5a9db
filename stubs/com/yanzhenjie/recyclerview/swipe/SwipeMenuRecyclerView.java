// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): a RecyclerView whose rows get
// the swipe menus made by the SwipeMenuCreator. A SwipeMenuAdapter builds such rows itself; any other
// adapter is wrapped so that each of its item views is put in a row with the menus.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SwipeMenuRecyclerView extends RecyclerView implements Closeable {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator swipeMenuCreator;
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.swipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.swipeMenuItemClickListener = listener;
    }

    OnSwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return swipeMenuItemClickListener;
    }

    /** Closes every open menu. */
    @Override
    public void smoothCloseMenu() {
        // Each row closes at once, with no animation, unlike the library's sliding close.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Closeable) {
                ((Closeable) getChildAt(i)).smoothCloseMenu();
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null || adapter instanceof SwipeMenuAdapter ? adapter : new RowAdapter(adapter));
    }

    View createRow(View content, int viewType) {
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        if (swipeMenuCreator != null) {
            swipeMenuCreator.onCreateMenu(left, right, viewType);
        }
        SwipeMenuLayout row = new SwipeMenuLayout(getContext(), content, left, right, this);
        row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static class RowHolder extends ViewHolder {
        final ViewHolder inner;

        RowHolder(View row, ViewHolder inner) {
            super(row);
            this.inner = inner;
        }
    }

    /** Puts the item views of an ordinary adapter into rows with menus; data changes pass through. */
    @SuppressWarnings("unchecked")
    private class RowAdapter extends Adapter<RowHolder> {
        private final Adapter inner;

        RowAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = inner.createViewHolder(parent, viewType);
            return new RowHolder(createRow(holder.itemView, viewType), holder);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            inner.bindViewHolder(holder.inner, position);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public void onViewRecycled(RowHolder holder) {
            ((Closeable) holder.itemView).smoothCloseMenu();
            inner.onViewRecycled(holder.inner);
        }
    }
}
