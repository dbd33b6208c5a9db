/*
 * Lists RepertoryInfo entries by URL-decoded name, each with a checked or unchecked icon taken
 * from its isSelected flag. The adapter never changes the flags itself. Taps go to an
 * OnItemClickListener as adapter positions, and the caller updates the data and calls addList to
 * redraw.
 */
package com.welleno.rubberhose.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.RepertoryInfo;
import com.welleno.rubberhose.utils.Utils;

import java.net.URLDecoder;
import java.util.List;

public class MyStoreAdapter extends RecyclerView.Adapter<MyStoreAdapter.MyViewHolder> {
    private Context context;
    private List<RepertoryInfo> list = null;
    private OnItemClickListener onItemClickListener;

    /**
     * 用于外部传递上下文
     *
     * @param context
     */
    public MyStoreAdapter(Context context) {
        // With this constructor list stays null, so no rows show until addList.
        this.context = context;
    }

    public MyStoreAdapter(Context context, List<RepertoryInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws all rows.
     */
    public void addList(List<RepertoryInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder receives the listener when it is created, so setOnItemClickListener must be
        // called before rows are first laid out. Holders made earlier keep the old listener, which
        // may be null.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_store, parent, false), onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.storeNameTv.setText(URLDecoder.decode(list.get(position).getName()));
        if (list.get(position).getIsSelected() == 1) {
            holder.storeSelectIv.setImageResource(R.drawable.gx_icon2_06);
        } else {
            holder.storeSelectIv.setImageResource(R.drawable.gx_icon1_03);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener;
        private TextView storeNameTv;
        private ImageView storeSelectIv;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            storeNameTv = (TextView) Utils.findViewsById(itemView, R.id.store_name_tv);
            storeSelectIv = (ImageView) Utils.findViewsById(itemView, R.id.store_select_iv);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
                // updating, and that value is passed on unchanged.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
