/*
 * Lists per-customer sales summaries: each row shows the customer name together with quantity,
 * total price, profit, unpaid and paid amounts copied straight from a CustomerSummaryInfo. A tap
 * on a row's click area is passed to the onItemClickListen callback along with that row's
 * position, and the last row drops its divider. addList replaces the whole list and triggers a
 * full rebind.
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
import com.welleno.rubberhose.bean.CustomerSummaryInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomerSummaryAdapter extends RecyclerView.Adapter<CustomerSummaryAdapter.MyViewHolder> {

    /**
     * Starts empty so getItemCount returns zero before addList; addList swaps in the caller's list
     * object rather than copying into this one.
     */
    public List<CustomerSummaryInfo> list = new ArrayList<>();
    private Context context;

    public CustomerSummaryAdapter(Context context) {
        this.context = context;
        this.list = list;
    }

    onItemClickListen onItemClickListen;

    public void setOnItemClickListen(onItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void addList(List<CustomerSummaryInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).
                inflate(R.layout.customer_summary_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so it matches where the row sits when tapped. setOnItemClickListen must be
                // called before any row can be tapped, because the callback is invoked directly.
                onItemClickListen.onItemClick(holder.ll_click, holder.getLayoutPosition());
            }
        });

        // Each getter result goes to a fixed view: quantity to tv4, total price to tv2, profit to
        // tv7, unpaid to not_shoukuan, paid to tv_shoukuan.
        holder.tv4.setText(list.get(position).getSumNum());
        holder.tv2.setText(list.get(position).getTotalPrice());
        holder.tv7.setText(list.get(position).getProfit());
        holder.not_shoukuan.setText(list.get(position).getTotalUnpaid());
        holder.tv_shoukuan.setText(list.get(position).getTotalAlreadyPaid());
        holder.tv_name.setText(list.get(position).getUserName());

        // hide the divider under the last item
        if (position == list.size() - 1) {
            // Example: with three summaries, only position 2 hides its divider; the VISIBLE branch
            // restores the divider on holders recycled from a former last row.
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows, so onBindViewHolder is never asked to read
        // from a null list.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View divider;
        private TextView tv_name;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private TextView tv5;
        private TextView tv6;
        private TextView tv7;

        private TextView tv_shoukuan;
        private TextView not_shoukuan;

        private RoundTextView item_myorder_tv_button4;
        private RoundTextView item_myorder_tv_button3;
        private LinearLayout ll_click;


        public MyViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider15);
            tv_name = (TextView) itemView.findViewById(R.id.tv1);
            tv2 = (TextView) itemView.findViewById(R.id.tv2);
            tv3 = (TextView) itemView.findViewById(R.id.tv3);
            tv4 = (TextView) itemView.findViewById(R.id.tv4);
            tv5 = (TextView) itemView.findViewById(R.id.tv5);
            tv6 = (TextView) itemView.findViewById(R.id.tv6);
            tv7 = (TextView) itemView.findViewById(R.id.tv7);
            tv_shoukuan = (TextView) itemView.findViewById(R.id.tv_shoukuan);
            not_shoukuan = (TextView) itemView.findViewById(R.id.not_shoukuan);
            item_myorder_tv_button4 = (RoundTextView) itemView.findViewById(R.id.item_myorder_tv_button4);
            item_myorder_tv_button3 = (RoundTextView) itemView.findViewById(R.id.item_myorder_tv_button3);
            ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);

        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * 方法 --- 监听器的注册
     */
    public interface onItemClickListen {
        /**
         * Receives the row's click area as the view and the row's layout position at click time.
         */
        void onItemClick(View view, int position);
    }


}
