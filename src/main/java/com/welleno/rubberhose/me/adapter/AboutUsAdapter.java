/*
 * Shows each ServiceInfo from the list as one row with its name and phone. addList swaps in the
 * whole list and refreshes the view with notifyDataSetChanged.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.model.ServiceInfo;

import java.util.List;

/**
 * Service contact rows of the about page: name on the left, phone on the right.
 */
public class AboutUsAdapter extends RecyclerView.Adapter<AboutUsAdapter.MyViewHolder> {
    private Context context;
    /**
     * Null until addList runs; getItemCount then reports zero, so no row is bound.
     */
    private List<ServiceInfo> list;

    public AboutUsAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<ServiceInfo> list) {
        // Keeps the given list itself; a null argument empties the view.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_about_us_service, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getName());
        holder.tv_phone.setText(list.get(position).getPhone());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_phone;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.item_aboutUs_tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.item_aboutUs_tv_phone);
        }
    }
}
