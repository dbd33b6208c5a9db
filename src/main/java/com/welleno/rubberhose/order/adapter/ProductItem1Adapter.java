/*
 * Binds a list of order line items to RecyclerView rows. Each row shows the name, the quantity
 * with its unit, the unit price, the line total and the discount, and lets the user delete a line
 * or set a discount on it. The constructor's `type` and `mtype`, plus `state`, `isJinhuo` and
 * `isNeedDiscount` set later, decide which delete and discount-edit controls are visible. Both
 * edits change the shared `OrderItem` list in place and then call `refreshMethod`, which casts the
 * context to the hosting activity chosen by `type` and calls its `refreshAdapter`. No rows appear
 * until `addList` supplies a list, and the click listener must be set before rows are created.
 */
package com.welleno.rubberhose.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.order.activity.ReturnedOrderActivity;
import com.welleno.rubberhose.order.activity.SellOrderActivity;
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.commons.lang.math.NumberUtils;

public class ProductItem1Adapter extends RecyclerView.Adapter<ProductItem1Adapter.MyViewHolder>{
    private Context context;
    // 列表
    private List<OrderItem> list=null;
    /**
     * Both setters below write this field. It is handed to each view holder when the holder is
     * created, so holders made before a later set keep the listener they were given.
     */
    private OnItemClickListener onItemClickListener;
//    type= 0 Sell    type=1 Stock  type=2 Reture
    private int type;
//    mtype;   特殊判断 10 报价  20 采购订单
    private int mtype;
    /**
     * 0 shows the discount row without its edit icon, 1 (the default) shows both, and -1 hides the
     * row. Any other value leaves both as the layout had them.
     */
    private int isNeedDiscount=1;
    /**
     * Read only together with type 100, where 3 shows the delete icon, and with mtype 20, where 0
     * shows the edit icon and any value but 5 forces the discount row visible.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Consulted only when type is 100; true then always hides the delete icon.
     */
    private boolean isJinhuo=false;

    public void setJinhuo(boolean jinhuo) {
        isJinhuo = jinhuo;
    }

    public ProductItem1Adapter(Context context, int type) {
        this.context = context;
        this.type=type;
    }
    public ProductItem1Adapter(Context context, int type, int mtype) {
        this.context = context;
        this.type=type;
        this.mtype=mtype;
    }

