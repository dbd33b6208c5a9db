/*
 * Lists replenish orders in a RecyclerView, each row showing the user's picture and decoded name,
 * state text, order number, total price and creation time, plus up to three buttons whose labels
 * and visibility follow the order's state. Buttons start a detail or edit activity or open a
 * confirm dialog that sends a request. Draft and delete requests carry a Handler from handlerFor,
 * which on reply finds the row's item in the list, stores its index in mPosition and passes the
 * message to the shared handler. That handler removes the row or rewrites its state by msg.what
 * and stateType. addList must supply the list before rows bind.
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
import com.welleno.rubberhose.me.activity.StockOrderDetailActivity;
import com.welleno.rubberhose.model.ReplenishOrderInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

public class BuyListAdapter extends RecyclerView.Adapter<BuyListAdapter.MyViewHolder> {

    private Context context;
    /**
     * Only read by handler: when 0, a submit or completion result rewrites the row's state in
     * place; any other value removes the row from the list instead.
     */
    private int stateType;
    /**
     * Together with orderTypeNum picks the "name" extra of the detail screens: 0 gives the plain
     * title, any other value the 自由 variant.
     */
    private int orderType;
    /**
     * 1 selects the sale (销售) titles, 2 the purchase (进货) titles, and any other value the return
     * (退货) title, in toStockOrderDetail and toOrderDetail.
     */
    private int orderTypeNum;
    private UserInfo userInfo;
    private List<ReplenishOrderInfo> list = null;

    public BuyListAdapter(Context context, int stateType, int orderType,int orderTypeNum) {
        this.context = context;
        this.stateType = stateType;
        this.orderType = orderType;
        this.orderTypeNum = orderTypeNum;
        // The login user is read once here; its id and token go with every request this adapter
        // sends, so a later login change is not seen until a new adapter is built.
        this.userInfo = MyApplication.getInstance().readLoginUser();
    }

    public int getOrderTypeNum() {
        return orderTypeNum;
    }

    public void setOrderTypeNum(int orderTypeNum) {
        this.orderTypeNum = orderTypeNum;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so rows removed here also vanish
     * from the caller's list; passing null makes getItemCount return 0.
     */
    public void addList(List<ReplenishOrderInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //点击监听
    private OnItemClickListener onItemClickListener;
    /**
     * Must be set before holders are created: onCreateViewHolder hands the current listener to
     * each new holder, and holders made earlier keep the value they got.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes its layout params from parent while RecyclerView
        // itself adds it.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_buy_list, parent, false), onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Holders are recycled, so each case below sets every view it relies on; a state outside
        // the listed cases falls to default and keeps whatever visibility and labels the holder
        // last had.
        final ReplenishOrderInfo replenishOrderInfo = list.get(position);
        ImageLoaderUtils.initImage(context, replenishOrderInfo.getUserPic(), holder.civ_head, R.mipmap.ic_launcher);
        // The single-argument URLDecoder.decode uses the platform default charset and turns '+'
        // into a space.
        holder.tv_company.setText(URLDecoder.decode(replenishOrderInfo.getUserName()));
        holder.tv_state.setText(replenishOrderInfo.getStateStr());
        // Appending "" makes the number a String, so setText shows it as text instead of treating
        // an int as a resource id.
        holder.tv_bh.setText(replenishOrderInfo.getOrderNumber() + "");
        holder.tv_money.setText("¥" + replenishOrderInfo.getTotalPrice());
        holder.tv_time.setText(replenishOrderInfo.getCreatetime());

        // Button layout by state: -1 and 5 show only btn_3 as delete, 2 only btn_3 as confirm, 4
        // shows btn_2 cancel and btn_3 confirm receipt, 6 to 8 show all three (withdraw, edit,
        // submit); 1 and 3 hide the whole bottom bar.
        switch (replenishOrderInfo.getState()) {
            case -1:
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("删除");
                break;
            // States 1 and 3 also have no case in any button listener below, so these buttons do
            // nothing for them.
            case 1://已提交
            case 3:
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.GONE);
                holder.rl_bottom.setVisibility(View.GONE);
                break;
            case 2:
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("确认");
                break;
            case 5://已完成
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("删除");
                break;
            case 4://已发货
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.VISIBLE);
                holder.btn_2.setText("取消订单");
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("确认收货");
                break;
            case 6://草稿
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.btn_1.setVisibility(View.VISIBLE);
                holder.btn_2.setVisibility(View.VISIBLE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_1.setText("撤销");
                holder.btn_2.setText("编辑");
                holder.btn_3.setText("提交");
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
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.btn_1.setVisibility(View.VISIBLE);
                holder.btn_2.setVisibility(View.VISIBLE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_1.setText("撤销");
                holder.btn_2.setText("编辑");
                holder.btn_3.setText("提交");
                break;
            default:
                break;
        }

        // Each listener switches on the item's state at click time, so after handler changes a
        // state the click follows the new state, matching the labels set by the rebind.
        holder.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a draft (states 6, 7 and 8, which show 撤销) reacts to btn_1; it asks to close
                // the draft.
                switch (replenishOrderInfo.getState()) {
                    case 6://草稿
                    case 7:
                    case 8:
                        closeOrderDialog(position);
                        break;
                    default:
                        break;
                }
            }
        });
        holder.btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (replenishOrderInfo.getState()) {
                    // For state 4, cancelling sends withdraw_draft_order with the order id. On
                    // success the row is removed here by its item, not through handler.
                    case 4://取消订单
                        MyAlertDialog logoutDialog = new MyAlertDialog(context);
                        logoutDialog.builder().setTitle("温馨提示")
                                .setMsg("是否取消订单?")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RetrofitUtils.Factory(RetrofitUtils.apiService().withdraw_draft_order(userInfo.getId() + "", userInfo.getToken(), replenishOrderInfo.getId() + ""))
                                        .subscribe(new BaseSubscriber<BaseResponse>() {
                                            @Override
                                            public void onCall(BaseResponse baseResponse) {
                                                ToastUtils.shortToast(MyApplication.applicationContext, "取消成功");
                                                // Removing by object rather than by the bound
                                                // position keeps this right even if earlier rows
                                                // were removed while the request was pending;
                                                // list.remove(Object) drops the first equal element.
                                                list.remove(replenishOrderInfo);
                                                notifyDataSetChanged();
                                            }
                                        });
                            }
                        }).show();
                        break;
                    case 6://编辑
                    case 7:
                    case 8:
                        // Edit opens the stock order screen on the existing order by its id;
                        // nothing from that screen is passed back to this adapter.
                        Intent intent = new Intent(context, StockOrderActivity.class);
                        intent.putExtra("isFromOrder", true);
                        intent.putExtra("orderId", replenishOrderInfo.getId());
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // btn_3 by state: -1 and 5 delete, 2 opens the sale detail, 4 starts receipt confirmation,
        // 6, 7 and 8 submit the draft.
        holder.btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (replenishOrderInfo.getState()) {
                    case -1:
                        deleteDialog(position);
                        break;
                    case 2:
                        toOrderDetail(position);
                        break;
                    case 4://确认收货
                        ReceiverDialog(position);
                        break;
                    case 5://已完成
                        deleteDialog(position);
                        break;
                    case 6://提交
                    case 7:
                    case 8:
                        confirmOrderDialog(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0, so the adapter can be attached before addList is called.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    /**
     * Set by every dialog, and set again to the request's own row just before handler applies a
     * result.
     */
    private int mPosition;
    /**
     * 提交订单
     * @param position
     */
    private void confirmOrderDialog(int position) {
        // The order id is read from list.get(position) only when 提交 is pressed, using the position
        // bound when the button was clicked; handlerFor takes that same item so the reply finds it
        // wherever it has moved.
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("是否提交订单？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.commitDraftOrder(context, userInfo, list.get(position).getId(), 0, handlerFor(list.get(position)));
            }
        }).show();
    }

    /**
     * 关闭订单
     */
    private void closeOrderDialog(int position) {
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("是否要关闭订单？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as confirmOrderDialog; the reply's msg.what decides what handler
                // does with the row.
                NetworkUtils.deleteDraftOrder(context, userInfo, list.get(position).getId(), 0, handlerFor(list.get(position)));
            }
        }).show();
    }

    /**
     * 删除订单
     */
    private void deleteDialog(int position) {
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("删除此订单后将无法恢复，确定这么做吗？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.deleteOrder(context, userInfo, list.get(position).getId(), 0, handlerFor(list.get(position)));
            }
        }).show();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter; handlerFor's handlers use that same looper, so all list changes from replies
     * happen on that thread. what 2 and 7 remove the row; 4 and 6 update or remove it depending on
     * stateType.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Log.e("删除成功", "删除成功");
                    list.remove(mPosition);
                    notifyDataSetChanged();
                    break;
                case 4:
                    // Example: stateType 0, what 4, item at index 3: it gets state 1 and text 已提交
                    // and stays, and the rebind hides its bottom bar; with stateType 1 it is
                    // removed and items from index 4 on shift up by one.
                    if (stateType == 0) {
                        list.get(mPosition).setState(1);
                        list.get(mPosition).setStateStr("已提交");
                        notifyDataSetChanged();
                    } else {
                        list.remove(mPosition);
                        notifyDataSetChanged();
                    }
                    break;
                case 6:
                    if (stateType == 0) {
                        // State 5 rebinds with only the delete button visible.
                        list.get(mPosition).setState(5);
                        list.get(mPosition).setStateStr("完成");
                        notifyDataSetChanged();
                    } else {
                        list.remove(mPosition);
                        notifyDataSetChanged();
                    }
                    break;
                case 7:
                    list.remove(mPosition);
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resolves the row when the reply arrives, not when the request was sent. indexOf matches by
     * equals; if the item is gone the message is dropped. handleMessage is called directly instead
     * of posting, so mPosition cannot change between being set and being used. Example: item at
     * index 5 when sent, row 2 deleted before the reply, so p is 4 and row 4 is updated.
     */
    private Handler handlerFor(final ReplenishOrderInfo item) {
        return new Handler(handler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int p = list.indexOf(item);
                if (p < 0) {
                    return;
                }
                mPosition = p;
                handler.handleMessage(msg);
            }
        };
    }

    /**
     * 确认收货
     * @param position
     */
    private void ReceiverDialog(int position) {
        // No request is sent and no handler is passed, so this adapter's list is not changed by
        // the receipt; the toast asks the user to pick the inbound warehouse first, then the stock
        // order detail opens.
        mPosition = position;
        ToastUtils.shortToast(context, "请先选择入库仓库");
        toStockOrderDetail(position);
    }

    /**
     * 入库单详情
     *
     * @param mPosition
     */
    private void toStockOrderDetail(int mPosition) {
        Intent intent = new Intent(context, StockOrderDetailActivity.class);
        intent.putExtra("orderId", list.get(mPosition).getId());
        // This carries the order's own state, not this adapter's stateType field.
        intent.putExtra("stateType", list.get(mPosition).getState());
        // Example: orderTypeNum 2 with orderType 1 gives 自由进货单详情; orderTypeNum 3 or 0 gives 退货单详情
        // whatever orderType is.
        if (orderTypeNum == 1) {
            if (orderType == 0) {
                intent.putExtra("name", "销售单详情");
            } else {
                intent.putExtra("name", "自由销售单详情");
            }
        } else if (orderTypeNum == 2) {
            if (orderType == 0) {
                intent.putExtra("name", "进货单详情");
            } else {
                intent.putExtra("name", "自由进货单详情");
            }
        } else {
            intent.putExtra("name", "退货单详情");
        }
        context.startActivity(intent);
    }

    /**
     * 销售单详情
     *
     * @param position
     */
    private void toOrderDetail(int position) {
        // Same title rules as toStockOrderDetail but without the state extra.
        Intent intent = new Intent(context, SellListOrderDetailActivity.class);
        intent.putExtra("orderId", list.get(position).getId());
        if (orderTypeNum == 1) {
            if (orderType == 0) {
                intent.putExtra("name", "销售单详情");
            } else {
                intent.putExtra("name", "自由销售单详情");
            }
        } else if (orderTypeNum == 2) {
            if (orderType == 0) {
                intent.putExtra("name", "进货单详情");
            } else {
                intent.putExtra("name", "自由进货单详情");
            }
        } else {
            intent.putExtra("name", "退货单详情");
        }
        context.startActivity(intent);
    }

    /**
     * Row clicks go to the listener with getAdapterPosition, which is RecyclerView.NO_POSITION
     * (-1) while a data change is still pending layout; the three buttons have their own
     * listeners, so their clicks are not passed on as row clicks.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private OnItemClickListener mOnItemClickListener;
        CircleImageView civ_head;
        TextView tv_company, tv_state, tv_bh, tv_money, tv_time;
        RoundTextView btn_1,btn_2,btn_3;
        RelativeLayout rl_bottom;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            civ_head = Utils.findViewsById(itemView, R.id.item_buy_list_civ_head);
            tv_company = Utils.findViewsById(itemView, R.id.item_buy_list_tv_company);
            tv_state = Utils.findViewsById(itemView, R.id.item_buy_list_tv_state);
            tv_bh = Utils.findViewsById(itemView, R.id.item_buy_list_tv_bh);
            tv_money = Utils.findViewsById(itemView, R.id.item_buy_list_tv_money);
            tv_time = Utils.findViewsById(itemView, R.id.item_buy_list_tv_time);
            btn_1 = Utils.findViewsById(itemView, R.id.item_buy_list_btn_1);
            btn_2 = Utils.findViewsById(itemView, R.id.item_buy_list_btn_2);
            btn_3 = Utils.findViewsById(itemView, R.id.item_buy_list_btn_3);
            rl_bottom = Utils.findViewsById(itemView, R.id.item_buy_list_rl_bottom);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }



}
