/*
 * Renders one row per HotQuestionInfo showing its name, and reports taps to an OnItemClickListener
 * as the tapped row's adapter position. addList replaces the data list whole.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.HotQuestionInfo;

import java.util.List;

/**
 * One title row per question or tutorial. A click reports the adapter position.
 */
public class HotQuestionAdapter extends RecyclerView.Adapter<HotQuestionAdapter.MyViewHolder> {
    private Context context;
    /**
     * Null until addList runs; getItemCount counts that as zero rows.
     */
    private List<HotQuestionInfo> list;
    private OnItemClickListener onItemClickListener;

    public HotQuestionAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<HotQuestionInfo> list) {
        // Stores the caller's list itself and redraws all rows.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to the parent here; RecyclerView adds the row itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_question_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Set once per holder at creation, not on every bind, so reused rows keep one
            // listener.
            itemView.setOnClickListener(this);
            tv_name = (TextView) itemView.findViewById(R.id.item_hotQuestion_tv_name);
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so a listener set after the rows exist still works.
            if (onItemClickListener != null) {
                // The position is read at tap time, after any rebinding. While the data is
                // changing, RecyclerView can report NO_POSITION, which is -1.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
