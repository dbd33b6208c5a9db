/*
 * Lists customer types in a RecyclerView, one item_customer_type row per CustomerTypeInfo, showing
 * each entry's name after URL-decoding it. Data is replaced as a whole through addList, which
 * triggers a full refresh. Taps on a row are passed, as its adapter position, to the listener that
 * was set before the holder was created.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.CustomerTypeInfo;
import com.welleno.rubberhose.utils.Utils;

import java.net.URLDecoder;
import java.util.List;

public class CustomerTypeAdapter extends RecyclerView.Adapter<CustomerTypeAdapter.MyViewHolder> {
    private Context context;
    // 点击事件监听接口
    private OnItemClickListener onItemClickListener;
    private List<CustomerTypeInfo> list = null;

    public CustomerTypeAdapter(Context context) {
        super();
        this.context = context;
    }

    // 添加数据项的方法
    public void addList(List<CustomerTypeInfo> list) {
        // The given list is stored by reference, so later changes to it must be followed by a
        // notify call to reach the screen.
        this.list = list;
        // Rebinds all visible rows and re-reads the count, since what changed is not known.
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // 重写自定义的ViewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_customer_type, viewGroup, false), onItemClickListener);
        return holder;
    }

    // 将数据和Item进行绑定
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The name is URL-decoded before display, so "A%20B" or "A+B" both show as "A B"; the
        // one-argument decode uses the platform default charset.
        String newName = URLDecoder.decode(list.get(position).getName());
        holder.tv_name.setText(newName);
    }

    // 返回Item数量
    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so binding never runs before addList supplies data.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    // 自定义ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            // The listener is captured once here, so a listener set after this holder exists is
            // not seen by it.
            this.mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            // The name view is resolved once per holder and reused on every bind, so binding only
            // sets its text.
            tv_name = Utils.findViewsById(itemView, R.id.item_customerType_tv_name);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) if the row is being removed or
                // a layout update is pending.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }
}
