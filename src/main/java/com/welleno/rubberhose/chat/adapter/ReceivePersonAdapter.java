/*
 * Shows a list of ReceivePersonInfo records as item_inbox_rv rows: the wholesale name as the
 * title, the URL-decoded user name with its role text in brackets, and a round avatar. Data
 * arrives through addList. Taps are passed as adapter positions to the listener set with
 * setOnItemClickListener.
 */
package com.welleno.rubberhose.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.ReceivePersonInfo;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

//批发客户列表
public class ReceivePersonAdapter extends RecyclerView.Adapter<ReceivePersonAdapter.MyViewHolder> {

    private Context context;
    private List<ReceivePersonInfo> list = null;

    public ReceivePersonAdapter(Context context) {
        this.context = context;
    }


    /**
     * Stores the caller's list object itself and redraws every row. Until this is called,
     * getItemCount returns zero.
     */
    public void addList(List<ReceivePersonInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Holders capture the listener when they are built, so set it before rows are first created.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_inbox_rv, parent, false), onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // URL-decodes the user name before display, so "Li%20Ming" or "Li+Ming" becomes "Li Ming".
        // The one-argument decode uses the platform default charset.
        String newName = URLDecoder.decode(list.get(position).getUserName());
        holder.tv_name.setText(list.get(position).getWholesaleName());
        // The content line reads as the name followed by the role text in brackets, for example
        // "Li Ming(buyer)".
        holder.tv_content.setText(newName + "(" + list.get(position).getRoleAppStr() + ")");
        // Loads the avatar into the round image, with my_ry_icon_33 as the fallback drawable.
        ImageLoaderUtils.initImage(context, list.get(position).getUserPic(), holder.civ_head, R.drawable.my_ry_icon_33);
    }

    @Override
    public int getItemCount() {
        return (null != list && 0 != list.size()) ? list.size() : 0;
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_name, tv_content;
        private CircleImageView civ_head;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            // Makes the whole row clickable, and onClick forwards the row's position to the
            // listener.
            itemView.setOnClickListener(this);

            tv_name = (TextView) Utils.findViewsById(itemView, R.id.item_inbox_tv_name);
            tv_content = (TextView) Utils.findViewsById(itemView, R.id.item_inbox_tv_content);
            civ_head = (CircleImageView) Utils.findViewsById(itemView, R.id.item_inbox_iv_head);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
