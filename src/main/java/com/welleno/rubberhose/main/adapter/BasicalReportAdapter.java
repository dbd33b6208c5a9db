/*
 * Shows report rows in a RecyclerView, using one of two row layouts chosen per item by its order
 * type string. getItemViewType maps each item to view type 0 or 1. onCreateViewHolder inflates
 * basical_report_item1 into MyViewHolder for type 0 and basical_report_item4 into MyViewHolder1
 * for type 1. onBindViewHolder then checks the holder's class to decide which fields to fill. Type
 * 0 rows show profit, cost, total price, payment type, order number and customer; type 1 rows show
 * the same fields except profit and cost. Each tap is forwarded with the row's view type, so the
 * listener can tell the two kinds apart.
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
import com.welleno.rubberhose.bean.BasicalReportInfo;

import java.util.ArrayList;
import java.util.List;

public class BasicalReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<BasicalReportInfo> list = new ArrayList<>();
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Called on each row tap with the tapped view, its position and its view type. There is no
     * null check, so it must be set before rows can be tapped.
     */
    onItemClickListen onItemClickListen;

    public BasicalReportAdapter(Context context) {
        this.context = context;
        this.orderTypeStr = orderTypeStr;
    }

    public void setOnItemClickListen(BasicalReportAdapter.onItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * 传递数据集合
     *
     * @param list
     */
    public void addList(List<BasicalReportInfo> list) {
        // After this call, getItemViewType reads the new items, so a reused position may switch
        // between the two layouts on redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns only 0 or 1, and these match the two cases here.
        switch (viewType) {
            case 0:
                holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.basical_report_item1, parent, false));
                break;
            case 1:
                holder = new MyViewHolder1(LayoutInflater.from(context).inflate(R.layout.basical_report_item4, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the branch. It always agrees with this position's view type,
        // because RecyclerView only reuses holders created for the same type.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).tv4.setText(list.get(position).getProfit());
            ((MyViewHolder) holder).tv3.setText(list.get(position).getCost());
            ((MyViewHolder) holder).tv_name.setText("单据：" + list.get(position).getOrderNumber());
            ((MyViewHolder) holder).tv2.setText("￥ " + list.get(position).getTotalPrice());
            ((MyViewHolder) holder).item_myorder_tv_button3.setText(list.get(position).getPaymentTypeStr());
            ((MyViewHolder) holder).ll_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 0 as the type so the listener knows a first-layout row was tapped;
                    // the position is read at tap time.
                    onItemClickListen.onItemClick(((MyViewHolder) holder).ll_click, holder.getLayoutPosition(), 0);
                }
            });
            ((MyViewHolder) holder).customerName.setText(list.get(position).getCustomerName());
        } else if (holder instanceof MyViewHolder1) {
            ((MyViewHolder1) holder).item_myorder_tv_button3.setText(list.get(position).getPaymentTypeStr());
            ((MyViewHolder1) holder).tv4.setText("￥ " + list.get(position).getTotalPrice());
            ((MyViewHolder1) holder).tv_name.setText("单据：" + list.get(position).getOrderNumber());
            ((MyViewHolder1) holder).ll_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 1, this holder's view type, in the same way the type 0 handler passes
                    // 0.
                    onItemClickListen.onItemClick(((MyViewHolder1) holder).ll_click, holder.getLayoutPosition(), 1);
                }
            });
            ((MyViewHolder1) holder).customerName.setText(list.get(position).getCustomerName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so passing null to addList shows no rows.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The constant is on the left, so a null order type string falls to type 1 instead of
        // throwing. For example, "2" gives type 0, while "1" or null gives type 1.
        if ("2".equals(list.get(position).getOrderTypeStr())) {
            return 0;
        } else {
            return 1;

        }
    }

    private String orderTypeStr;

    public void setOnItemClickListener(AdapterView.OnItemClickListener _onItemClickListener) {
        this.onItemClickListener = _onItemClickListener;
    }

    public interface onItemClickListen {
        /**
         * The type argument is the tapped row's view type, either 0 or 1.
         */
        void onItemClick(View view, int position, int type);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView tv_name, tv2, tv3, tv4, tv5, tv6, tv7, customerName;
        private RoundTextView item_myorder_tv_button4, item_myorder_tv_button3;
        private LinearLayout ll_click, ll_order;

        /**
         * Finds every view of the first layout. Binding uses tv_name, tv2, tv3, tv4,
         * item_myorder_tv_button3, ll_click and customerName, and here tv4 shows the profit.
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
            ll_order = itemView.findViewById(R.id.ll_order);
            ll_click = itemView.findViewById(R.id.ll_click);
            customerName = itemView.findViewById(R.id.basical_report_customerName);

        }
    }

    public class MyViewHolder1 extends RecyclerView.ViewHolder {
        private View divider;
        private TextView tv_name, tv2, tv3, tv4, tv5, tv6, tv7, customerName;
        private RoundTextView item_myorder_tv_button4, item_myorder_tv_button3;
        private LinearLayout ll_click, ll_order;

        /**
         * Looks up only six views of the second layout, so every other declared field stays null
         * and binding must not touch them. Here tv4 shows the total price, not the profit.
         */
        public MyViewHolder1(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv1);
            tv4 = itemView.findViewById(R.id.tv4);
            item_myorder_tv_button3 = itemView.findViewById(R.id.item_myorder_tv_button3);
            ll_order = itemView.findViewById(R.id.ll_order);
            ll_click = itemView.findViewById(R.id.ll_click);
            customerName = itemView.findViewById(R.id.basical_report_customerName);
        }
    }
}
