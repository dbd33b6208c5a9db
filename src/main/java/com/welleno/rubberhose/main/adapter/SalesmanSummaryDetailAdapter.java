/*
 * Lists SalesmanSummaryDetailInfo entries in a RecyclerView using salesman_summary_detail_item
 * rows. Data arrives whole through addList, which triggers a full redraw, and row taps go to the
 * caller's onItemClickListen together with the holder's current layout position. Each bind fills
 * the user name, a currency-prefixed total price, completion time and order number as plain text,
 * loads the user picture with Glide, and hides the divider on the last row.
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

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.bean.SalesmanSummaryDetailInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SalesmanSummaryDetailAdapter extends RecyclerView.Adapter<SalesmanSummaryDetailAdapter.MyViewHolder> {

    private Context context;

    /**
     * Initially empty, so no rows are drawn until addList supplies data; the list given to addList
     * is kept by reference, not copied.
     */
    public List<SalesmanSummaryDetailInfo> list = new ArrayList<>();

    private AdapterView.OnItemClickListener onItemClickListener; // 条目点击监听时间
    public SalesmanSummaryDetailAdapter(Context context) {
        this.context = context;
        this.list = list;
    }

    /**
     * Looked up when a row is tapped rather than when it is bound, so it can be set at any point
     * before the first tap.
     */
    onItemClickListen onItemClickListen;

    public void setOnItemClickListen(onItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public interface onItemClickListen{
        void onItemClick(View view, int pos);
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Replaces the data reference wholesale and calls notifyDataSetChanged, so all visible rows
     * are rebound.
     */
    public void addList(List<SalesmanSummaryDetailInfo> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.salesman_summary_detail_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Reattached on each bind because holders are reused; getLayoutPosition is read at click
        // time so it reflects where the row sits now.
        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListen.onItemClick(holder.ll_click, holder.getLayoutPosition());
            }
        });
        holder.tv_name.setText(list.get(position).getUserName());
        // The total price is concatenated as received with no numeric formatting, e.g. "120.5"
        // shows as "￥ 120.5".
        holder.tv9.setText("￥ "+list.get(position).getTotalPrice());
        holder.tv5.setText(list.get(position).getCompletionTime());
        holder.tv2.setText(list.get(position).getOrderNumber());
        // Glide loads the picture asynchronously into the CircleImageView and shows pictures_no
        // when the load fails.
        Glide.with(context)
                .load(list.get(position).getUserPic())
                .error(R.drawable.pictures_no)
                .into(holder.head);
        // 最后一项不显示分割线
        if (position ==list.size() - 1){
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {

        return list!=null&&list.size()!=0?list.size():0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Binding writes only tv_name, tv2, tv5, tv9, head, divider and ll_click; the remaining views
     * are found but not touched here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private View divider;
        private RoundTextView item_myorder_tv_button4;
        private RoundTextView item_myorder_tv_button3;
        private TextView tv_name,tv9;
        private TextView tv2,tv3,tv4,tv5,tv6,tv7;
        private LinearLayout ll_click;
        private CircleImageView head;
        public MyViewHolder(View itemView) {
            super(itemView);
            divider = (View) itemView.findViewById(R.id.divider15);
            tv_name= (TextView) itemView.findViewById(R.id.tv1);
            tv2= (TextView) itemView.findViewById(R.id.tv2);
            tv3= (TextView) itemView.findViewById(R.id.tv3);
            tv4= (TextView) itemView.findViewById(R.id.tv4);
            tv5= (TextView) itemView.findViewById(R.id.tv5);
            tv6= (TextView) itemView.findViewById(R.id.tv6);
            tv7= (TextView) itemView.findViewById(R.id.tv7);
            tv9= (TextView) itemView.findViewById(R.id.tv9);
            head = (CircleImageView) itemView.findViewById(R.id.img_head);
            item_myorder_tv_button4 = (RoundTextView) itemView.findViewById(R.id.item_myorder_tv_button4);
            item_myorder_tv_button3 = (RoundTextView) itemView.findViewById(R.id.item_myorder_tv_button3);
            ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
        }
    }
}
