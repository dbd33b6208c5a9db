/*
 * Generic list adapter that keeps its rows in its own list and leaves row views to subclasses.
 * setDataToAdapter replaces the rows and addData appends to them, and each then notifies the list
 * view. getView delegates to the abstract three-argument getItem.
 */
package com.welleno.rubberhose.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBaseAdpter<T> extends BaseAdapter {
    protected LayoutInflater LayoutInflater;
    /**
     * setDataToAdapter clears and refills this same list, so a reference obtained from getList
     * sees the new rows.
     */
    protected List<T> indexList = new ArrayList<T>();
    protected Context context;

    public BaseBaseAdpter(Context context) {
        this.context = context;
        LayoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public List<T> getList() {
        return indexList;
    }

    public void setDataToAdapter(List<T> data) {
        indexList.clear();
        indexList.addAll(data);
        this.notifyDataSetChanged();
    }

    public final void addData(List<T> data) {
        indexList.addAll(data);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return indexList == null ? 0 : indexList.size();
    }

    public T getItem(int position) {
        return indexList.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so ids change when rows are inserted or replaced.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position, convertView, parent);
    }

    public abstract View getItem(int position, View convertView,
                                 ViewGroup parent);

}
