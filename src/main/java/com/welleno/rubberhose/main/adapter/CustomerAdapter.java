/*
 * Shows customers as a single-choice list: each row loads the customer's picture, shows the name,
 * and uses a check icon to mark the one selected row. The selection lives in the public field
 * mpos; a tap on a row stores its position and rebinds every row, so the previous choice loses its
 * check icon and the new one gains it. Callers read mpos to learn which entry of list is chosen.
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
import com.welleno.rubberhose.bean.OfflineCustomInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.MyViewHolder> {

    /**
     * Public and replaced wholesale by addList; mpos indexes into whichever list is current.
     */
    public List<OfflineCustomInfo.UserListBean> list = new ArrayList<>();
    private Context context;
    /**
     * Position of the selected row; -1 means nothing is selected, since no row position can match
     * it in onBindViewHolder.
     */
    public int mpos = -1;

    public CustomerAdapter(Context context) {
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

    public void addList(List<OfflineCustomInfo.UserListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).
                inflate(R.layout.gold_agency_item1, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 1 checked, tapping row 3 sets mpos to 3, and
                // notifyDataSetChanged rebinds all rows, swapping the icons on rows 1 and 3.
                mpos = position;
                notifyDataSetChanged();
            }
        });


        // Glide loads the picture asynchronously and shows the fallback drawable if loading fails.
        Glide.with(context).load(list.get(position).getPic()).error(R.drawable.pictures_no).into(holder.imgs1);

        // Both branches set an icon because holders are reused; without the else, a recycled row
        // could keep the checked icon.
        if (position == mpos) {
            holder.imgs.setImageResource(R.drawable.bjql_gx_icon_07);
        } else {
            holder.imgs.setImageResource(R.drawable.bjql_gx2_icon_07);
        }

        holder.tv_name.setText(list.get(position).getName());


    }


    @Override
    public int getItemCount() {
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View divider;
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_address;
        private ImageView imgs;
        private ImageView imgs1;

        private LinearLayout ll_click;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv1);

            ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
            imgs = (ImageView) itemView.findViewById(R.id.igsa1);
            imgs1 = (ImageView) itemView.findViewById(R.id.igsa);

        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * 方法 --- 监听器的注册
     */
    public interface onItemClickListen {
        void onItemClick(View view, int position);
    }


}
