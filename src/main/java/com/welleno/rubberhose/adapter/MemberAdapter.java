/*
 * RecyclerView adapter that binds MemberInfo entries to item_member_info rows: a shop name line
 * and a person line. The list is held by reference and replaced through addList, which redraws
 * every row.
 */
package com.welleno.rubberhose.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.bean.MemberInfo;

import java.util.List;

/**
 * Rows of the members I invited: shop name, then contact name and phone.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MyViewHolder> {
    private Context context;
    private List<MemberInfo> list;

    public MemberAdapter(Context context, List<MemberInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Shows the given list in place of the current one (it may be the same list object).
     */
    public void addList(List<MemberInfo> list) {
        // No diff is computed, so a whole redraw happens even when the same list is passed again
        // after it was changed.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_info, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MemberInfo info = list.get(position);
        // A null shop name shows as empty text.
        holder.tv_name.setText(info.getWholesaleName() == null ? "" : info.getWholesaleName());
        // Examples: name "A" with phone "555" gives "A  555"; no name with phone "555" gives "
        // 555", which the trim turns into "555".
        String person = info.getName() == null ? "" : info.getName();
        if (info.getPhone() != null) {
            person = person + "  " + info.getPhone();
        }
        holder.tv_person.setText(person.trim());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the constructor may be given null until addList
        // supplies a list.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_person;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.item_member_tv_name);
            tv_person = (TextView) itemView.findViewById(R.id.item_member_tv_person);
        }
    }
}
