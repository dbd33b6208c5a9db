/*
 * Feeds a RecyclerView with rows inflated from item_product_add, one row per AssistConfigs entry
 * in the list passed to addList. Each holder looks up its count, price, discount and delete views
 * once, when it is created. A tap anywhere on a row is reported to the OnItemClickListener as the
 * row's adapter position. Call setOnItemClickListener before rows are created, because each holder
 * copies the listener reference when it is built and later calls don't reach holders that already
 * exist. The type value is fixed in the constructor and is checked during binding.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.AssistConfigs;

import java.util.List;

public class CommmodityDetailAdapter extends RecyclerView.Adapter<CommmodityDetailAdapter.MyViewHolder> {
    private Context context;
    // 点击事件监听接口
    private OnItemClickListener onItemClickListener;
    /**
     * Stays null until addList is called, and getItemCount counts null as zero rows, so no binding
     * happens before data arrives.
     */
    private List<AssistConfigs> list = null;
    private int type;

    /**
     * type can only be set here, because no setter exists; binding compares it against 0.
     */
    public CommmodityDetailAdapter(Context context, int type) {
        super();
        this.context = context;
        this.type = type;
    }

    // 添加数据项的方法
    public void addList(List<AssistConfigs> list) {
        // The caller's list object itself is kept, not a copy, so changing it elsewhere without
        // another notify leaves the RecyclerView's view of the count out of step.
        this.list = list;
        // This is a full refresh: the item count is read again and every visible row is rebound,
        // because no finer-grained change is reported.
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // 重写自定义的ViewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_product_add, viewGroup, false), onItemClickListener);
        return holder;
    }

    // 将数据和Item进行绑定
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The RecyclerView passes only positions below getItemCount, so list is non-null whenever
        // this runs.
        AssistConfigs assistConfigs = list.get(position);
        if (type == 0) {
        }
    }

    // 返回Item数量
    @Override
    public int getItemCount() {
        // Both a null list and an empty list give 0; a list of 3 entries gives 3.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    // 自定义ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_sum;
        private TextView tv_fuzhuSum;
        private RelativeLayout ll_zhekou;
        private TextView tv_singlePrice;
        private TextView tv_totalPrice;
        private TextView tv_zhekou;
        private ImageView iv_delete;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            // The holder itself handles clicks on the whole row view, so one listener object
            // serves each row.
            itemView.setOnClickListener(this);
            tv_sum = (TextView) itemView.findViewById(R.id.sum_num_tv);
            tv_fuzhuSum = (TextView) itemView.findViewById(R.id.fuzhu_tv);
            tv_singlePrice = (TextView) itemView.findViewById(R.id.price_tv);
            tv_totalPrice = (TextView) itemView.findViewById(R.id.all_price_tv);
            tv_zhekou = (TextView) itemView.findViewById(R.id.zhekou_tv);
            ll_zhekou = (RelativeLayout) itemView.findViewById(R.id.productAdd_ll_zhekou);
            iv_delete = (ImageView) itemView.findViewById(R.id.delete_icon);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition is the row's current place in the adapter and can be
                // RecyclerView.NO_POSITION (-1) while a layout update is pending.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }
}
