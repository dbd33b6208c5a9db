/*
 * Shows a list of ReplenishOrderInfo orders, each row with an avatar, decoded name, state text,
 * order number, price, time and up to three action buttons whose visibility and click behaviour
 * depend on the order's integer state. addList replaces the whole list, and whole-row taps go to
 * the OnItemClickListener set before holders are created. Button taps either open
 * ReturnedOrderActivity or show a confirmation dialog. The dialog's positive button sends a
 * NetworkUtils request with the logged-in user and the shared handler. The handler answers reply
 * codes 2 and 4 by posting 66 on the default EventBus for subscribers elsewhere.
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
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.ReplenishOrderInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.ReturnedOrderActivity;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

public class RefuseListAdapter2 extends RecyclerView.Adapter<RefuseListAdapter2.MyViewHolder> {
    private List<ReplenishOrderInfo> list = null;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * Only read when building the edit intent: 0 sends mtype 10, any other value sends 20.
     */
    private int type;
    private int stateType;
    /**
     * Read once at construction, so a login change afterwards is not seen by requests from this
     * adapter.
     */
    private UserInfo userInfo;
    /**
     * Written with the row position each time a dialog opens; the requests themselves use the
     * position captured by the dialog's listener.
     */
    private int mPosition;

    public RefuseListAdapter2(Context context, int type) {
        this.context = context;
        this.type = type;
        userInfo = MyApplication.getInstance().readLoginUser();
    }

    /**
     * A Handler built with no Looper binds to the thread creating the adapter, so replies passed
     * to NetworkUtils are handled on that thread. Code 2 logs and then posts 66, code 4 only posts
     * 66, and any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Log.e("huang","删除成功");
                    EventBus.getDefault().post(66);
                    break;
                case 4:
                    EventBus.getDefault().post(66);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Keeps the given list object itself rather than a copy and redraws every row; passing null
     * leaves the adapter with zero items.
     */
    public void addList(List<ReplenishOrderInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                context).inflate(R.layout.item_buy_list2, parent, false), onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Holders are recycled, so the bottom bar and the first two buttons are first set back to
        // visible and then hidden per state. For example, state 5 leaves only btn_3 showing with
        // the delete label, state 8 hides the whole bottom bar, and any other state keeps btn_1
        // and btn_2 visible.
        final ReplenishOrderInfo replenishOrderInfo = list.get(position);
        ImageLoaderUtils.initImage(context, replenishOrderInfo.getUserPic(), holder.civ_head, R.mipmap.ic_launcher);
        // The single-argument URLDecoder.decode uses the platform default charset and throws
        // IllegalArgumentException on a malformed percent sequence.
        holder.tv_company.setText(URLDecoder.decode(replenishOrderInfo.getUserName()));
        holder.tv_state.setText(replenishOrderInfo.getStateStr());
        // Appending an empty string makes the text a CharSequence, so setText never reads the
        // value as a string resource id.
        holder.tv_bh.setText(replenishOrderInfo.getOrderNumber() + "");
        holder.tv_money.setText("¥" + replenishOrderInfo.getTotalPrice());
        holder.tv_time.setText(replenishOrderInfo.getCreatetime());
        holder.rl_bottom.setVisibility(View.VISIBLE);
        holder.btn_1.setVisibility(View.VISIBLE);
        holder.btn_2.setVisibility(View.VISIBLE);
        switch (replenishOrderInfo.getState()) {
            case 2:
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("编辑");
                break;
            case 8:
                holder.rl_bottom.setVisibility(View.GONE);
                break;
            case 5:
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("删除");
                break;

            default:
                break;
        }
        // Listeners are attached again on each bind, replacing the ones a recycled holder had.
        // Each listener captures this row's info and its bind-time position. For btn_1, state 8
        // opens the close dialog and state 5 reapplies the layout that bind already set.
        holder.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (replenishOrderInfo.getState()) {
                    case 8:
                        closeOrderDialog(position);
                        break;//关闭
                    case 5:
                        holder.btn_1.setVisibility(View.GONE);
                        holder.btn_2.setVisibility(View.GONE);
                        holder.btn_3.setVisibility(View.VISIBLE);
                        holder.btn_3.setText("删除");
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
                    default:
                        break;
                }
            }
        });
        // btn_3 acts per state: 2 opens the detail screen for editing, 8 asks to submit the draft,
        // 5 asks to delete it.
        holder.btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (replenishOrderInfo.getState()) {
                    case 2:
                        // The screen receives fixed extras plus the order id and an mtype derived
                        // from type.
                        Intent intent2 = new Intent(context, ReturnedOrderActivity.class);
                        intent2.putExtra("isFromOrder", true);
                        intent2.putExtra("tttype", 20);
                        intent2.putExtra("orderId", replenishOrderInfo.getId());
                        intent2.putExtra("name", "退货单详情");
                        if (type == 0) {
                            intent2.putExtra("mtype", 10);
                        } else {
                            intent2.putExtra("mtype", 20);
                        }
                        context.startActivity(intent2);
                        break;//编辑
                    case 8:
                        commitDraftDialog(position);
                        break;//提交
                    case 5:
                        deleteDraftDialog(position);
                        break;//删除
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives 0 when the list is null or empty, otherwise its size.
        return (list == null || list.size() == 0) ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Caches the row's views once per holder so binding does not look them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView civ_head;
        TextView tv_company, tv_state, tv_bh, tv_money, tv_time;
        RoundTextView btn_1, btn_2, btn_3;
        RelativeLayout rl_bottom;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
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

        /**
         * getAdapterPosition is the row's current position and can be RecyclerView.NO_POSITION
         * (-1) while the adapter has pending changes, which the listener receives unchanged.
         */
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * The negative button has an empty handler. The positive button reads the list at tap time, so
     * if addList replaced the list while the dialog was open, it sends the id of whatever order
     * now sits at that index. The request carries code 1, and its outcome comes back through
     * handler.
     */
    private void deleteDraftDialog(final int position) {
        mPosition=position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("删除此订单后将无法恢复，确定这么做吗？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.deleteOrder(context, userInfo, ((ReplenishOrderInfo) list.get(position)).getId(), 1, handler);
                    }
                }).show();
    }

    /**
     * Same dialog flow as deletion, but the positive button sends commitDraftOrder for the row's
     * id with code 2.
     */
    private void commitDraftDialog(final int position) {
        mPosition=position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("确定提交订单吗？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.commitDraftOrder(context, userInfo, ((ReplenishOrderInfo) list.get(position)).getId(), 2, handler);
                    }
                }).show();
    }

    /**
     * Shown for btn_1 in state 8; its positive button sends deleteDraftOrder for the row's id with
     * code 2, and any reply goes to the shared handler.
     */
    private void closeOrderDialog(final int position) {
        mPosition=position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示")
                .setMsg("是否要关闭订单？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.deleteDraftOrder(context, userInfo, ((ReplenishOrderInfo) list.get(position)).getId(), 2, handler);
                    }
                }).show();
    }


}
