/*
 * Lists a product's stock per store in a RecyclerView, and each stores entry shows its URL-decoded
 * name and its quantity after the label 数量. Data arrives through addList, which keeps the given
 * list and redraws every row. Each row forwards clicks to the OnItemClickListener set before its
 * holder was built, passing the holder's adapter position.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.stores;
import com.welleno.rubberhose.utils.Utils;

import java.net.URLDecoder;
import java.util.List;

/**
 * 商品详情库存的Adapter
 */
public class CommodityDetailStockAdapter extends RecyclerView.Adapter<CommodityDetailStockAdapter.MyViewHolder> {

    private List<stores> list = null;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CommodityDetailStockAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加list集合
     *
     * @param list
     */
    public void addList(List<stores> list) {
        // Keeps the caller's list rather than a copy and refreshes all rows at once.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Must be set before holders are created; holders built earlier keep the previous
        // listener, which may be null.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 创建Holder
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局文件
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_commodity_detail_stock, parent, false), onItemClickListener);
        return myViewHolder;
    }

    /**
     * 绑定Holder
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Example: a stored name Main%20Store displays as Main Store; '+' also becomes a space.
        holder.tv_name.setText(URLDecoder.decode(list.get(position).getName()));
        // String concatenation appends the total directly after the label, for example 数量12.
        holder.tv_num.setText("数量" + list.get(position).getSumNum());
    }

    /**
     * 获取条数
     */
    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        TextView tv_num;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            // The whole row is the click target, and clicks are ignored when no listener was
            // supplied.
            itemView.setOnClickListener(this);
            tv_name = (TextView) Utils.findViewsById(itemView, R.id.item_commmodity_detail_tv_name);
            tv_num = (TextView) Utils.findViewsById(itemView, R.id.item_commmodity_detail_tv_num);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) while the layout is changing;
                // no check is made here.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
