/*
 * Adapter for a customer list that allows at most one selected customer at a time. The choice is
 * stored both as each UserInfo's isSelected flag and as childId, the list index of the chosen row
 * or -1. addList rebuilds childId from the flags. A tap on a row's choose area updates the flags
 * and childId together and then redraws every row. Whole-row clicks are passed to the
 * OnItemClickListener separately.
 */
package com.welleno.rubberhose.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SearchCustomerListAdapter extends RecyclerView.Adapter<SearchCustomerListAdapter.MyViewHolder> {

    private List<UserInfo> list = null;

    private Context context;

    /**
     * Index of the selected row, or -1 when none; callers read it through getChildId.
     */
    private int childId = -1;

    private OnItemClickListener onItemClickListener;

    public SearchCustomerListAdapter(Context context, List<UserInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Picks the first item whose flag is 1, so if several are flagged, only the lowest index is
     * tracked as selected. A null list leaves childId at -1.
     */
    public void addList(List<UserInfo> list) {
        this.list = list;
        childId = -1;
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getIsSelected() == 1) {
                childId = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_customer_select, viewGroup, false), onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every bind sets the check image from the flag, so recycled rows never keep a stale tick.
        holder.userName.setText(list.get(position).getWholesaleName());
        ImageLoaderUtils.initImage(context, list.get(position).getPic(), holder.customerHeadImg,
                R.drawable.ic_launcher);

        //先判断是否选中
        if (list.get(position).getIsSelected() == 1)
            holder.iv_check.setImageResource(R.drawable.gx_icon2_06);
        else
            holder.iv_check.setImageResource(R.drawable.gx_icon1_03);

        holder.address.setText(list.get(position).getAddress());

        holder.chooseUserRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//第一次点击定义childId，等于position

                // Tapping a flagged row clears it and leaves nothing selected.
                if (list.get(position).getIsSelected() == 1) {
                    list.get(position).setIsSelected(0);
                    childId = -1;
                } else {
                    if (childId == -1) {//第一次选择
                        list.get(position).setIsSelected(1);
                        childId = position;
                    } else {
                        // Reached only when childId already points at this unflagged row; the row
                        // is cleared rather than set.
                        if (childId == position) {//重复点击一个被选中的用户
                            list.get(position).setIsSelected(0);
                            childId = -1;
                        } else {//非重复点击
                            // Example: with childId 2, tapping row 5 sets row 5 to 1, clears row 2
                            // and moves childId to 5.
                            list.get(position).setIsSelected(1);
                            // childId is a position into list, and addList recomputes it when
                            // the list is replaced.
                            list.get(childId).setIsSelected(0);

                            childId = position;
                        }

                    }
                }

                // Redraws all rows because both the old and the new selection changed.
                notifyDataSetChanged();

            }

        });

    }

    /**
     * Returns -1 when no customer is selected.
     */
    public int getChildId() {
        return childId;
    }

    @Override
    public int getItemCount() {
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    /**
     * Row clicks use getAdapterPosition, while selection taps are handled by the choose area's own
     * listener set at bind time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView userName;
        private ImageView iv_check;
        private CircleImageView customerHeadImg;
        private LinearLayout chooseUserRelayout;
        private TextView address;

        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            iv_check = (ImageView) itemView.findViewById(R.id.choose_user_iv);
            customerHeadImg = (CircleImageView) itemView.findViewById(R.id.app_user_headimg);
            chooseUserRelayout = (LinearLayout) itemView.findViewById(R.id.choose_user_relayout);
            address = (TextView) itemView.findViewById(R.id.user_address);
        }

        @Override
        public void onClick(View v) {

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
