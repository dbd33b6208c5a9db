/*
 * Binds QR code orders to RecyclerView rows, labelling each with its payment state and offering
 * delete and cancel actions. Both actions confirm through a dialog and then call deleteOrder or
 * cancelOrder on the hosting activity, so the adapter's context must be a
 * MyQrCodeOrderListActivity. Tapping the ll_myqrcode area opens the order detail screen with the
 * order passed as a Serializable extra.
 */
package com.welleno.rubberhose.brandQrCode.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.brandQrCode.activity.MyQrCodeOrderListActivity;
import com.welleno.rubberhose.brandQrCode.activity.QrCodeOrderDetailActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.QrOrder;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;

import java.io.Serializable;
import java.util.List;

public class QrcodeOrderAdapter extends RecyclerView.Adapter<QrcodeOrderAdapter.MyViewHolder> {

    /**
     * Null until set; getItemCount then reports 0 rows.
     */
    private List<QrOrder> list = null;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * Leaves list null, so nothing is shown until addList runs.
     */
    public QrcodeOrderAdapter(Context context) {
        this.context = context;
    }
    public QrcodeOrderAdapter(Context context, List<QrOrder> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * Swaps in the new list reference wholesale and redraws all rows.
     */
    public void addList(List<QrOrder> list){
        this.list=list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder=new MyViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_qrcode_order,parent,false),onItemClickListener);
        return holder;
    }

    /**
     * State 1 is shown as paid and 2 as closed; any other value, such as 0, is shown as unpaid and
     * is the only case that shows the cancel button. For example, state 2 shows "订单关闭" with cancel
     * invisible. Every branch sets goPayBtn to "删除订单", so that button always deletes.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.brandName.setText(list.get(position).getBrandName());
        holder.sumNum.setText("二维码张数*"+list.get(position).getSumNum());
        holder.price.setText("¥"+list.get(position).getBigPrice());
        holder.orderCodeTv.setText("订单编号:"+list.get(position).getId());
        // getState() is unboxed with intValue(), so the comparisons work on the int value, not on
        // Integer identity.
        if(list.get(position).getState().intValue()==1){
            holder.orderStateTv.setText("已支付");
            // INVISIBLE rather than GONE keeps the cancel button's space, so goPayBtn stays in the
            // same place in every state.
            holder.cancelBtn.setVisibility(View.INVISIBLE);
            holder.goPayBtn.setVisibility(View.VISIBLE);
            holder.goPayBtn.setText("删除订单");
        }else if(list.get(position).getState().intValue()==2){
            holder.orderStateTv.setText("订单关闭");
            holder.cancelBtn.setVisibility(View.INVISIBLE);
            holder.goPayBtn.setVisibility(View.VISIBLE);
            holder.goPayBtn.setText("删除订单");
        }else{
            holder.orderStateTv.setText("未支付");
            holder.cancelBtn.setVisibility(View.VISIBLE);
            holder.goPayBtn.setVisibility(View.VISIBLE);
            holder.goPayBtn.setText("删除订单");
        }
        ImageLoaderUtils.initImage(context,list.get(position).getBrandPic(),holder.brandPicImg,R.drawable.my_ry_icon_33);
        // Despite its name, this button always asks to delete the order.
        holder.goPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    MyAlertDialog logoutDialog=new MyAlertDialog(context);
                    logoutDialog.builder()
                            .setTitle("温馨提示")
                            .setMsg("删除订单后将无法再恢复，确定要这么做吗？")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setPositiveButton("确认", new View.OnClickListener() {
                        // The cast fails with a ClassCastException at confirm time if the adapter
                        // was built with any other context.
                        @Override
                        public void onClick(View view) {
                            ((MyQrCodeOrderListActivity)context).deleteOrder(list.get(position).getId());
                        }
                    }).show();
            }
        });
        // Only visible for unpaid orders; confirming hands the order id to the activity's
        // cancelOrder.
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAlertDialog logoutDialog=new MyAlertDialog(context);
                logoutDialog.builder()
                        .setTitle("温馨提示")
                        .setMsg("取消订单后将无法再恢复，确定要这么做吗？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MyQrCodeOrderListActivity) context).cancelOrder(list.get(position).getId());
                    }
                }).show();
            }
        });
        // Opens the detail screen for the tapped order.
        holder.ll_myqrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QrCodeOrderDetailActivity.class);
                Bundle bundle = new Bundle();

                // The cast needs QrOrder to be Serializable; the detail screen reads the order
                // back under the key "qrOrder".
                bundle.putSerializable("qrOrder", (Serializable) list.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the list size, or 0 when the list is null.
        return list==null||list.size()==0?0:list.size();
    }

    /**
     * Holds the row views; a whole-row click reports getAdapterPosition() to the listener captured
     * when the holder was created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView brandName;
        private TextView sumNum;
        private TextView price;
        private TextView goPayBtn;
        private TextView cancelBtn;
        private TextView orderStateTv;
        private TextView orderCodeTv;
        private LinearLayout ll_myqrcode;
        private ImageView brandPicImg;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener=onItemClickListener;
            itemView.setOnClickListener(this);
            brandName=(TextView)Utils.findViewsById(itemView,R.id.brand_name);
            sumNum=(TextView)Utils.findViewsById(itemView,R.id.sum_num_tv);
            price=(TextView)Utils.findViewsById(itemView,R.id.price_tv);
            brandPicImg=(ImageView)Utils.findViewsById(itemView,R.id.brand_pic_img);
            cancelBtn=(TextView)Utils.findViewsById(itemView,R.id.cancel_btn);
            goPayBtn=(TextView)Utils.findViewsById(itemView,R.id.go_pay_btn);
            orderStateTv=(TextView)Utils.findViewsById(itemView,R.id.order_state_tv);
            orderCodeTv=(TextView)Utils.findViewsById(itemView,R.id.order_code_tv);
            ll_myqrcode = (LinearLayout) Utils.findViewsById(itemView, R.id.ll_myqrcode);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener!=null){
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
