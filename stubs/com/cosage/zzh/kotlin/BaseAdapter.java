// Stand-in for the com.cosage.zzh.kotlin helper library: a RecyclerView adapter over a list that
// inflates one row layout and lets the subclass fill each row in convert().
package com.cosage.zzh.kotlin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private final Context context;
    private final int layoutId;
    private ArrayList<T> infoList;

    public BaseAdapter(Context context, int layoutId, ArrayList<T> infoList) {
        this.context = context;
        this.layoutId = layoutId;
        this.infoList = infoList;
    }

    public ArrayList<T> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<T> infoList) {
        this.infoList = infoList;
    }

    public abstract void convert(ViewHolder holder, int position, T t);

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
