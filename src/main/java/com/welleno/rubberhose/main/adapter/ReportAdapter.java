/*
 * Shows a list of plain strings, one per row inflated from gold_agency_item. A divider appears
 * under every row except the last. The list comes from the constructor and can be replaced through
 * addList, which redraws all rows. Taps are forwarded to an onItemClickListen with the row's
 * position at the moment of the tap.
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

import com.welleno.rubberhose.R;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyViewHolder> {
    public List<String> list = new ArrayList<String>();
    onItemClickListen onItemClickListen;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Holds the caller's list by reference, so later changes to it appear only after a notify
     * call.
     */
    public ReportAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListen(ReportAdapter.onItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Swaps in a new list and rebinds every row. A null list shows zero rows.
     */
    public void addList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ReportAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReportAdapter.MyViewHolder holder = new ReportAdapter.MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.gold_agency_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ReportAdapter.MyViewHolder holder, final int position) {
        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener must already be set, since it is called without a null check.
                // getLayoutPosition gives the row's current index.
                onItemClickListen.onItemClick(holder.ll_click, holder.getLayoutPosition());

            }
        });

        holder.tv_name.setText(list.get(position));
        // the last item has no divider
        if (position == list.size() - 1){
            holder.divider.setVisibility(View.GONE);
        }else {
            // VISIBLE is set explicitly because a recycled holder may come from a former last row,
            // where the divider was hidden.
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (list != null && list.size() != 0) {
            return list.size();
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView tv_name;
        private TextView tv_address;
        private TextView tv_phone;
        private LinearLayout ll_click;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Only the divider, the text and the container are looked up; tv_address and tv_phone
            // stay null.
            divider = itemView.findViewById(R.id.divider15);

            tv_name = itemView.findViewById(R.id.tv1);
            ll_click = itemView.findViewById(R.id.ll_click);
        }
    }

    /**
     * Stored separately; row taps never call it.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 点击事件
     */
    public interface onItemClickListen {
        void onItemClick(View view, int position);
    }
}
