/*
 * Binds UserInfo customers to recycler rows with name, address, avatar and an add control, and
 * turns an add tap on a customer not yet added into CustomerEditActivity in type 1 mode. A
 * page-wide isExistCustomerPage value of 1 hides the add control on every row; other values show
 * each customer's added or add state. Whole-row taps go to the OnItemClickListener each holder was
 * given when it was created.
 */
package com.welleno.rubberhose.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.customer.activity.CustomerEditActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

public class NewCustomerListAdapter extends RecyclerView.Adapter<NewCustomerListAdapter.MyViewHolder> {


    private List<UserInfo> list = null;
    private Context context;
    private OnItemClickListener onItemClickListener;
    // 1: hide the add button
    private Integer isExistCustomerPage;

    public NewCustomerListAdapter(Context context) {
        super();
        this.context = context;
    }

    public NewCustomerListAdapter(Context context ,List<UserInfo> list) {
        super();
        this.context = context;
        this.list= list;
    }

    public void setIsExistCustomerPage(Integer isExistCustomerPage) {
        this.isExistCustomerPage = isExistCustomerPage;
    }

    /**
     * Replaces rather than appends: the given list becomes the backing list and every row is
     * redrawn; null shows zero rows.
     */
    public void addList(List<UserInfo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Handed to holders as they are created, so set it before rows are built; holders made earlier
     * keep the previous listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_customer with the adapter's context and wraps it with the listener current
        // at this moment.
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_customer, parent, false),onItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Both name and address are URL-decoded, so + becomes a space; for example "North+Depot"
        // shows as "North Depot".
        holder.tv_name.setText(URLDecoder.decode(list.get(position).getWholesaleName()));
        holder.tvAddress.setText(URLDecoder.decode(list.get(position).getAddress()));

        // INVISIBLE keeps the control's space in the row, and the state label is left untouched on
        // this page.
        if (isExistCustomerPage == 1){
            holder.agreeLyout.setVisibility(View.INVISIBLE);
        }else{
            // Both branches set text and icon, so a recycled row always shows this customer's own
            // state: 1 means already added, and any other value offers adding.
            if (list.get(position).getState() == 1) {
                holder.tvApplyShow.setText("已添加");
                holder.addIcon.setImageResource(R.drawable.added_icon_10);
            } else {
                holder.tvApplyShow.setText("添加");
                holder.addIcon.setImageResource(R.drawable.add_icon_07);
            }
        }

        ImageLoaderUtils.initImage(context,list.get(position).getPic(), holder.appUserHeadimg, R.drawable.defalut_icon);


        holder.agreeLyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加
                UserInfo toaddUserInfo = list.get(position);
                // Customers already added (state 1) ignore the tap. Others open the edit screen
                // with their id and the undecoded wholesale name, using the position bound at this
                // time.
                if (toaddUserInfo.getState() != 1) {
                    Intent intent = new Intent(context,CustomerEditActivity.class);
                    intent.putExtra("cId",toaddUserInfo.getUserId());
                    intent.putExtra("wholesaleName",toaddUserInfo.getWholesaleName());
                    intent.putExtra("type",1);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows.
        return  list == null || list.size() == 0?0:list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_name;
        private TextView tvAddress;
        private CircleImageView appUserHeadimg;
        private OnItemClickListener mOnItemClickListener;
        private ImageView addIcon;
        private TextView tvApplyShow;
        private RelativeLayout agreeLyout;

        public MyViewHolder(View itemView,OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            tv_name = (TextView) Utils.findViewsById(itemView, R.id.user_name);
            tvAddress = (TextView) Utils.findViewsById(itemView, R.id.address);
            appUserHeadimg = (CircleImageView) Utils.findViewsById(itemView,R.id.app_user_headimg);
            addIcon = (ImageView) Utils.findViewsById(itemView,R.id.addIcon);
            tvApplyShow = (TextView) Utils.findViewsById(itemView,R.id.tv_apply_show);
            agreeLyout = (RelativeLayout) Utils.findViewsById(itemView,R.id.agreeLyout);
        }


        /**
         * Reports the holder's current adapter position, which RecyclerView gives as NO_POSITION
         * (-1) while the row is being removed or rebound.
         */
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
