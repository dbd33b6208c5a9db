/*
 * Lists GroupInfo categories in a RecyclerView, one text row each. addList replaces the whole list
 * and redraws. A click on a row goes through its view holder to the OnItemClickListener with that
 * row's current adapter position.
 */
package com.welleno.rubberhose.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.GroupInfo;

import java.net.URLDecoder;
import java.util.List;

/**
 * One row per customer category: its name and member count. A click reports the adapter position.
 */
public class CustomerCategoryAdapter extends RecyclerView.Adapter<CustomerCategoryAdapter.MyViewHolder> {
    private Context context;
    private List<GroupInfo> list;
    private OnItemClickListener onItemClickListener;

    public CustomerCategoryAdapter(Context context, List<GroupInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void addList(List<GroupInfo> list) {
        // Keeps the caller's list itself, so later changes to that list show up on the next bind.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params, but with attach false, because
        // RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_customer_category_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Group names arrive URL-encoded.
        holder.tv_name.setText(URLDecoder.decode(list.get(position).getName() + "(" + list.get(position).getUserNum() + ")"));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_name = (TextView) itemView.findViewById(R.id.item_customerCategory_tv_name);
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so a listener set after the rows exist still works.
            if (onItemClickListener != null) {
                // The position is the one at click time, so it stays correct after rows above were
                // added or removed.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
