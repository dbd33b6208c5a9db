// Stand-in for the com.cosage.zzh.kotlin helper library: RecyclerView holder that finds and caches
// the views of a row and sets their text, visibility and pictures.
package com.cosage.zzh.kotlin;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void text(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void v(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public void pic(int id, String url) {
        Glide.with(itemView.getContext()).load(url).into((ImageView) getView(id));
    }
}
