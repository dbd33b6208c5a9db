/*
 * Drives a toggleable list of brands for the screening screen: each row shows a brand name and
 * flips that brand's selected flag when tapped. The adapter keeps its own running list of selected
 * brands in selectorName and, after every toggle, hands that list to the hosting
 * CommodityScreenActivity through reflashRepertory so the activity can refresh for the current
 * selection. Binding reads the flag stored on each BrandInfo, so recycled rows repaint from the
 * model rather than from their previous view state.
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

public class CommodityScreenAdapter extends RecyclerView.Adapter<CommodityScreenAdapter.MyViewHolder> {

    /**
     * Stays null until addList is called; getItemCount treats null as zero rows, so no row is
     * bound before data arrives.
     */
    private List<BrandInfo> list = null;
    /**
     * Accumulates the brands selected by taps, in tap order; tapping a selected row removes that
     * same object again.
     */
    public List<BrandInfo> selectorName = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;
    private CommodityScreenActivity activity;

    public CommodityScreenAdapter(Context context) {
        this.context = context;
        // The cast means the adapter can only be built with a CommodityScreenActivity as its
        // context; any other Context throws ClassCastException here.
        activity = (CommodityScreenActivity) context;
    }

    public void addList(List<BrandInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_repertory_screen, parent, false), onItemClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_name.setText(list.get(position).getName());


        // Selected rows get the selected state and red text, others the unselected state and
        // black, so a reused view never keeps the look of the row it showed before.
        if (list.get(position).isSelector()) {
            list.get(position).setSelector(true);
            holder.ll_name.setSelected(true);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorRed));
        } else {
            holder.ll_name.setSelected(false);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }


        holder.ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle example: tapping an unselected brand sets its flag, adds it to
                // selectorName (say growing it from 1 to 2 entries), turns its text red, then
                // reports both entries to the activity; tapping it again reverses each step.
                if (list.get(position).isSelector()) {
                    list.get(position).setSelector(false);
                    holder.ll_name.setSelected(false);
                    selectorName.remove(list.get(position));
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
                } else {
                    list.get(position).setSelector(true);
                    holder.ll_name.setSelected(true);
                    selectorName.add(list.get(position));
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorRed));
                }
                // Runs after either branch, so the activity always receives the selection as it
                // stands after this tap.
                activity.reflashRepertory(selectorName);

            }
        });


    }


    @Override
    public int getItemCount() {
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private OnItemClickListener mOnItemClickListener;
        private RelativeLayout ll_name;
        private TextView tv_name;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            tv_name = (TextView) Utils.findViewsById(itemView, R.id.item_screen_tv_name);
            ll_name = (RelativeLayout) Utils.findViewsById(itemView, R.id.item_screen_ll_name);
        }

        /**
         * Forwards a tap on the whole row to the optional listener with the holder's current
         * adapter position; with no listener set, the tap is ignored.
         */
        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
