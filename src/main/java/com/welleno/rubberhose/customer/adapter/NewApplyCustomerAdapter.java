/*
 * Binds pending customer applications (ApplyUser) to swipe-capable recycler rows, and turns an
 * agree tap into CustomerEditActivity in type 3 mode, carrying the applicant and application ids.
 * The swipe base class asks for the content view through onCreateContentView and then hands it to
 * onCompatCreateViewHolder, which builds the holder with the current item-click listener. addList
 * swaps the backing list and redraws.
 */
package com.welleno.rubberhose.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.customer.activity.CustomerEditActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.ApplyUser;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

public class NewApplyCustomerAdapter extends SwipeMenuAdapter<NewApplyCustomerAdapter.MyViewHolder> {


    private List<ApplyUser> list = null;
    private Context context;
    /**
     * Passed into each holder when it is created, so it must be set before rows are built; holders
     * made earlier keep the old value.
     */
    private OnItemClickListener onItemClickListener;

    public NewApplyCustomerAdapter(Context context) {
        super();
        this.context = context;
    }

    public NewApplyCustomerAdapter(Context context ,List<ApplyUser> list) {
        super();
        this.context = context;
        this.list= list;
    }

    /**
     * Replaces rather than appends: the given list becomes the backing list, and a null list shows
     * zero rows.
     */
    public void addList(List<ApplyUser> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // State 1 shows the added label and icon. Other states restore the layout's own text and
        // icon captured by the holder, so a recycled row that last showed an added entry is reset.
        String newName = URLDecoder.decode(list.get(position).getWholesaleName());
        holder.tv_name.setText(newName);
        holder.tvAddress.setText(list.get(position).getAddress());
        //state 1:已添加
        if (list.get(position).getState() == 1) {
            holder.tvApplyShow.setText("已添加");
            holder.addIcon.setImageResource(R.drawable.added_icon_10);
        } else {
            holder.tvApplyShow.setText(holder.defaultApplyText);
            holder.addIcon.setImageDrawable(holder.defaultAddIcon);
        }
        ImageLoaderUtils.initImage(context,list.get(position).getPic(), holder.appUserHeadimg, R.drawable.my_ry_icon_33);

        // The tap reads the item at the position bound here, not at getAdapterPosition.
        holder.agreeLyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意
                ApplyUser applyUser = list.get(position);
                Intent intent = new Intent(context,CustomerEditActivity.class);
                intent.putExtra("cId",applyUser.getUserId());
                intent.putExtra("wholesaleName",applyUser.getWholesaleName());
                intent.putExtra("applyId",applyUser.getId());
                intent.putExtra("type",3);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows.
        return  list == null || list.size() == 0?0:list.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false);
    }

    @Override
    public MyViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new MyViewHolder(realContentView,onItemClickListener);
    }

    /**
     * Holds one row's views plus its original apply text and icon, and forwards whole-row taps to
     * the listener it was built with.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_name;
        private TextView tvAddress;
        private CircleImageView appUserHeadimg;
        private OnItemClickListener mOnItemClickListener;
        private ImageView addIcon;
        private TextView tvApplyShow;
        private RelativeLayout agreeLyout;
        private CharSequence defaultApplyText;
        private Drawable defaultAddIcon;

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
            // Captured from the freshly inflated layout, before any bind changes it, as the
            // defaults for entries not yet added.
            defaultApplyText = tvApplyShow.getText();
            defaultAddIcon = addIcon.getDrawable();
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
