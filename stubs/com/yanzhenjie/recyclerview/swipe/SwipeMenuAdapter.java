// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): an adapter whose subclass makes
// the row's own view (onCreateContentView) and its holder (onCompatCreateViewHolder, given the row
// with the swipe menus of the SwipeMenuRecyclerView around that view).
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            content = ((SwipeMenuRecyclerView) parent).createRow(content, viewType);
        }
        return onCompatCreateViewHolder(content, viewType);
    }

    @Override
    public void onViewRecycled(VH holder) {
        if (holder.itemView instanceof Closeable) {
            ((Closeable) holder.itemView).smoothCloseMenu();
        }
    }
}
