/*
 * Shows a list of ProjectDetailInfo records as item_commodity rows in a RecyclerView, with name,
 * formatted price, stock, spec, an owner label and a picture. The caller supplies the data through
 * addList and a tap callback through setOnItemClickListener. Each row reports a tap to that
 * callback as its adapter position.
 */
package com.welleno.rubberhose.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.ProjectDetailInfo;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

//商品列表
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

    private Context context;
    /**
     * Null until addList is first called, and getItemCount reports zero rows while it is null.
     */
    private List<ProjectDetailInfo> list = null;

    public ProductAdapter(Context context) {
        this.context = context;
    }


    /**
     * Keeps the caller's list object itself rather than a copy, then redraws every row.
     */
    public void addList(List<ProjectDetailInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Each holder takes the listener when it is created, so set it before the RecyclerView first
     * lays out rows. Holders built earlier keep whatever listener was set at that time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_commodity, parent, false), onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_title.setText(list.get(position).getProductName());
        // Formats to two fixed decimals: a price string of "12.5" becomes "12.50" and shows as
        // "¥12.50". A price string that is not numeric makes parseDouble throw.
        DecimalFormat bigDecimal = new DecimalFormat("#0.00");
        String price = bigDecimal.format(Double.parseDouble(list.get(position).getBigPrice0()));
        // Zero, and any value that rounds to 0.00 (such as 0.004), shows the price-not-set text
        // instead of an amount.
        if (price.equals("0.00")) {
            holder.tv_money.setText("价格未设置");
        } else {
            holder.tv_money.setText("¥" + price);
        }
        holder.tv_num.setText("库存：" + list.get(position).getSumNum());
        holder.tv_size.setText("规格：" + list.get(position).getProductSpec());
        // An owner id of "0" gets the 平台 label. Any other id gets the 商友 label.
        if (list.get(position).getProductUserId().equals("0")) {
            holder.tv_productUserId.setText("平台");
        } else {
            holder.tv_productUserId.setText("商友");
        }
        // Loads the product picture into the icon, passing defalut_icon as the fallback drawable.
        ImageLoaderUtils.initImage(context, list.get(position).getProductPic(), holder.iv_logo, R.drawable.defalut_icon);
    }

    @Override
    public int getItemCount() {
        return (null != list && 0 != list.size()) ? list.size() : 0;
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_title, tv_money, tv_num, tv_size, tv_productUserId;
        private ImageView iv_logo;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);

            tv_title = (TextView) Utils.findViewsById(itemView, R.id.item_commodity_tv_title);
            tv_money = (TextView) Utils.findViewsById(itemView, R.id.item_commodity_tv_money);
            tv_num = (TextView) Utils.findViewsById(itemView, R.id.item_commodity_tv_num);
            tv_size = (TextView) Utils.findViewsById(itemView, R.id.item_commodity_tv_size);
            iv_logo = (ImageView) Utils.findViewsById(itemView, R.id.item_commodity_iv_icon);
            tv_productUserId = (TextView) Utils.findViewsById(itemView, R.id.tv_productUserId);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the row's current position. RecyclerView reports
                // NO_POSITION (-1) if the item was removed after binding.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
