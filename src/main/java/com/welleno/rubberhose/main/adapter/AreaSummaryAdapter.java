/*
 * Shows per-area summary rows in a RecyclerView. Each row shows a name, a quantity, and two money
 * amounts formatted to two decimals. The caller passes the data to addList, which replaces the
 * whole list and redraws. onCreateViewHolder inflates area_summary_item, and MyViewHolder looks up
 * the row's views once; onBindViewHolder then fills them for each position. Taps on a row's
 * clickable area go to the listener set through setOnItemClickListen, so that listener must be set
 * before any row can be tapped.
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
import com.welleno.rubberhose.bean.AreaSummaryInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AreaSummaryAdapter extends RecyclerView.Adapter<AreaSummaryAdapter.MyViewHolder> {
    /**
     * The rows on screen. addList swaps this reference for the caller's list, so later edits to
     * that list appear only after the adapter is notified again.
     */
    public List<AreaSummaryInfo> list = new ArrayList<>();
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Receives row taps from onBindViewHolder. It is called without a null check, so it must be
     * set before a row is tapped.
     */
    onItemClickListen onItemClickListen;
    public AreaSummaryAdapter(Context context) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListen(AreaSummaryAdapter.onItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener(){
        return onItemClickListener;
    }

    /**
     * 传递数据集合
     * @param list
     */
    public void addList(List<AreaSummaryInfo> list){
        // Replaces the list and redraws every visible row. This is the only place in this class
        // that refreshes the display.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.area_summary_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time with getLayoutPosition, so the reported index
                // matches where the row sits if items have shifted since binding.
                onItemClickListen.onItemClick(holder.ll_click, holder.getLayoutPosition());
            }
        });
        // "#0.00" prints at least one integer digit and exactly two decimals. For example, "12.5"
        // becomes "12.50", "3" becomes "3.00" and "0.456" becomes "0.46".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        holder.tv_name.setText(list.get(position).getUserName());
        // Profit and total price arrive as strings and must parse as numbers, or binding this row
        // throws.
        double profit = Double.parseDouble(list.get(position).getProfit());
        holder.tv7.setText(decimalFormat.format(profit));
        double totalPrice = Double.parseDouble(list.get(position).getTotalPrice());
        holder.tv2.setText(decimalFormat.format(totalPrice));
        // Quantity is shown as received, without formatting.
        holder.tv4.setText(list.get(position).getSumNum());
        // Only the last row hides its divider: with 4 rows, position 3 hides it and positions 0 to
        // 2 show it. Both branches set the visibility because holders are reused, and a recycled
        // former last row would otherwise keep its divider hidden.
        if (position == list.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so passing null to addList shows nothing instead of failing
        // here.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener _onItemClickListener) {
        this.onItemClickListener = _onItemClickListener;
    }

    public interface onItemClickListen {
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView tv_name,tv2,tv3,tv4, tv5,tv6,tv7;
        private RoundTextView item_myorder_tv_button4,item_myorder_tv_button3;
        private LinearLayout ll_click;
        /**
         * Finds each child view once per inflated row. Of these, onBindViewHolder fills only
         * tv_name, tv2, tv4, tv7, divider and ll_click.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            divider = (View) itemView.findViewById(R.id.divider15);
            tv_name = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            tv4 = itemView.findViewById(R.id.tv4);
            tv5 = itemView.findViewById(R.id.tv5);
            tv6 = itemView.findViewById(R.id.tv6);
            tv7 = itemView.findViewById(R.id.tv7);
            item_myorder_tv_button4 = itemView.findViewById(R.id.item_myorder_tv_button4);
            item_myorder_tv_button3 = itemView.findViewById(R.id.item_myorder_tv_button3);
            ll_click = itemView.findViewById(R.id.ll_click);


        }
    }
}
