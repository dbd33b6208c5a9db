/*
 * Lists ChooseSalesmanInfo entries as single-choice rows. Each row shows a name, a head picture
 * loaded by Glide, and a check icon that marks the chosen row. The choice is kept in the public
 * field mpos, which starts at 0 so the first row appears chosen. Tapping a row stores its bound
 * position there and redraws every row, so the old and new icons swap. Taps do not reach
 * onItemClickListen; callers read the choice from mpos.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.bean.ChooseSalesmanInfo;

import java.util.ArrayList;
import java.util.List;

public class SalesmanAdapter extends RecyclerView.Adapter<SalesmanAdapter.MyViewHolder> {
    public List<ChooseSalesmanInfo> list = new ArrayList<ChooseSalesmanInfo>();
    onItemClickListen onItemClickListen;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Index of the chosen row. addList does not reset it, so a shorter new list can leave it past
     * the end with no row checked.
     */
    public int mpos = 0;

    /**
     * Leaves the list empty until addList is called.
     */
    public SalesmanAdapter(Context context) {
        this.context = context;
    }

    public SalesmanAdapter(Context context, List<ChooseSalesmanInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListen(onItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void addList(List<ChooseSalesmanInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SalesmanAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SalesmanAdapter.MyViewHolder holder = new SalesmanAdapter.MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.saleman_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final SalesmanAdapter.MyViewHolder holder, final int position) {

        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time. notifyDataSetChanged rebinds every row,
                // so all captured positions are refreshed.
                mpos=position;
               notifyDataSetChanged();
            }
        });

        // Exactly one row shows the checked icon while mpos is within range; every other row gets
        // the unchecked icon.
        if (position == mpos){
            holder.imgs.setImageResource(R.drawable.bjql_gx_icon_07);
        }else {
            holder.imgs.setImageResource(R.drawable.bjql_gx2_icon_07);
        }

        holder.tv_name.setText(list.get(position).getName());
        // If the picture fails to load, Glide shows pictures_no instead.
        Glide.with(context).load(list.get(position).getPic()).error(R.drawable.pictures_no).into(holder.head);
        // the last item has no divider
        if (position == list.size() - 1){
            holder.divider.setVisibility(View.GONE);
        }else {
            // Set explicitly because a recycled holder may come from a former last row, where the
            // divider was hidden.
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

    /**
     * tv_address and tv_phone are never looked up and stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView tv_name;
        private TextView tv_address;
        private TextView tv_phone;
        private ImageView imgs;
        private ImageView head;
        private LinearLayout ll_click;

        public MyViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider15);
            tv_name = itemView.findViewById(R.id.tv1);
            ll_click = itemView.findViewById(R.id.ll_click);
            imgs=itemView.findViewById(R.id.igsa1);
            head=itemView.findViewById(R.id.igsa);
        }
    }

    /**
     * Kept only for getOnItemClickListener; row taps do not call it.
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
