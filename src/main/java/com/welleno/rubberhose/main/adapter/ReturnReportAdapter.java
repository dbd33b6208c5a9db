/*
 * Binds ReturnReportInfo records to rows inflated from return_report_item2. Each row shows the
 * order number, quantity, total price and customer name. Data arrives through addList, which
 * replaces the list reference and redraws every row. A tap on a row's container is passed to the
 * onItemClickListen set by the caller, with the row's position at tap time. The holder finds
 * several views, such as tv3, tv5 to tv7 and both round labels, that binding never writes to.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.bean.ReturnReportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc :退货单报表的适配器
 **/
public class ReturnReportAdapter extends RecyclerView.Adapter<ReturnReportAdapter.MyViewHolder> {
    /**
     * Starts empty so the adapter can be attached before any data is loaded. addList later
     * replaces it with the caller's list, not a copy.
     */
    public List<ReturnReportInfo> list = new ArrayList<ReturnReportInfo>();
    onItemClickListen onItemClickListen;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ReturnReportAdapter(Context context) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListen(ReturnReportAdapter.onItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Rebinds every row after swapping the list. Passing null leaves getItemCount at 0.
     */
    public void addList(List<ReturnReportInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ReturnReportAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReturnReportAdapter.MyViewHolder holder = new ReturnReportAdapter.MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.return_report_item2, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ReturnReportAdapter.MyViewHolder holder, final int position) {
        // Attached anew on each bind, so a recycled holder never keeps the previous row's handler.
        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calls the listener without a null check, so setOnItemClickListen must run before
                // the first tap. getLayoutPosition gives the row's index at that moment.
                onItemClickListen.onItemClick(holder.ll_click, holder.getLayoutPosition());

            }
        });

        // The order number is shown with a fixed prefix. Quantity, total price and customer name
        // are shown as the record's getters return them.
        holder.tv_name.setText("单据：" + list.get(position).getOrderNumber());
        holder.tv2.setText(list.get(position).getSumNum());
        holder.tv4.setText(list.get(position).getTotalPrice());
        holder.customerName.setText(list.get(position).getCustomerName());

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (list != null && list.size() != 0) {
            return list.size();
        }
        return 0;
    }

    /**
     * Looks up child views once per inflated row. The customer-name id belongs to the return
     * report row layout, unlike the ids used by the other report adapters.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView tv_name;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private TextView tv5;
        private TextView tv6;
        private TextView tv7;
        private TextView customerName;
        private RoundTextView item_myorder_tv_button4;
        private RoundTextView item_myorder_tv_button3;
        private LinearLayout ll_click;

        public MyViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider15);

            tv_name = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            tv4 = itemView.findViewById(R.id.tv4);
            tv5 = itemView.findViewById(R.id.tv5);
            tv6 = itemView.findViewById(R.id.tv6);
            tv7 = itemView.findViewById(R.id.tv7);
            customerName = itemView.findViewById(R.id.return_report2_customerName);
            item_myorder_tv_button4 = itemView.findViewById(R.id.item_myorder_tv_button4);
            item_myorder_tv_button3 = itemView.findViewById(R.id.item_myorder_tv_button3);
            ll_click = itemView.findViewById(R.id.ll_click);
        }
    }

    /**
     * Keeps an AdapterView listener that is only returned by getOnItemClickListener and never
     * called on row taps.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 点击事件
     */
    public interface onItemClickListen {
        /**
         * Receives the tapped container and its current layout position.
         */
        void onItemClick(View view, int position);
    }
}
