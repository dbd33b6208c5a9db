/*
 * Shows one RecyclerView row per RepertoryInfo entry, with its URL-decoded name and its total
 * price after a ￥ sign. The whole list is swapped in through addList, which triggers a full
 * refresh. A tap on a row reaches the OnItemClickListener as that row's adapter position. Each
 * holder copies the listener when it is created, so set the listener before the list is shown.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cosage.zzh.kotlin.UtilsKt;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.RepertoryInfo;
import com.welleno.rubberhose.utils.Utils;

import java.net.URLDecoder;
import java.util.List;

public class MyRepertoryAdapter extends RecyclerView.Adapter<MyRepertoryAdapter.MyViewHolder> {
    private Context context;
    // 点击事件监听接口
    private OnItemClickListener onItemClickListener;
    private List<RepertoryInfo> list = null;

    public MyRepertoryAdapter(Context context) {
        super();
        this.context = context;
    }

    // 添加数据项的方法
    public void addList(List<RepertoryInfo> list) {
        // The caller's list is kept as-is rather than copied; edit it only with a notify call
        // afterwards.
        this.list = list;
        // Full refresh: the count is re-read and every visible row is rebound.
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // 重写自定义的ViewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_my_repertory, viewGroup, false), onItemClickListener);
        return holder;
    }

    // 将数据和Item进行绑定
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // URL-decoding turns "%20" or "+" into spaces before the name is shown, using the platform
        // default charset.
        String newName = URLDecoder.decode(list.get(position).getName());
        holder.tv_name.setText(newName);
        // The total price goes through UtilsKt.toF with 2 as its second argument, and the result
        // is shown after the fullwidth ￥ sign.
        holder.tv_money.setText("￥" + UtilsKt.toF(list.get(position).getSumPrice(), 2));

    }

    // 返回Item数量
    @Override
    public int getItemCount() {
        // A null or empty list both give 0 rows, so onBindViewHolder never reads a null list.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    // 自定义ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;
        private TextView tv_money;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            // The whole row is the click target, handled by this holder.
            itemView.setOnClickListener(this);
            // Both text views are resolved once per holder, so binding only sets their text.
            tv_name = Utils.findViewsById(itemView, R.id.item_my_repertory_tv_name);
            tv_money = Utils.findViewsById(itemView, R.id.item_my_repertory_tv_money);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Reports the current adapter position, which is RecyclerView.NO_POSITION (-1)
                // while the row is being removed or a layout update is pending.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }
}
