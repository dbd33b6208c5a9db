/*
 * Shows one filtered, paged list of orders, loaded from the network in chunks. Each request asks
 * NetworkUtils for pageSize rows starting at startIndex, and the reply arrives as a message. The
 * reply is dropped unless it belongs to the latest request; otherwise the handler parses the JSON
 * list, adds it to replenishOrderInfoList and refreshes the adapter and empty view. The resume,
 * visibility, pull-to-refresh and scroll-to-end paths share startIndex, isRequestData and
 * requestCount: each one either resets to the first page or advances a page before calling
 * getBuyOrderList. Tapping an item opens one of two screens, depending on the order's state.
 */
package com.welleno.rubberhose.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.me.adapter.BuyListAdapter;
import com.welleno.rubberhose.model.ReplenishOrderInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.welleno.rubberhose.utils.DividerItemDecoration;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class BuyListFragment extends Fragment {
    private View buy_list_view;
    private BuyListAdapter buy_adapter;
    private RecyclerView mListView;
    private EmptyView emptyView;
    private SwipeRefreshLayout materialRefreshLayout;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * The login user is read once, when the fragment instance is constructed, and this field is
     * not reassigned anywhere here.
     */
    private UserInfo userInfo = MyApplication.getInstance().readLoginUser();
    /**
     * Both filters are filled from the arguments in initView and again whenever the page becomes
     * visible; stateType is the state filter sent with every request.
     */
    private Integer orderType, stateType;
    private List<ReplenishOrderInfo> replenishOrderInfoList = new ArrayList<>();
    /**
     * This is the offset of the next request: it is reset to 0 to reload from the top and grows by
     * pageSize - 1 for each loaded page.
     */
    private int startIndex = 0;
    /**
     * The value is one more than the number of rows shown per page; a full reply of 11 proves
     * there is more data, and its last row is discarded.
     */
    private int pageSize = 11;
    /**
     * The handler clears this flag when a reply has fewer than pageSize rows, which stops
     * onLoadMore from advancing; a full page sets it again.
     */
    private boolean isRequestData = true;
    private int orderTypeNum;
    /**
     * Counts list requests. Only the response to the most recent request is handled.
     */
    private int requestCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        buy_list_view = inflater.inflate(R.layout.fragment_buy_list, container, false);
        initView(buy_list_view);
        return buy_list_view;
    }

    private void initView(View view) {
        emptyView = new EmptyView(view);
        orderType = getArguments().getInt("OrderType");
        stateType = getArguments().getInt("stateType");
        orderTypeNum = getArguments().getInt("orderTypeNum");
        materialRefreshLayout = Utils.findViewsById(view, R.id.buyList_refresh);
        mListView = Utils.findViewsById(view, R.id.buyList_rv);
        // The adapter gets the same three filters that are sent with the request.
        buy_adapter = new BuyListAdapter(getActivity(), stateType, orderType, orderTypeNum);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(linearLayoutManager);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Example: after the first full page, startIndex goes from 0 to 10, so the next
                // request covers rows 10 to 20, and its own 11th row is again the look-ahead.
                if (isRequestData) {
                    // each page shows pageSize - 1 items; the extra one only signals more data
                    startIndex += (pageSize - 1);
                    getBuyOrderList();
                }
            }
        };
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setAdapter(buy_adapter);
        mListView.addOnScrollListener(endlessRecyclerOnScrollListener);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        dividerItemDecoration.setDivider(R.drawable.divider_shape);
        mListView.addItemDecoration(dividerItemDecoration);
        bindEven();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads from the first page; because startIndex is 0, the
        // handler then clears the old rows.
        startIndex = 0;
        getBuyOrderList();
    }

    public void getBuyOrderList() {
        // The anonymous handler captures this id, and any later call raises requestCount. Example:
        // a refresh starts request 3 while request 2 is pending, so when 2 answers, 2 != 3 and the
        // reply is ignored.
        final int requestId = ++requestCount;
        // The wrapper is bound to the main looper, so its direct call to handler.handleMessage
        // runs on the UI thread without being posted again.
        NetworkUtils.getBuyOrderList(getActivity(), userInfo, orderType, startIndex, pageSize, stateType, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (requestId == requestCount) {
                    handler.handleMessage(msg);
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 666 is handled; any other message leaves the list and the refresh spinner
            // unchanged.
            switch (msg.what) {
                case 666:
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("进货单列表", result);
                    // The rows sit under the "list" key of the JSON carried in the bundle's
                    // "result" string.
                    List<ReplenishOrderInfo> arrays = JSONArray.parseArray(jsonObject.getString("list"), ReplenishOrderInfo.class);
                    Log.e("我的收件列表", result.toString());
                    // A startIndex of 0 means a fresh load, so the old rows are discarded before
                    // the new page is added; later pages append to them.
                    if (startIndex == 0) {
                        replenishOrderInfoList.clear();
                    }
                    // On an empty reply nothing is added and paging stops; on a first page this
                    // leaves the list empty, so changeData shows the empty notice.
                    if (arrays == null || arrays.size() == 0) {
                        isRequestData = false;
                    } else {
                        // Example with pageSize 11: a reply of 7 rows is the last page, so all 7
                        // are kept and paging stops.
                        if (arrays.size() < pageSize) {
                            replenishOrderInfoList.addAll(arrays);
                            isRequestData = false;
                        } else {
                            // a full page means more data exists; drop the look-ahead item
                            arrays.remove(arrays.size() - 1);
                            replenishOrderInfoList.addAll(arrays);
                            isRequestData = true;
                        }
                    }
                    changeData();
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("可见", "可见");
            startIndex = 0;
            orderType = getArguments().getInt("OrderType");
            stateType = getArguments().getInt("stateType");
            orderTypeNum = getArguments().getInt("orderTypeNum");
            getBuyOrderList();
        } else {
            Log.e("不可见", "不可见");
        }
    }

    /**
     * number is stored under "stateType" and orderType under "OrderType" (capital O); initView and
     * setUserVisibleHint read these exact keys, and a missing key reads as 0.
     */
    public static BuyListFragment newInstance(int number, int orderType, int orderTypeNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("stateType", number);
        bundle.putInt("OrderType", orderType);
        bundle.putInt("orderTypeNum", orderTypeNum);
        BuyListFragment newFragment = new BuyListFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private void bindEven() {
        buy_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Orders in state 6 open StockOrderActivity with isFromOrder set; all other orders
                // open the detail screen with their state and a title chosen from orderTypeNum and
                // orderType.
                if (replenishOrderInfoList.get(position).getState() == 6) {
                    Intent intent = new Intent(getActivity(), StockOrderActivity.class);
                    intent.putExtra("isFromOrder", true);
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    intent.putExtra("stateType", replenishOrderInfoList.get(position).getState());
                    // Example: pages built by BuyFragment pass orderTypeNum 2 and orderType 0, so
                    // they take the first title of the second branch, while FreeBuyFragment passes
                    // orderType 1 and takes the second; values other than 1 and 2 take the last
                    // title.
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
                    startActivity(intent);
                }
            }
        });
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the scroll listener through clear() and resets startIndex
                // before reloading; changeData stops the spinner once the reply is handled.
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                getBuyOrderList();
            }
        });
    }

    private void changeData() {
        // The empty notice depends on the whole accumulated list, not just the latest page.
        if (replenishOrderInfoList.size() == 0) {
            emptyView.setNotify("暂无订单");
        } else {
            emptyView.setEmptyViewGone();
        }
        // The whole accumulated list is handed to the adapter after every handled reply.
        buy_adapter.addList(replenishOrderInfoList);
        buy_adapter.notifyDataSetChanged();
        // This stops the pull-to-refresh spinner, and it runs only after a handled 666 reply.
        materialRefreshLayout.setRefreshing(false);
    }
}
