/*
 * Shows the logged-in user's withdrawal records as a paged list with pull-to-refresh and load-more
 * on scroll. getData requests one page from NetworkUtils.presentRecordList at the current
 * startIndex and passes in the handler. The handler parses the JSON reply, replaces or extends
 * data depending on startIndex, and refreshes the adapter through changeUI. Pull-to-refresh resets
 * startIndex to 0, while scrolling near the end advances it by pageSize. Because changeUI uses the
 * adapter, a reply must not be handled before initRecyclerView has run.
 */
package com.welleno.rubberhose.me.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.WithDrawRecordInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class WithDrawRecordActivity extends BaseActivity {

    private TextView top_tv_title;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private BaseAdapter adapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private EmptyView emptyView;

    private ArrayList<WithDrawRecordInfo> data = new ArrayList<>();
    /**
     * Offset of the page being requested; the handler also reads it, and 0 means the reply
     * replaces the list instead of extending it.
     */
    private int startIndex = 0;
    /**
     * Records per page, so the offsets go 0, 10, 20 as more pages load.
     */
    private int pageSize = 10;

    @Override
    protected void findViewByIDS() {
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);

        recyclerView = (RecyclerView) findViewsById(R.id.withdraw_record_recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewsById(R.id.withdraw_record_swipeRefreshLayout);

        emptyView = new EmptyView(this);

        top_tv_title.setText("我的钱包");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset to 0 makes the reply clear the old rows, and the scroll
                // listener is cleared at the same time so that load-more starts over.
                startIndex = 0;
                endlessRecyclerOnScrollListener.clear();
                getData();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        // The request goes out before the adapter is built, so this order relies on the reply
        // reaching the handler after initRecyclerView returns.
        getData();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter is built over the same data list that the handler fills.
        adapter = new BaseAdapter<WithDrawRecordInfo>(this, R.layout.item_withdraw_record, data) {
            @Override
            public void convert(@NotNull ViewHolder holder, int position, WithDrawRecordInfo t) {
                ((TextView) holder.getView(R.id.item_withdraw_record_tv_name)).setText(t.getName());
                ((TextView) holder.getView(R.id.item_withdraw_record_tv_state)).setText(t.getStateStr());
                ((TextView) holder.getView(R.id.item_withdraw_record_tv_bank)).setText(t.getBankName());
                ((TextView) holder.getView(R.id.item_withdraw_record_tv_cardNumber)).setText(t.getCardNumber());
                ((TextView) holder.getView(R.id.item_withdraw_record_tv_bankBranchName)).setText(t.getBankBranchName());
                ((TextView) holder.getView(R.id.item_withdraw_record_tv_address)).setText(t.getProvince() + " " + t.getCity() + " " + t.getArea());
                ((TextView) holder.getView(R.id.item_withdraw_record_tv_time)).setText(t.getCreateTimeStr());
                // Only the "¥ price" part is coloured red: for a price of 100, price is "¥ 100" (5
                // chars), so chars 0–4 are red and the fee text keeps its default colour.
                String price = "¥ " + t.getPrice();
                SpannableString spanner = new SpannableString(price + "（含手续费¥ " + t.getServiceCharge() + "）");
                spanner.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRed)), 0, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) holder.getView(R.id.item_withdraw_record_tv_price)).setText(spanner);
                // State 2 gets red text and every other state gets the theme colour; both branches
                // set a colour because rows are reused.
                if (t.getState() == 2) {
                    ((TextView) holder.getView(R.id.item_withdraw_record_tv_state)).setTextColor(getResources().getColor(R.color.colorRed));
                } else {
                    ((TextView) holder.getView(R.id.item_withdraw_record_tv_state)).setTextColor(getResources().getColor(R.color.colorTheme));
                }
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // currentPage is ignored; the next offset is worked out from startIndex and
                // pageSize instead.
                startIndex = startIndex + pageSize;
                getData();
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    private void changeUI() {
        // When there are no records, the empty view shows a notice; otherwise it is hidden.
        if (data.size() == 0) {
            emptyView.setNotify("暂时没有任何数据");
        } else {
            emptyView.setEmptyViewGone();
        }
        adapter.setInfoList(data);
        adapter.notifyDataSetChanged();
    }

    private void getData() {
        // RECORD is the message code, so the reply reaches the handler's RECORD case.
        NetworkUtils.presentRecordList(mContext, loginuser.getId(), loginuser.getToken(), startIndex, pageSize, RECORD, handler);
    }

    private final int RECORD=0;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The raw reply text arrives in the message bundle under "result".
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case RECORD:
                    if (jsonObject.getBoolean("success")) {
                        ArrayList<WithDrawRecordInfo> infoList = (ArrayList<WithDrawRecordInfo>) JSONArray.parseArray(jsonObject.getString("list"), WithDrawRecordInfo.class);
                        // An offset of 0 means a first load or a refresh, so old rows are dropped;
                        // later pages are appended.
                        if (startIndex == 0) {
                            data.clear();
                        }
                        data.addAll(infoList);
                        changeUI();
                    }
                    // This runs whether or not the request succeeded, so the refresh spinner stops
                    // even when data is left unchanged.
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
}
