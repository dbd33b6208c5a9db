/*
 * Shows brand filter chips for the commodity screen and lets the user pick any number of them.
 * Each BrandInfo carries its own selected flag, and the public selectorName list holds the chosen
 * brands in tap order. A tap on a row's layout flips the flag and restyles that row in place, with
 * red text and selected state when on and black when off. It then updates selectorName and passes
 * the whole list to the activity's reflashBrand. Data comes in through addList.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.main.activity.CommodityScreenActivity;
import com.welleno.rubberhose.model.BrandInfo;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品筛选品牌Adapter
 */
public class CommodityPinPaiScreenAdapter extends RecyclerView.Adapter<CommodityPinPaiScreenAdapter.MyViewHolder> {

    private List<BrandInfo> list = null;
    /**
     * Chosen brands in the order they were tapped; for example, tapping A, then B, then A again
     * leaves [B]. It is not rebuilt from the flags when addList supplies new data.
     */
    public List<BrandInfo> selectorName = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;
    private CommodityScreenActivity activity;

    public CommodityPinPaiScreenAdapter(Context context) {
        this.context = context;
        // The cast requires a CommodityScreenActivity as the Context, since taps call its
        // reflashBrand.
        this.activity = (CommodityScreenActivity) context;
    }

    /**
     * 添加list集合
     *
     * @param list
     */
    public void addList(List<BrandInfo> list) {
        // Keeps the given list itself, so selection flags set by taps change the caller's
        // BrandInfo objects.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 创建Holder
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局文件
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_repertory_screen, parent, false), onItemClickListener);
        return myViewHolder;
    }

    /**
     * 绑定Holder
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The brand name is shown as stored, without URL decoding.
        holder.tv_name.setText(list.get(position).getName());
        // Style is restored from the flag on every bind, so a recycled holder does not keep
        // another brand's look.
        if (list.get(position).isSelector()) {
            holder.ll_name.setSelected(true);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorRed));
        } else {
            holder.ll_name.setSelected(false);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
        // Restyles only this row instead of calling notifyDataSetChanged, so no other row is
        // rebound.
        holder.ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).isSelector()) {
                    list.get(position).setSelector(false);
                    holder.ll_name.setSelected(false);
                    // remove drops the first entry that equals this brand under BrandInfo's
                    // equals.
                    selectorName.remove(list.get(position));
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
                } else {
                    list.get(position).setSelector(true);
                    holder.ll_name.setSelected(true);
                    selectorName.add(list.get(position));
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorRed));
                }
                // Called after every toggle, on or off, always with the same list instance, so the
                // activity sees the current set each time.
                activity.reflashBrand(selectorName);
            }
        });

    }

    /**
     * 获取条数
     */
    @Override
    public int getItemCount() {
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;
        private RelativeLayout ll_name;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            // Taps on ll_name are handled by its own listener from onBindViewHolder, not by this
            // row listener.
            itemView.setOnClickListener(this);
            tv_name = (TextView) Utils.findViewsById(itemView, R.id.item_screen_tv_name);
            ll_name = (RelativeLayout) Utils.findViewsById(itemView, R.id.item_screen_ll_name);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) during a layout change and is
                // passed on unchanged.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
