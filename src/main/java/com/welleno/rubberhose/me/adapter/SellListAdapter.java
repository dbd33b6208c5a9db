/*
 * Binds a list of order records to rows of the item_buy_list layout, showing avatar, name, state
 * text, order number, total and creation time, and choosing from each order's numeric state which
 * of three bottom buttons appear and what they do. Button taps either open a detail or edit
 * screen, or show a confirmation dialog that calls NetworkUtils with the logged-in user and a
 * Handler made by rowHandler. That Handler finds the order's current row, stores it in mPosition
 * and forwards the reply to handler, whose branches remove the row or change its state and redraw.
 * mPosition is the shared state linking a tap to its later reply.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.base.BaseSubscriber;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.model.ReplenishOrderInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.SellOrderActivity;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.List;

public class SellListAdapter extends RecyclerView.Adapter<SellListAdapter.MyViewHolder>{

    /**
     * Used to inflate rows, load images, build dialogs, show toasts and start activities, so it
     * has to be a context that can do all of these.
     */
    private Context context;
    /**
     * Null until addList runs; getItemCount treats null as empty, so no row binds before then. The
     * adapter keeps the caller's list object itself, so the removals made below change that list
     * too.
     */
    private List<ReplenishOrderInfo> list=null;
    /**
     * Read once in the constructor; its id and token go with every network call made from this
     * adapter.
     */
    private UserInfo userInfo;
    //当前操作的订单位置
    private int mPosition;

    /**
     * stateType decides how handler applies replies with codes 3 and 4. orderType and orderTypeNum
     * only pick the title passed to the detail screen.
     */
    private int stateType,orderType,orderTypeNum;

    public SellListAdapter(Context context,int stateType,int orderType,int orderTypeNum) {
        this.context = context;
        this.stateType=stateType;
        this.orderType=orderType;
        this.orderTypeNum=orderTypeNum;
        userInfo= MyApplication.getInstance().readLoginUser();
    }

    /**
     * Stores the given reference and redraws every row; passing null makes the list show nothing.
     */
    public void addList(List<ReplenishOrderInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 条目点击监听
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the listener that was set when it was created, so holders made before
        // setOnItemClickListener is called keep the older listener, possibly null.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_buy_list, parent, false), onItemClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position is the index at bind time; the click listeners below capture it together with
        // this order object.
        final ReplenishOrderInfo replenishOrderInfo=list.get(position);
        ImageLoaderUtils.initImage(context,replenishOrderInfo.getUserPic(),holder.civ_head,R.mipmap.ic_launcher);
        // The name is URL-decoded before display, so a "+" in it shows as a space.
        holder.tv_company.setText(URLDecoder.decode(replenishOrderInfo.getUserName()));
        holder.tv_state.setText(replenishOrderInfo.getStateStr());
        holder.tv_bh.setText("" + replenishOrderInfo.getOrderNumber());
        // The total goes through a double into BigDecimal and is shown with exactly two decimals,
        // e.g. a total of 12.5 shows as "¥12.50".
        holder.tv_money.setText("¥"+new BigDecimal(replenishOrderInfo.getTotalPrice().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_DOWN));
        holder.tv_time.setText(replenishOrderInfo.getCreatetime());
        // Every case that uses the bar sets the visibility of the buttons it shows, since holders
        // are reused across rows. States -1 and 5 show only a delete button, 1 only edit, 3 cancel
        // and ship, 7 withdraw, edit and submit; 2, 4, 6 and 8 hide the bottom bar.
        switch (replenishOrderInfo.getState()) {
            case -1:
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("删除");
                break;
            case 1:
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("编辑");
                holder.rl_bottom.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.GONE);
                holder.rl_bottom.setVisibility(View.GONE);
                break;
            case 3:
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.VISIBLE);
                holder.btn_2.setText("取消订单");
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("发货");
                break;
            case 4:
                holder.rl_bottom.setVisibility(View.GONE);
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.GONE);
                break;
            case 5:
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("删除");
                break;
            case 6:
                holder.rl_bottom.setVisibility(View.GONE);
                break;
            case 7:
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.btn_1.setVisibility(View.VISIBLE);
                holder.btn_2.setVisibility(View.VISIBLE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_1.setText("撤销");
                holder.btn_2.setText("编辑");
                holder.btn_3.setText("提交");
                break;
            case 8:
                holder.rl_bottom.setVisibility(View.GONE);
                break;
        }
        //撤销
        holder.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 7 acts here, asking to close the draft through closeOrderDialog.
                switch (replenishOrderInfo.getState()) {
                    case 7:
                        closeOrderDialog(position);
                        break;
                    default:
                        break;
                }
            }
        });
        //取消订单和编辑
        holder.btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (replenishOrderInfo.getState()) {
                    case 3:
                        MyAlertDialog logoutDialog = new MyAlertDialog(context);
                        logoutDialog.builder().setTitle("提示")
                                .setMsg("确定要取消订单吗？")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {}
                                })
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This path cancels and removes the bound order itself, not
                                        // the row at mPosition, and it does not go through the handler.
                                        RetrofitUtils.Factory(RetrofitUtils.apiService().withdraw_draft_order(""+userInfo.getId(),userInfo.getToken(),""+replenishOrderInfo.getId()))
                                                .subscribe(new BaseSubscriber<BaseResponse>() {
                                                    @Override
                                                    public void onCall(BaseResponse baseResponse) {
                                                        ToastUtils.shortToast(MyApplication.applicationContext, "取消成功");
                                                        list.remove(replenishOrderInfo);
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                    }
                                }).show();
                        break;
                    case 7:
                        // Opens the order form for this row's order id, with isFromOrder set to
                        // true.
                        Intent intent3=new Intent(context, SellOrderActivity.class);
                        intent3.putExtra("isFromOrder",true);
                        // The order is looked up by the bind-time position when the button is
                        // tapped, not taken from replenishOrderInfo.
                        intent3.putExtra("orderId",list.get(position).getId());
                        context.startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        });
        //删除和编辑
        holder.btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // States -1 and 5 both go to deleteDialog; state 3 first shows a toast and then
                // opens the detail screen through mPosition; state 7 asks to submit.
                switch (replenishOrderInfo.getState()) {
                    case -1:
                        deleteDialog(position);
                        break;
                    case 1:
                        Intent intent1=new Intent(context, SellListOrderDetailActivity.class);
                        intent1.putExtra("orderId",list.get(position).getId());
                        // The title depends on both type fields, e.g. orderTypeNum 2 with
                        // orderType 1 gives "自由进货单详情"; any orderTypeNum other than 1 or 2 gives
                        // the return-order title whatever orderType is.
                        if (orderTypeNum==1){
                            if (orderType==0){
                                intent1.putExtra("name","销售单详情");
                            }else {
                                intent1.putExtra("name","自由销售单详情");
                            }
                        }else if (orderTypeNum==2){
                            if (orderType==0){
                                intent1.putExtra("name","进货单详情");
                            }else {
                                intent1.putExtra("name","自由进货单详情");
                            }
                        }else {
                            intent1.putExtra("name","退货单详情");
                        }
                        context.startActivity(intent1);
                        break;
                    case 3:
                        // Stored first because toSellOrderList takes no argument and reads the row
                        // from mPosition.
                        mPosition = position;
                        ToastUtils.shortToast(context, "请先选择销售仓库");
                        toSellOrderList();
                        break;
                    case 5:
                        deleteDialog(position);
                        break;
                    case 7:
                        confirmOrderDialog(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Public and driven by mPosition, so it opens whichever row was last stored there by a state 3
     * tap, a dialog or a reply in rowHandler. The title follows the same rules as the state 1
     * branch above.
     */
    public void toSellOrderList(){
        Intent intent1=new Intent(context, SellListOrderDetailActivity.class);
        intent1.putExtra("orderId",list.get(mPosition).getId());
        if (orderTypeNum==1){
            if (orderType==0){
                intent1.putExtra("name","销售单详情");
            }else {
                intent1.putExtra("name","自由销售单详情");
            }
        }else if (orderTypeNum==2){
            if (orderType==0){
                intent1.putExtra("name","进货单详情");
            }else {
                intent1.putExtra("name","自由进货单详情");
            }
        }else {
            intent1.putExtra("name","退货单详情");
        }
        context.startActivity(intent1);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    /**
     * Looks up each child view by id once per inflated row, so binding only sets values on cached
     * views.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener;
        CircleImageView civ_head;
        TextView tv_company,tv_state,tv_bh,tv_money,tv_time;
        RoundTextView btn_1,btn_2,btn_3;
        RelativeLayout rl_bottom;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            // The whole row reports taps through onClick below; the bottom buttons get their own
            // listeners in onBindViewHolder.
            itemView.setOnClickListener(this);// 为ItemView设置监听器
            civ_head= Utils.findViewsById(itemView, R.id.item_buy_list_civ_head);
            tv_company=Utils.findViewsById(itemView, R.id.item_buy_list_tv_company);
            tv_state=Utils.findViewsById(itemView, R.id.item_buy_list_tv_state);
            tv_bh=Utils.findViewsById(itemView, R.id.item_buy_list_tv_bh);
            tv_money=Utils.findViewsById(itemView, R.id.item_buy_list_tv_money);
            tv_time=Utils.findViewsById(itemView, R.id.item_buy_list_tv_time);
            btn_1=Utils.findViewsById(itemView, R.id.item_buy_list_btn_1);
            btn_2=Utils.findViewsById(itemView, R.id.item_buy_list_btn_2);
            btn_3=Utils.findViewsById(itemView, R.id.item_buy_list_btn_3);
            rl_bottom=Utils.findViewsById(itemView, R.id.item_buy_list_rl_bottom);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder has no
                // current adapter position, and that value is passed on as it is.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Stores the tapped row before the dialog opens; when the reply arrives, rowHandler resets
     * mPosition to wherever that order is by then.
     */
    private void deleteDialog(int position) {
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("删除此订单后将无法恢复，确定这么做吗？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                })
                .setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order is taken from the list when the confirm button is tapped, and
                        // that same object is given to rowHandler so the reply can find it even if
                        // rows have shifted in the meantime.
                        NetworkUtils.deleteOrder(context, userInfo,
                                list.get(position).getId(), 1, rowHandler(list.get(position)));
                    }
                }).show();
    }

    /**
     * Same shape as deleteDialog, but confirms shipping and calls NetworkUtils.sendOrder with no
     * extra numeric argument.
     */
    private void sendOrderDialog(int position) {
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("是否确认发货？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                })
                .setPositiveButton("发货", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.sendOrder(context, userInfo, list.get(position).getId(), rowHandler(list.get(position)));
                    }
                }).show();
    }

    /**
     * Confirms submitting a draft (the state 7 "提交" button) and sends it with
     * NetworkUtils.commitDraftOrder.
     */
    private void confirmOrderDialog(int position) {
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("是否提交订单？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                })
                .setPositiveButton("提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.commitDraftOrder(context, userInfo,
                                list.get(position).getId(), 1, rowHandler(list.get(position)));
                    }
                }).show();
    }

    /**
     * Confirms closing a draft (the state 7 "撤销" button) and sends it with
     * NetworkUtils.deleteDraftOrder.
     */
    private void closeOrderDialog(int position) {
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("是否要关闭订单？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                })
                .setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.deleteDraftOrder(context, userInfo,
                                list.get(position).getId(), 1, rowHandler(list.get(position)));
                    }
                }).show();
    }

    /**
     * Points mPosition at the given order's current row before passing the reply to handler.
     */
    private Handler rowHandler(final ReplenishOrderInfo item) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // indexOf compares with equals, so the order is found at its present index even if
                // earlier removals moved it up.
                int index = list.indexOf(item);
                // If the order is no longer in the list, for example after the state 3 cancel path
                // removed it, the reply is dropped, so no branch changes some other row.
                if (index < 0) return;
                mPosition = index;
                // Calls handleMessage directly instead of posting a message, so mPosition is still
                // the value set just above when the branch runs.
                handler.handleMessage(msg);
            }
        };
    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that creates the
     * adapter, and results are handled on that thread. Each branch acts on mPosition, which
     * rowHandler sets to the replying order's current row first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 2 removes the row and redraws all rows.
                case 2:
                    /* ---------------------删除成功-------------------------*/
                    Log.e("删除成功", "删除成功");
                    list.remove(mPosition);
                    notifyDataSetChanged();
                    break;
                case 3:
                    // With stateType 3 the row leaves the list; otherwise the order becomes state
                    // 4 with text "待收货", which the bind switch shows with no bottom bar.
                    if (stateType==3){
                        list.remove(mPosition);
                        notifyDataSetChanged();
                    }else {
                        list.get(mPosition).setState(4);
                        list.get(mPosition).setStateStr("待收货");
                        notifyDataSetChanged();
                    }
                    break;
                case 4:
                    // With stateType 0 the order stays and becomes state 2 with text "待确认", which
                    // also hides the bottom bar; with any other stateType the row is removed.
                    if (stateType==0){
                        list.get(mPosition).setState(2);
                        list.get(mPosition).setStateStr("待确认");
                        notifyDataSetChanged();
                    }else {
                        list.remove(mPosition);
                        notifyDataSetChanged();
                    }
                    break;
                // Code 7 removes the row the same way as code 2.
                case 7:
                    list.remove(mPosition);
                    notifyDataSetChanged();
                    break;
            }
        }
    };

}
