/*
 * Shows the signed-in user's wallet: the available and frozen balances, plus a paged list of
 * wallet records, with buttons that open recharge, withdraw and withdrawal-record screens. Each
 * fetch goes through getData, which passes the current offset and page size to NetworkUtils along
 * with the handler. The reply arrives in the handler, which sets both balances, replaces or
 * extends the shared data list depending on startIndex, and redraws through changeUI.
 * Pull-to-refresh and onResume reset startIndex to 0 to reload the first page, while the endless
 * scroll listener moves it forward one page at a time.
 */
package com.welleno.rubberhose.me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.WalletInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 类说明: 我的钱包
 */
public class MyWalletActivity extends BaseActivity {

    private TextView top_tv_title;
    private TextView top_tv_right;
    private RelativeLayout top_rl_right;
    private TextView tv_available_balance;//可用余额
    private TextView tv_blocked_balance;//冻结余额
    private RelativeLayout rl_recharge;//充值
    private RelativeLayout rl_withdraw;//提现

    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    private BaseAdapter adapter;
    private ArrayList<WalletInfo> data = new ArrayList<>();
    /**
     * Offset of the first record to request; 0 means the reply replaces the list rather than
     * extending it.
     */
    private int startIndex = 0;
    private int pageSize = 10;

    /**
     * Message code passed to the request and matched in the handler's switch.
     */
    private final int RECORD = 0;//我的钱包


    /**
     * Created during construction, so it is bound to the activity's main looper, and handleMessage
     * may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply JSON is read from the message bundle under the key "result".
            String result = msg.getData().getString("result");
            Log.i("hong-wallet", "result=" + result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case RECORD://我的钱包
                    // On a failed reply, the balances and list are left as they were; only the
                    // refresh spinner is stopped.
                    if (jsonObject.getBoolean("success")) {
                        tv_available_balance.setText(jsonObject.getString("totalPrice"));
                        tv_blocked_balance.setText(jsonObject.getString("frozenPrice"));
                        ArrayList<WalletInfo> infoList = (ArrayList<WalletInfo>) JSONArray.parseArray(jsonObject.getString("list"), WalletInfo.class);
                        // Clearing only at offset 0 makes a refresh replace the list, while later
                        // pages append. For example, with startIndex 10 and pageSize 10, records
                        // 10 to 19 are added after the first ten.
                        if (startIndex == 0) data.clear();
                        data.addAll(infoList);
                        changeUI();
                    }
                    // Runs on both success and failure, so a pull-to-refresh never stays spinning.
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    protected void findViewByIDS() {
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        top_tv_right = (TextView) findViewsById(R.id.top_tv_confirm);
        top_rl_right = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        tv_available_balance = (TextView) findViewsById(R.id.wallet_tv_available_balance);
        tv_blocked_balance = (TextView) findViewsById(R.id.wallet_tv_blocked_balance);
        rl_recharge = (RelativeLayout) findViewsById(R.id.wallet_rl_recharge);
        rl_withdraw = (RelativeLayout) findViewsById(R.id.wallet_rl_withdraw);
        recyclerView = (RecyclerView) findViewsById(R.id.wallet_recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewsById(R.id.wallet_swipeRefreshLayout);
        emptyView = new EmptyView(this);
        top_rl_right.setVisibility(View.VISIBLE);
        top_tv_title.setText("我的钱包");
        top_tv_right.setText("提现记录");
        // A pull resets the offset and the scroll listener together before reloading the first
        // page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                endlessRecyclerOnScrollListener.clear();
                getData();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // Needs the view fields already filled by findViewByIDS, since the listeners are set on
        // those views.
        initClickEvent();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen returns to the foreground, so balances
        // changed on the recharge or withdraw screens show up. The listener used here is created
        // in onCreate, which always runs first.
        startIndex = 0;
        endlessRecyclerOnScrollListener.clear();
        getData();
    }

    private void initClickEvent(){
        top_rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WithDrawRecordActivity.class);
                startActivity(intent);
            }
        });
        rl_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RechargeActivity.class);
                startActivity(intent);
            }
        });
        rl_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WithDrawActivity.class);
                // Passes the displayed available balance as text, which is the value from the last
                // successful reply.
                intent.putExtra("totalPrice", tv_available_balance.getText().toString());
                startActivity(intent);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initRecyclerView() {
        adapter = new BaseAdapter<WalletInfo>(this, R.layout.item_wallet, data) {
            @Override
            public void convert(@NotNull ViewHolder holder, int position, WalletInfo t) {
                ((TextView)holder.getView(R.id.item_wallet_tv_type)).setText(t.getTypeStr());
                ((TextView)holder.getView(R.id.item_wallet_tv_time)).setText(t.getCreateTimeStr());
                ((TextView)holder.getView(R.id.item_wallet_tv_number)).setText(t.getOrderNumber());
                // Records of type 1 or 4 hide the store row; every other type shows the merchant
                // name.
                if (t.getType() == 1 || t.getType() == 4) {
                    holder.v(R.id.item_wallet_tv_store, View.GONE);
                } else {
                    holder.v(R.id.item_wallet_tv_store, View.VISIBLE);
                    ((TextView)holder.getView(R.id.item_wallet_tv_store)).setText(t.getMerchantName());
                }

                String money = t.getAmount();
                // A pay state of 1 gets a plus sign and a pay state of 0 a minus sign. For
                // example, amount "20.00" with state 0 shows "- ¥ 20.00"; any other state shows
                // the bare amount.
                if (t.getPayState() == 1) {
                    money = "+ ¥ " + money;
                } else if (t.getPayState() == 0) {
                    money = "- ¥ " + money;
                }
                ((TextView)holder.getView(R.id.item_wallet_tv_money)).setText(money);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Each page loaded by scrolling moves the offset forward by pageSize: 0, then 10,
                // then 20.
                startIndex = startIndex + pageSize;
                getData();
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    private void changeUI() {
        // An empty list shows the empty-view notice; otherwise the notice is hidden.
        if (data.size() == 0) {
            emptyView.setNotify("暂时没有任何数据");
        } else {
            emptyView.setEmptyViewGone();
        }
        adapter.setInfoList(data);
        adapter.notifyDataSetChanged();
    }

    private void getData() {
        // Sends the user id, token, offset, page size and RECORD, so the reply comes back to the
        // handler's RECORD branch.
        NetworkUtils.walletRecordList(mContext, loginuser.getId(), loginuser.getToken(), startIndex, pageSize, RECORD, handler);
    }

}
