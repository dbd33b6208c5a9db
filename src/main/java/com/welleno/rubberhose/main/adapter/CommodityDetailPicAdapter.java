/*
 * Shows product pictures in a RecyclerView, one ImageView per string in the list passed to
 * addList. Binding only hands the string to ImageLoaderUtils, with the launcher icon as the
 * fallback image. Row clicks go to the OnItemClickListener captured when each holder was created,
 * along with the holder's current adapter position.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 商品详情图片Adapter
 */
public class CommodityDetailPicAdapter extends RecyclerView.Adapter<CommodityDetailPicAdapter.MyViewHolder> {

    private List<String> list = null;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CommodityDetailPicAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加list集合
     *
     * @param list
     */
    public void addList(List<String> list) {
        // Keeps the given list itself and redraws everything; later changes to that list show only
        // after another addList or notify call.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Set this before the RecyclerView creates holders, since each holder keeps the listener
        // it was built with.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 创建Holder
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局文件
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_commodity_detail_pic, parent, false), onItemClickListener);
        return myViewHolder;
    }

    /**
     * 绑定Holder
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // 加载图片
        ImageLoaderUtils.initImage(context, list.get(position), holder.iv_logo, R.mipmap.ic_launcher);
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
        ImageView iv_logo;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            // The whole row is the click target.
            itemView.setOnClickListener(this);
            iv_logo = (ImageView) itemView.findViewById(R.id.item_commmodity_detail_iv_pic);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition may be RecyclerView.NO_POSITION (-1) during a layout change,
                // and it is passed on unchanged.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
