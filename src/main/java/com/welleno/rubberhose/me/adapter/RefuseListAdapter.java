/*
 * Shows a list of ReplenishOrderInfo orders in rows of R.layout.item_buy_list: the user's picture,
 * decoded name, state text, id, price and creation time, plus up to three buttons set by the
 * order's state (5 or 8). A button click opens a confirmation dialog. Its positive button sends a
 * delete or commit request through NetworkUtils with a Handler built by rowHandler. That Handler
 * looks up the order's current row, stores it in mPosition and forwards the reply to handler,
 * which changes or removes that row according to the message code and stateType. Clicks on the row
 * itself go to the listener given to setOnItemClickListener.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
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
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

public class RefuseListAdapter extends RecyclerView.Adapter<RefuseListAdapter.MyViewHolder> {

    private Context context;
    private List<ReplenishOrderInfo> list = null;
    private OnItemClickListener onItemClickListener;
    private UserInfo userInfo;
    /**
     * Row index recorded by each dialog before its request is sent, and set again by rowHandler
     * to the replying order's current row just before the handler changes that row.
     */
    private int mPosition;
    /**
     * Fixed by the constructor, stateType decides what handler does on message code 3: 0 keeps the
     * row and marks it state 5, 1 removes it, and any other value leaves the list unchanged.
     */
    private int stateType;
    public RefuseListAdapter(Context context,int stateType) {
        this.context = context;
        this.stateType=stateType;
        // The login user is read once, here, and passed with every request the dialogs send.
        userInfo = MyApplication.getInstance().readLoginUser();
    }

    /*获取数据，更新适配器*/
    public void addList(List<ReplenishOrderInfo> list) {
        // Only the reference is stored, so handler's setState and remove calls act on the caller's
        // own list object.
        this.list = list;
        this.notifyDataSetChanged();

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RefuseListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the listener current when it was created, so setOnItemClickListener
        // should be called before rows are first laid out.
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_buy_list, parent, false), onItemClickListener);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final RefuseListAdapter.MyViewHolder holder, int position) {
        final ReplenishOrderInfo replenishOrderInfo = list.get(position);

        ImageLoaderUtils.initImage(context, replenishOrderInfo.getUserPic(), holder.civ_head, R.mipmap.ic_launcher);
        holder.tv_company.setText(URLDecoder.decode(replenishOrderInfo.getUserName()));
        holder.tv_state.setText(replenishOrderInfo.getStateStr());
        holder.tv_bh.setText(replenishOrderInfo.getId() + "");
        holder.tv_money.setText("¥" + replenishOrderInfo.getPrice());
        holder.tv_time.setText(replenishOrderInfo.getCreatetime());

        // Only states 5 and 8 set the buttons; a row in any other state keeps whatever visibility
        // and labels its recycled holder had from its last row.
        switch (replenishOrderInfo.getState()) {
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

        // Listeners are replaced on every bind and read the order's state at click time, so a
        // state set by handler is seen on the next click even before the row is rebound.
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
                        // On a state-8 draft, btn_1 goes through the same delete dialog and
                        // request as btn_3 on a state-5 row.
                        deleteDraftDialog(position);
                        break;
                }
            }
        });

        // btn_2 is shown on state-8 rows, but its click does nothing in any state.
        holder.btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (replenishOrderInfo.getState()) {
                    case 8://未提交
                        break;
                }
            }
        });
        holder.btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // btn_3 deletes a state-5 order and commits a state-8 draft, each only after the
                // dialog's positive button is pressed.
                switch (replenishOrderInfo.getState()) {
                    case 5://已提交
                        deleteDraftDialog(position);
                        break;
                    case 8://未提交
                        commitDraftDialog(position);
                        break;
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, before addList is first called, and an empty list both give zero rows, so
        // onBindViewHolder never reads a null list.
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
     * to the item listener with the holder's current adapter position.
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
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed; the listener gets that value unchanged.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * The negative button only closes the dialog. The positive button reads list.get(position)
     * when it is pressed, so it sends the id of whatever order sits at that row at that moment.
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
                // The same order object goes to rowHandler, so the reply is applied to wherever
                // that order sits when the reply arrives, not to the row it held when the dialog
                // opened.
                NetworkUtils.deleteOrder(context, userInfo, list.get(position).getId(), 2, rowHandler(list.get(position)));
            }
        }).show();

    }

    // 提交草稿弹出框
    private void commitDraftDialog(int position) {
        // Follows the same steps as deleteDraftDialog, but sends the commit request instead.
        mPosition = position;
        MyAlertDialog logoutDialog = new MyAlertDialog(context);
        logoutDialog.builder().setTitle("提示").setMsg("确定提交订单吗？").setNegativeButton("点错了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setPositiveButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkUtils.commitDraftOrder(context, userInfo, list.get(position).getId(), 2, rowHandler(list.get(position)));
            }
        }).show();
    }

    /**
     * Points mPosition at the given order's current row before passing the reply to handler.
     */
    private Handler rowHandler(final ReplenishOrderInfo item) {
        // Example: a commit is sent for the order at row 3, and row 1 is removed before the reply
        // comes. indexOf, which compares with equals, now returns 2, so handler updates row 2. If
        // the order has left the list, indexOf returns -1 and the reply is dropped.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int index = list.indexOf(item);
                if (index < 0) return;
                mPosition = index;
                // handleMessage is called directly rather than posted, so mPosition still holds
                // the index set on the line above when handler reads it.
                handler.handleMessage(msg);
            }
        };
    }


    /**
     * handler reads mPosition as the row to change, so it must be set right before; each reply
     * routed through rowHandler does that first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // With stateType 0 the row stays and becomes state 5 with new text, so its next
                // bind shows only the delete button.
                case 3:
                    if (stateType==0){
                        list.get(mPosition).setState(5);
                        list.get(mPosition).setStateStr("已完成");
                        notifyDataSetChanged();
                    }else if (stateType==1){
                        list.remove(mPosition);
                        notifyDataSetChanged();
                    }
                    break;
                // Code 2 removes the row whatever stateType is.
                case 2:
                    Log.e("撤销成功","撤销成功");
                    list.remove(mPosition);
                    notifyDataSetChanged();
                    break;

            }

        }
    };

}
