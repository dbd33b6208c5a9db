/*
 * Lists individual orders within a summary: each row shows the user's name and round head picture,
 * the order number, completion time and a prefixed total price from a SalesmanSummaryDetailInfo.
 * Taps on a row's click area go to the onItemClickListen callback with the row's position, and the
 * divider is hidden under the last row. addList swaps in a new list and rebinds every row.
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

public class CustomerSummaryDetailAdapter extends RecyclerView.Adapter<CustomerSummaryDetailAdapter.MyViewHolder> {

    /**
     * Starts empty so the list shows no rows until addList supplies data; addList keeps the
     * caller's list object instead of copying it.
     */
    public List<SalesmanSummaryDetailInfo> list = new ArrayList<>();
    private Context context;

    public CustomerSummaryDetailAdapter(Context context) {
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

    public void addList(List<SalesmanSummaryDetailInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).
                inflate(R.layout.customer_summary_detail_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickListen has to be called before rows can be tapped, since the
                // callback is invoked directly; the position comes from the holder at click time.
                onItemClickListen.onItemClick(holder.ll_click, holder.getLayoutPosition());
            }
        });

        holder.tv_name.setText(list.get(position).getUserName());
        // Puts a fixed symbol and a space before the total price; order number, completion time
        // and user name are shown unchanged.
        holder.tv9.setText("\uffe5 " + list.get(position).getTotalPrice());
        holder.tv5.setText(list.get(position).getCompletionTime());
        holder.tv2.setText(list.get(position).getOrderNumber());

        // Glide loads the user's picture into the round head view asynchronously, falling back to
        // a placeholder drawable if loading fails.
        Glide.with(context).load(list.get(position).getUserPic()).error(R.drawable.pictures_no).into(holder.head);


        // hide the divider under the last item
        if (position == list.size() - 1) {
            // Example: for a list of five orders, only position 4 hides its divider; the else
            // branch makes it visible again when that holder is reused for an earlier row.
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        // Returns zero for both a null list and an empty one.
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

        private TextView tv9;

        private CircleImageView head;
        private RoundTextView item_myorder_tv_button4;
        private RoundTextView item_myorder_tv_button3;
        private LinearLayout ll_click;


        public MyViewHolder(View itemView) {
            super(itemView);

            head = (CircleImageView) itemView.findViewById(R.id.img_head);

            divider = itemView.findViewById(R.id.divider15);
            tv_name = (TextView) itemView.findViewById(R.id.tv1);
            tv2 = (TextView) itemView.findViewById(R.id.tv2);
            tv3 = (TextView) itemView.findViewById(R.id.tv3);
            tv4 = (TextView) itemView.findViewById(R.id.tv4);
            tv5 = (TextView) itemView.findViewById(R.id.tv5);
            tv6 = (TextView) itemView.findViewById(R.id.tv6);
            tv7 = (TextView) itemView.findViewById(R.id.tv7);
            tv9 = (TextView) itemView.findViewById(R.id.tv9);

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
         * Called with the tapped click-area view and the row's layout position.
         */
        void onItemClick(View view, int position);
    }


}
