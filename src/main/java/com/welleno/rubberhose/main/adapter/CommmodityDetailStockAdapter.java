/*
 * Builds rows for a plain list adapter over stores entries, each row showing a store name and its
 * stock total. BaseBaseAdpter supplies indexList and the LayoutInflater field. getItem inflates a
 * row once and keeps its ViewHolder in the view's tag, so recycled rows only rebind their text.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseBaseAdpter;
import com.welleno.rubberhose.model.stores;
import com.welleno.rubberhose.utils.Utils;

/**
 * 商品详情库存Adapter
 */
public class CommmodityDetailStockAdapter extends BaseBaseAdpter<stores> {

    private int currentType;

    public CommmodityDetailStockAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItem(int position, View view, ViewGroup parent) {
        currentType = getItemViewType(position);
        ViewHolder holder = null;
        if (view == null) {
            // LayoutInflater 为父类中的布局加载器字段
            view = LayoutInflater.inflate(R.layout.item_commodity_detail_stock, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The name is shown as stored, without URL decoding, and the count follows the label 数量.
        holder.tv_name.setText(indexList.get(position).getName());
        holder.tv_num.setText("数量" + indexList.get(position).getSumNum());
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a position equal to the list size, one past the last entry, gets type 1; every real
        // entry gets type 2.
        if (position == indexList.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 库存的ViewHolder
     */
    public class StockViewHolder {
        RelativeLayout rl_stock;

        public StockViewHolder(View view) {
            rl_stock = (RelativeLayout) Utils.findViewsById(view, R.id.item_checkStock_rl_stockChange);
        }
    }


    /**
     * 普通的ViewHolder
     */
    public class ViewHolder {
        TextView tv_name;
        TextView tv_num;

        public ViewHolder(View view) {
            tv_name = (TextView) Utils.findViewsById(view, R.id.item_commmodity_detail_tv_name);
            tv_num = (TextView) Utils.findViewsById(view, R.id.item_commmodity_detail_tv_num);
        }
    }

}
