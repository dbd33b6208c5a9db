/*
 * Shows a list of warehouses (RepertoryInfo) in a RecyclerView and lets the user pick one through
 * each row's check icon. The host supplies data with addList and later reads the chosen id, name
 * and total stock through the getters. A tap on the icon clears the check flag on every item, sets
 * it on the tapped one, copies that item's fields into the selector fields and redraws the list.
 * Taps elsewhere on the row go only to the OnItemClickListener, together with the holder's adapter
 * position.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.main.activity.ChooseRepertoryActivity;
import com.welleno.rubberhose.model.RepertoryInfo;
import com.welleno.rubberhose.utils.Utils;

import java.net.URLDecoder;
import java.util.List;

/**
 * 选择仓库Adapter
 */
public class ChooserepertoryAdapter extends RecyclerView.Adapter<ChooserepertoryAdapter.MyViewHolder> {

    private List<RepertoryInfo> list = null;
    private Context context;

    /**
     * Stays -1 until an icon is tapped or the host sets a value, so callers can tell that nothing
     * has been chosen.
     */
    private int selectorId = -1; // 选择ID
    private String selectorName; // 选择的名字
    /**
     * Filled from getSumNum on tap, with a null total stored as 0.
     */
    private int selectorSumNum; // 选择仓储的总库存
    private int screenWidth;

    private OnItemClickListener onItemClickListener;
    private ChooseRepertoryActivity activity;

    public ChooserepertoryAdapter(Context context) {
        this.context = context;
        // The cast requires a ChooseRepertoryActivity as the Context, or construction throws
        // ClassCastException.
        this.activity = (ChooseRepertoryActivity) context;
    }

    public int getSelectorSumNum() {
        return selectorSumNum;
    }

    public void setSelectorSumNum(int selectorSumNum) {
        this.selectorSumNum = selectorSumNum;
    }

    public String getSelectorName() {
        return selectorName;
    }

    public void setSelectorName(String selectorName) {
        this.selectorName = selectorName;
    }

    public int getSelectorId() {
        return selectorId;
    }

    public void setSelectorId(int selectorId) {
        this.selectorId = selectorId;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * 添加list集合
     *
     * @param list
     */
    public void addList(List<RepertoryInfo> list) {
        // Keeps the caller's list itself, so the check flags set on tap change the caller's
        // RepertoryInfo objects.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Must be set before holders are created, because onCreateViewHolder hands the current
        // listener to each new holder and later changes do not reach existing ones.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 创建Holder
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局文件
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_repertory, parent, false), onItemClickListener);
        return myViewHolder;
    }

    /**
     * 绑定Holder
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The icon always follows the item's check flag, so a recycled holder never keeps another
        // row's image.
        if (list.get(position).isCheck()) {
            holder.iv_check.setImageResource(R.drawable.gx_icon2_06);
        } else {
            holder.iv_check.setImageResource(R.drawable.gx_icon1_03);
        }
        holder.tv_name.setText(URLDecoder.decode(list.get(position).getName()));
        holder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("position", "" + position);
                // Example: with four rows and row 2 tapped, rows 0, 1 and 3 are unchecked and row
                // 2 is checked, and row 2's id, name and total become the selection.
                for (int i = 0; i < list.size(); i++){
                    list.get(i).setCheck(false);
                }
                list.get(position).setCheck(true);
                selectorId = list.get(position).getId();
                // The name is kept in its stored form, not the decoded text shown in the row.
                selectorName = list.get(position).getName();
                selectorSumNum = list.get(position).getSumNum()==null?0:list.get(position).getSumNum().intValue();
                notifyDataSetChanged();
            }

        });
    }

    /**
     * 获取条数
     */
    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    /**
     * 自定义holder类
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;
        private ImageView iv_check;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            // The whole row reports clicks to the listener, while the check icon has its own
            // listener set in onBindViewHolder.
            itemView.setOnClickListener(this);
            tv_name = (TextView) Utils.findViewsById(itemView, R.id.item_chooseRepertory_tv_name);
            iv_check = (ImageView) Utils.findViewsById(itemView, R.id.item_chooseRepertory_iv_check);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout is
                // updating, and the listener receives that value as is.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
