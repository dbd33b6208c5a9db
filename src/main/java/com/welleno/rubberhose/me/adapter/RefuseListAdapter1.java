/*
 * Shows ReplenishOrderInfo orders in rows of R.layout.item_buy_list1: picture, decoded name, state
 * text, order number, total price and creation time, with the bottom bar and three buttons set by
 * the order's state (2, 5 or 8). A button click either starts another screen (the detail screen
 * for state 2, the edit screen for state 8) or opens a confirmation dialog. That dialog's positive
 * button sends a close, delete or commit request through NetworkUtils, with the one shared handler
 * for the reply. handler never touches the rows. On message codes 7, 4 and 2 it posts the integer
 * 55 on the default EventBus, and this adapter's list is replaced only through addList. Clicks on
 * a row go to the listener from setOnItemClickListener.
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
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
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

public class RefuseListAdapter1 extends RecyclerView.Adapter<RefuseListAdapter1.MyViewHolder> {

    private Context context;
    private List<ReplenishOrderInfo> list = null;
    private OnItemClickListener onItemClickListener;
    private UserInfo userInfo;
    private int mPosition;
    private int stateType;

    public RefuseListAdapter1(Context context) {
        this.context = context;
        // The login user is read once, here, and sent with every request the dialogs make.
        userInfo = MyApplication.getInstance().readLoginUser();
    }

    /*获取数据，更新适配器*/
    public void addList(List<ReplenishOrderInfo> list) {
        // Only the reference is stored; getItemCount and the bind and dialog code all read this
        // same list.
        this.list = list;
        this.notifyDataSetChanged();

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RefuseListAdapter1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the listener current when it was created, so setOnItemClickListener
        // should be called before the first rows are built.
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_buy_list1, parent, false), onItemClickListener);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final RefuseListAdapter1.MyViewHolder holder, int position) {
        final ReplenishOrderInfo replenishOrderInfo = list.get(position);

        ImageLoaderUtils.initImage(context, replenishOrderInfo.getUserPic(), holder.civ_head, R.mipmap.ic_launcher);
        holder.tv_company.setText(URLDecoder.decode(replenishOrderInfo.getUserName()));
        holder.tv_state.setText(replenishOrderInfo.getStateStr());
        // Rows show getOrderNumber and getTotalPrice; getId is used only for the requests and the
        // intent extras.
        holder.tv_bh.setText(replenishOrderInfo.getOrderNumber() + "");
        holder.tv_money.setText("¥" + replenishOrderInfo.getTotalPrice());
        holder.tv_time.setText(replenishOrderInfo.getCreatetime());

        // Holders are recycled, so without this reset a holder last bound to a state-2 row would
        // keep its bar hidden when bound to a row in another state.
        holder.rl_bottom.setVisibility(View.VISIBLE);
        // Any state other than 2, 5 and 8 leaves the buttons as the recycled holder last had them.
        switch (replenishOrderInfo.getState()) {
            case 2:
                // State 2 hides the whole bottom bar as well as btn_1 and btn_2. The bar is set
                // visible again before the switch for every other state.
                holder.rl_bottom.setVisibility(View.GONE);
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("详情");
                break;
            case 5://已提交
                holder.btn_1.setVisibility(View.GONE);
                holder.btn_2.setVisibility(View.GONE);
                holder.btn_3.setVisibility(View.VISIBLE);
                holder.btn_3.setText("删除");
                break;
            case 8://未提交
                holder.btn_1.setVisibility(View.VISIBLE);
                holder.btn_2.setVisibility(View.VISIBLE);
                holder.btn_3.setVisibility(View.VISIBLE);

                holder.btn_1.setText("撤销");
                holder.btn_2.setText("编辑");
                holder.btn_3.setText("提交");

                break;
        }

        // The state is read when the button is clicked. For state 5 the click only repeats the
        // layout from bind; for state 8 it asks to close the order.
        holder.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (replenishOrderInfo.getState()) {
                    case 5://已提交
                        holder.btn_1.setVisibility(View.GONE);
                        holder.btn_2.setVisibility(View.GONE);
                        holder.btn_3.setVisibility(View.VISIBLE);
                        holder.btn_3.setText("删除");
                        break;
                    case 8://未提交
                        closeOrderDialog(position);
                        break;
                }
            }
        });

        holder.btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // btn_2 acts only on a state-8 draft; a click in any other state does nothing.
                switch (replenishOrderInfo.getState()) {
                    case 8://未提交
                        // Opens the return order screen in edit mode for this draft, with the
                        // extras the row itself gives it (RefuseFragment1).
                        Intent intent = new Intent(context, ReturnedOrderActivity.class);
                        intent.putExtra("isFromOrder", true);
                        intent.putExtra("orderId", replenishOrderInfo.getId());
                        intent.putExtra("mtype", 10);
                        context.startActivity(intent);
                        break;
                }
            }
        });
        holder.btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // btn_3 acts on the state read at click time: 2 opens the detail screen with a
                // title passed in the name extra, 5 deletes the order and 8 commits the draft.
                switch (replenishOrderInfo.getState()) {
                    case 2://详情
                        Intent intent = new Intent(context, SellListOrderDetailActivity.class);
                        // list.get(position) is the same order as replenishOrderInfo as long as
                        // the list has not been replaced since this row was bound.
                        intent.putExtra("orderId", list.get(position).getId());
                        intent.putExtra("name", "退货单详情");
                        context.startActivity(intent);
                        break;
                    case 5://删除
                        deleteDraftDialog(position);
                        break;
                    case 8://提交
                        commitDraftDialog(position);
                        break;
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, before the first addList, and an empty list both give zero rows, so binding
        // never reads a null list.
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Holds the row's views, looked up by id once per holder, and passes a click on the whole row
     * to the item listener with getAdapterPosition, which is RecyclerView.NO_POSITION (-1) while
     * the row is being removed.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView civ_head;
        TextView tv_company;
        TextView tv_state;
        TextView tv_bh;
        TextView tv_money;
        TextView tv_time;
        RoundTextView btn_1;
        RoundTextView btn_2;
        RoundTextView btn_3;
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

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * The negative button only closes the dialog. The positive button sends the delete request for
     * the order at position, read when it is pressed, and the reply goes to handler.
     */
    private void deleteDraftDialog(int position) {
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示").setMsg("删除此订单后将无法恢复，确定这么做吗？").setNegativeButton("点错了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read from the list when the button is pressed, so a list replaced
                // while the dialog is open sends the id of the new list's order at that row.
                NetworkUtils.deleteOrder(context, userInfo, list.get(position).getId(), 0, handler);
            }
        }).show();

    }

    // 提交草稿弹出框
    private void commitDraftDialog(int position) {
        // Follows the same steps as deleteDraftDialog but sends the commit request; its reply also
        // goes to the shared handler.
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示").setMsg("确定提交订单吗？").setNegativeButton("点错了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setPositiveButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkUtils.commitDraftOrder(context, userInfo, list.get(position).getId(), 2, handler);
            }
        }).show();
    }

    /**
     * Opened by btn_1 on a state-8 row; pressing the positive button sends deleteDraftOrder for
     * that row's order id.
     */
    private void closeOrderDialog(int position) {
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示").setMsg("是否要关闭订单？").setNegativeButton("点错了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setPositiveButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkUtils.deleteDraftOrder(context, userInfo, list.get(position).getId(), 2, handler);
            }
        }).show();
    }
    /**
     * One instance serves all three dialogs. Because it reads neither mPosition nor the list, a
     * reply has the same effect whichever row sent it, and several requests in flight cannot clash
     * over a row index.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 7, 4 and 2 all post the same boxed Integer 55; any other code is ignored.
                // EventBus passes it to subscribers registered on the default bus for an Integer
                // event.
                case 7:
                    EventBus.getDefault().post(55);
                    break;
                case 4:
                    EventBus.getDefault().post(55);
                    break;
                case 2:
                    // Logs with the same tag and message at error level, then posts the same event
                    // as the other two cases.
                    Log.e("撤销成功", "撤销成功");
                    EventBus.getDefault().post(55);
                    break;
            }
        }
    };

}
