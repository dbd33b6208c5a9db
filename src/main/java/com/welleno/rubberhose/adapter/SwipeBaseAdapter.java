package com.welleno.rubberhose.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the swipe-menu lists: every row inflates the given layout and is
 * filled by convert. The list passed in is used as it is (not copied), so changes made to it
 * show after a notify call.
 */
public abstract class SwipeBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private Context context;
    private int layoutId;
    private ArrayList<T> infoList;

    public SwipeBaseAdapter(Context context, int layoutId, ArrayList<T> infoList) {
        this.context = context;
        this.layoutId = layoutId;
        this.infoList = infoList;
    }

    public abstract void convert(ViewHolder holder, int position, T bean);

    public ArrayList<T> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<T> infoList) {
        this.infoList = infoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, position, infoList.get(position));
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }
}
