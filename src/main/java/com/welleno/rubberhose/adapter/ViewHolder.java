package com.welleno.rubberhose.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView holder that finds the row's views by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
