/*
 * Lists OrderItem lines, each with product name, quantity with unit, auxiliary unit text, unit
 * price, total price and discount percent, plus a delete icon that is shown only under certain
 * conditions. The icon is shown only when isJinhuo is false and state equals 1. Because setState
 * does not refresh rows, state must be set before addList or followed by a notify call. Tapping
 * the icon asks for confirmation, then removes the item from the list given to addList and
 * redraws.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.view.MyAlertDialog;

import java.util.List;

public class SallerListOrderDetailAdapter extends RecyclerView.Adapter<SallerListOrderDetailAdapter.MyViewHolder> {
    private List<OrderItem> list = null;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * When true, the delete icon is hidden whatever the state.
     */
    private boolean isJinhuo;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Starts at 0, so delete icons stay hidden until setState(1) is called.
     */
    private int state;

    public SallerListOrderDetailAdapter(Context context, boolean isJinhuo) {
        this.context = context;
        this.isJinhuo = isJinhuo;
    }

    /**
     * Keeps the caller's list object, so later deletions also shrink that list.
     */
    public void addList(List<OrderItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                context).inflate(R.layout.item_product_add, parent, false), onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        OrderItem orderItemInfo = list.get(position);
        holder.tv_produceName.setText(orderItemInfo.getProductName());
        // Quantity and unit are joined with no separator; for example 3 and "m" show as "3m".
        holder.tv_sum.setText(orderItemInfo.getSumNum() + orderItemInfo.getUnit());
        holder.tv_fuzhuSum.setText(orderItemInfo.getShowUnit());
        holder.tv_singlePrice.setText(orderItemInfo.getBigPrice0() + "");
        holder.tv_totalPrice.setText(orderItemInfo.getBigTotalPrice() + "");
        // A discount of 85 shows as 折扣85%.
        holder.tv_zhekou.setText("折扣" + orderItemInfo.getDiscount() + "%");
        // Visibility is set in every branch so a recycled row never keeps an icon it should not
        // show.
        if (isJinhuo) {
            holder.iv_delete.setVisibility(View.GONE);
        } else {
            if (state == 1) {
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }
        }
        // The listener captures the bind-time position. This stays correct because deletion calls
        // notifyDataSetChanged, which rebinds every row with fresh positions.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return (list == null || list.size() == 0) ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener;
        private TextView tv_sum, tv_fuzhuSum, tv_singlePrice, tv_totalPrice, tv_zhekou, tv_produceName;
        private ImageView iv_delete;

        /**
         * Views are looked up once per holder here and reused on each bind.
         */
        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            tv_sum = (TextView) itemView.findViewById(R.id.sum_num_tv);
            tv_fuzhuSum = (TextView) itemView.findViewById(R.id.fuzhu_tv);
            tv_singlePrice = (TextView) itemView.findViewById(R.id.price_tv);
            tv_totalPrice = (TextView) itemView.findViewById(R.id.all_price_tv);
            tv_zhekou = (TextView) itemView.findViewById(R.id.zhekou_tv);
            tv_produceName = (TextView) itemView.findViewById(R.id.product_name_tv);
            iv_delete = (ImageView) itemView.findViewById(R.id.delete_icon);
        }

        /**
         * Passes the current adapter position, which may be RecyclerView.NO_POSITION (-1) while
         * changes are pending.
         */
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * Removal happens only in memory, with no network call, and only after the positive button is
     * pressed.
     */
    private void deleteDialog(final int position) {
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("删除后将无法恢复，确定这么做吗？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove(int) drops the element at that index, shifting later items up by
                        // one. For example, deleting index 1 of three items leaves two, and the
                        // old index 2 becomes index 1.
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                }).show();
    }

    private void doDelete() {

    }


}