    /**
     * Stores the caller's list itself, not a copy, so discount edits and deletions made here are
     * also seen by the caller and by the activity that refreshes.
     */
    public void addList(List<OrderItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public void setIsDiscount(int is) {
        this.isNeedDiscount =is;
    }

    @Override
    public ProductItem1Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The holder captures the listener that is current at creation time.
        ProductItem1Adapter.MyViewHolder holder = new ProductItem1Adapter.MyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_product_add, parent,
                        false), onItemClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ProductItem1Adapter.MyViewHolder holder, final int position) {
        final OrderItem orderItemInfo= list.get(position);
        holder.productNameTv.setText(orderItemInfo.getProductName());

        // The quantity is the base assist config's sum followed directly by its unit name, with no
        // space: a sum of 3 and a name of "m" show "3m".
        holder.sumNumTv.setText(orderItemInfo.getBaseAssistConfig().getSumNum()+orderItemInfo.getBaseAssistConfig().getName());
        holder.fuzhuTv.setText(orderItemInfo.getShowUnit());
        // A null price, or one whose text is exactly "0.00" or "0", shows "0.00". Any other price
        // is rounded half-up to two places, so 12.345 shows 12.35. A value such as 0.000 takes the
        // rounding branch, which also yields 0.00.
        if(orderItemInfo.getBigPrice()==null||orderItemInfo.getBigPrice().toString().equals("0.00")||orderItemInfo.getBigPrice().toString().equals("0")){
            holder.priceTv.setText("0.00");
        }else {
            holder.priceTv.setText(orderItemInfo.getBigPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
        if(orderItemInfo.getBigTotalPrice()==null||orderItemInfo.getBigTotalPrice().toString().equals("0.00")||orderItemInfo.getBigTotalPrice().toString().equals("0")){
            holder.allPriceTv.setText("0.00");
        }else {
            holder.allPriceTv.setText(orderItemInfo.getBigTotalPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }


        // A null discount is shown as 100%, meaning full price.
        if(orderItemInfo.getDiscount()!=null){
            holder.zhekouTv.setText("折扣"+orderItemInfo.getDiscount()+"%");
        }else {
            holder.zhekouTv.setText("折扣 100%");
        }
        // The delete icon is changed only when type is 100. For other types it keeps whatever
        // visibility the layout or an earlier binding of this recycled row gave it.
        if(isJinhuo&&type==100){
//           Sell 进货
            holder.deleteIcon.setVisibility(View.GONE);
        }else if(type==100){
            if(state==3){
//           Sell order state = 3
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }else {
                holder.deleteIcon.setVisibility(View.GONE);
            }

        }

        // 删除
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the list size at click time, and that size decides whether
                // the last-item message is shown.
                deleteDialog(position,list.size());
            }
        });
        if(isNeedDiscount==0){
            holder.productAdd_ll_zhekou.setVisibility(View.VISIBLE);
            holder.bjZkIcon.setVisibility(View.INVISIBLE);
        }else if(isNeedDiscount==1){
            holder.productAdd_ll_zhekou.setVisibility(View.VISIBLE);
            holder.bjZkIcon.setVisibility(View.VISIBLE);
        }else if(isNeedDiscount==-1){
            holder.productAdd_ll_zhekou.setVisibility(View.INVISIBLE);
        }
        // 报价详情隐藏打折编辑图标
        if(mtype==10){
            holder.bjZkIcon.setVisibility(View.INVISIBLE);
        }
        // 采购订单隐藏打折编辑图标
        if(mtype==20){
            holder.bjZkIcon.setVisibility(View.INVISIBLE);
        }
        // These checks run in order, and later ones override earlier ones. With mtype 20 and state
        // 0, the icon hidden just above is shown again. With mtype 20 and any state but 5, the
        // discount row is shown even when isNeedDiscount is -1.
        if(mtype==20&&state==0){
            holder.bjZkIcon.setVisibility(View.VISIBLE);
        }
        if(mtype==20&&state!=5){
            holder.productAdd_ll_zhekou.setVisibility(View.VISIBLE);
        }
        // 打折编辑
        holder.bjZkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with an empty text field, and the typed value is read only when
                // the positive button is pressed.
                final MyAlertDialog logoutDialog = new MyAlertDialog(context);
                logoutDialog.builder()
                        .setTitle("单品折扣%")
                        .setEditText("")
                        .setEditTextHint("请输入折扣（0-100）")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("打折", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String zhekou=logoutDialog.getResult();
                                // Empty input closes the dialog with no change.
                                if(StringUtils.isEmpty(zhekou)){
                                    return;
                                }
                                // Not a whole number that fits an int: -1, refused as out of range.
                                int zhenum = NumberUtils.toInt(zhekou, -1);
                                if (zhenum<0||zhenum>100){
                                    ToastUtils.shortToast(context, "折扣请设置在0-100之间");
                                    return;
                                }
                                // The discount is stored first because the price computation below
                                // reads it back through getDiscount.
                                list.get(position).setDiscount(zhenum);

                                // 改变单价
                                if(list.get(position).getBigPrice0()!=null){
                                    // New unit price = `bigPrice0` × discount / 100, e.g. 80 × 75
                                    // / 100 = 60. Dividing by 100 always gives an exact decimal,
                                    // so `divide` needs no scale. The total that follows is unit
                                    // price × the count in the basic unit, e.g. 60 × 3 = 180.
                                    list.get(position).setBigPrice(new BigDecimal(list.get(position).getBigPrice0()).multiply(new BigDecimal(list.get(position).getDiscount())).divide(new BigDecimal(100)));
                                }else {
                                    // With no base price the unit price becomes 0, so the total
                                    // computed next is 0 as well.
                                    list.get(position).setBigPrice(new BigDecimal(0));
                                }

                                // 改变总额
                                list.get(position).setBigTotalPrice(list.get(position).getBigPrice().multiply(new BigDecimal(list.get(position).getBaseAssistConfig().getSumNum())));
                                // Hands the redraw to the hosting activity instead of notifying
                                // this adapter directly.
                                refreshMethod();
                            }
                        }).show();


                // 延迟弹出软键盘
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        logoutDialog.showKeyboard();
                    }
                }, 300);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A list not yet supplied through addList counts as empty.
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Writes the same field as setOnItemClickListener, so whichever setter is called last supplies
     * the listener for row clicks.
     */
    public void setDeleteItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView productNameTv;    // 单品名
        private TextView sumNumTv;      // 数量
        private TextView fuzhuTv;      // 辅助信息
        private TextView priceTv;   // 单价
        private TextView allPriceTv;    // 总价
        private TextView zhekouTv;      // 折扣
        private ImageView bjZkIcon;
        private ImageView deleteIcon;
        private RelativeLayout productAdd_ll_zhekou;

        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View view,
                               OnItemClickListener onItemClickListener) {
            super(view);
            this.mOnItemClickListener = onItemClickListener;
            // The whole row is clickable; the delete and discount icons get their own listeners
            // during binding.
            view.setOnClickListener(this);
            productNameTv = Utils.findViewsById(view,
                    R.id.product_name_tv);
            sumNumTv= Utils.findViewsById(view,
                    R.id.sum_num_tv);
            fuzhuTv= Utils.findViewsById(view,
                    R.id.fuzhu_tv);
            priceTv= Utils.findViewsById(view,
                    R.id.price_tv);
            allPriceTv= Utils.findViewsById(view,
                    R.id.all_price_tv);
            zhekouTv= Utils.findViewsById(view,
                    R.id.zhekou_tv);
            bjZkIcon= Utils.findViewsById(view,
                    R.id.dp_bj_icon);
            deleteIcon= Utils.findViewsById(view,
                    R.id.delete_icon);

            productAdd_ll_zhekou= Utils.findViewsById(view,
                    R.id.productAdd_ll_zhekou);

        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the row's current position, which can differ from the
                // position it was bound at if the list has changed since.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
    private void zhekouDialog(){

    }

    private void doDelete(){

    }
    /**
     * Confirming removes the item at position from the shared list and asks the activity to
     * refresh; cancelling does nothing.
     */
    private void deleteDialog(final int position, int size){
        String msg="删除后将无法恢复，确定这么做吗？";
        if(size==1){
            msg="删除最后一个商品将删除此订单，确定要这么做吗？";
        }
        final MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.remove(position);
                        refreshMethod();

                    }
                }).show();
    }

    /**
     * context must be an instance of the activity that matches type: 100 needs
     * SellListOrderDetailActivity, 0 needs SellOrderActivity, 1 needs StockOrderActivity, and any
     * other value needs ReturnedOrderActivity. Otherwise the cast throws ClassCastException.
     */
    public void refreshMethod(){
        if(type==100){
            ((SellListOrderDetailActivity)context).refreshAdapter();
        }else if (type==0){
            // 出货
            ((SellOrderActivity)context).refreshAdapter();
        }else if(type==1){
            // 进货 修改
            ((StockOrderActivity)context).refreshAdapter();
        }else {
            ((ReturnedOrderActivity)context).refreshAdapter();
        }
    }
}
