/*
 * Renders RepertoryInfo names as rows that toggle a selected flag on tap. A separate selectorName
 * list holds the chosen items in the order they were picked. Each toggle updates the item's flag,
 * the row's selected state and its text colour, then passes the whole selection to the host
 * RepertoryScreenActivity through reflashStore. The context given to the constructor must be that
 * activity, because it is cast to it.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.activity.RepertoryScreenActivity;
import com.welleno.rubberhose.model.RepertoryInfo;
import com.welleno.rubberhose.utils.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class RepertoryScreenAdapter extends RecyclerView.Adapter<RepertoryScreenAdapter.MyViewHolder> {
    private List<RepertoryInfo> list = null;
    private Context context;
    private RepertoryScreenActivity activity;
    private OnItemClickListener onItemClickListener;
    private int screenWidth;
    /**
     * Filled only by taps, so items already flagged as selected when handed to addList are missing
     * here until tapped off and on again.
     */
    public List<RepertoryInfo> selectorName = new ArrayList<>();


    public RepertoryScreenAdapter(Context context) {
        this.context = context;
        // A context that is not a RepertoryScreenActivity makes this cast throw
        // ClassCastException.
        this.activity = (RepertoryScreenActivity) context;
    }

    /**
     * screenWidth is only stored and returned by this pair of methods.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void addList(List<RepertoryInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                context).inflate(R.layout.item_repertory_screen, parent, false), onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_name.setText(URLDecoder.decode(list.get(position).getName()));
        // Colour and selected state mirror the item's flag so recycled rows do not keep another
        // item's look.
        if (list.get(position).isSelector()) {
            holder.ll_name.setSelected(true);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorTheme));
        } else {
            holder.ll_name.setSelected(false);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
        // Uses the bind-time position, which stays valid because this adapter itself never adds,
        // removes or reorders items.
        holder.ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).isSelector()) {
                    list.get(position).setSelector(false);
                    holder.ll_name.setSelected(false);
                    // List.remove(Object) matches by equals and removes only the first match.
                    selectorName.remove(list.get(position));
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
                } else {
                    list.get(position).setSelector(true);
                    holder.ll_name.setSelected(true);
                    selectorName.add(list.get(position));
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorTheme));
                }
                // The same selectorName instance is passed on every toggle, so the activity sees
                // later changes through any reference it keeps.
                activity.reflashStore(selectorName);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return (list == null || list.size() == 0) ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener;
        private TextView tv_name;
        private RelativeLayout ll_name;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            // A tap on the row outside ll_name goes to the OnItemClickListener with the current
            // adapter position.
            itemView.setOnClickListener(this);
            tv_name = Utils.findViewsById(itemView, R.id.item_screen_tv_name);
            ll_name = Utils.findViewsById(itemView, R.id.item_screen_ll_name);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(getAdapterPosition());
        }
    }


}
