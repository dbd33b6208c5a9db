/*
 * Shows the result list of an order search whose filters arrive as intent extras. The "OrderType"
 * extra chooses between a BuyListAdapter list (for "进货单" and "自由进货单") and a SellListAdapter list
 * (for "销售单" and "自由销售单"). findViewByIDS reads the extras and builds the views, onCreate wires the
 * listeners through bindEven and fires the first NetworkUtils request for the matching type, and
 * the Handler receives the JSON reply. Results accumulate in replenishOrderInfoList, which both
 * adapters and the click listeners share. startIndex is the paging offset: pull-to-refresh resets
 * it to 0 and scrolling to the end advances it, and changeData pushes the list into the active
 * adapter and toggles the empty notice.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.adapter.BuyListAdapter;
import com.welleno.rubberhose.me.adapter.SellListAdapter;
import com.welleno.rubberhose.model.ReplenishOrderInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.StartNewOrderDetail;
import com.welleno.rubberhose.order.activity.SellOrderActivity;
import com.welleno.rubberhose.utils.DividerItemDecoration;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity
{
    private TextView tv_title;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView mListView;
    private SellListAdapter adapter;
    private BuyListAdapter buyListAdapter;
    /**
     * Accumulated rows of every page loaded so far; the handler clears it only when a reply
     * arrives while startIndex is 0.
     */
    private List<ReplenishOrderInfo> replenishOrderInfoList = new ArrayList<ReplenishOrderInfo>();
    /**
     * Server-side offset of the next request: 0 for the first page or a refresh, then advanced by
     * pageSize - 1 per loaded page.
     */
    private int startIndex = 0;
    /**
     * Requested window size; only pageSize - 1 rows of a full reply are kept, so pages hold 10
     * visible rows.
     */
    private int pageSize = 11;
    private String orderType;
    /**
     * Order state filter from the intent, defaulting to 0; the sales query sends it shifted by one
     * when it is 6.
     */
    private int orderState;
    private String custom;
    private String commodityName;
    private String orderNum;
    private String startTime;
    private String endTime;
    /**
     * Passed to SellListAdapter's constructor; 1 only for "自由进货单", otherwise 0.
     */
    private int myOrderType;
    /**
     * Kind code handed to SellListAdapter and used in bindEven to pick a detail title: 2 for
     * purchase kinds, 1 for sales kinds, 3 for "退货单", 0 if the type matched nothing.
     */
    private int orderTypeNum;
    /**
     * Set by the handler to true when a full page came back, meaning more rows may follow, and
     * false on a short or empty page.
     */
    private boolean isRequestData = true;
    /**
     * Updated on every scroll so onScrollStateChanged can tell whether the last row is on screen.
     */
    private int lastVisibleItemPosition;
    private EmptyView emptyView;

    @Override
    protected void findViewByIDS()
    {
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("查询结果");

        // "OrderType" must be present, because every branch below calls equals on it and a missing
        // extra throws NullPointerException; a string matching none of the five leaves myOrderType
        // and orderTypeNum at 0.
        orderType = getIntent().getStringExtra("OrderType");
        if (orderType.equals("进货单"))
        {
            myOrderType = 0;
            orderTypeNum = 2;
        }
        else if (orderType.equals("自由进货单"))
        {
            myOrderType = 1;
            orderTypeNum = 2;
        }
        else if (orderType.equals("销售单") || orderType.equals("自由销售单"))
        {
            orderTypeNum = 1;
        }
        else if (orderType.equals("退货单"))
        {
            orderTypeNum = 3;
        }
        // Falls back to 0 when the extra is absent; the text and date filters below stay null when
        // absent.
        orderState = getIntent().getIntExtra("orderState", 0);
        custom = getIntent().getStringExtra("custom");
        commodityName = getIntent().getStringExtra("commodityName");
        orderNum = getIntent().getStringExtra("orderNum");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        swipe_refresh = (SwipeRefreshLayout) Utils.findViewsById(this,
                R.id.swipe_refresh3);
        mListView = (RecyclerView) Utils.findViewsById(this,
                R.id.sallerList_rv);
        // Both adapters are built whatever the type, since bindEven registers listeners on both;
        // the buy adapter starts with 0, 0, 2 and is reconfigured below for the two purchase
        // kinds.
        adapter = new SellListAdapter(this, 0,myOrderType,orderTypeNum);
        buyListAdapter = new BuyListAdapter(this, 0, 0,2);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setItemAnimator(new DefaultItemAnimator());
        // Attaches exactly one adapter per type; for "退货单" the RecyclerView is left without one.
        if (orderType.equals("进货单"))
        {
            buyListAdapter.setOrderType(0);
            buyListAdapter.setOrderTypeNum(2);
            mListView.setAdapter(buyListAdapter);
        }
        else if (orderType.equals("自由进货单"))
        {
            buyListAdapter.setOrderType(1);
            buyListAdapter.setOrderTypeNum(2);
            mListView.setAdapter(buyListAdapter);
        }
        else if (orderType.equals("销售单") || orderType.equals("自由销售单"))
        {
            mListView.setAdapter(adapter);
        }
        else if (orderType.equals("退货单"))
        {

        }

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        dividerItemDecoration.setDivider(R.drawable.divider_shape);
        mListView.addItemDecoration(dividerItemDecoration);
        // Shows or hides the empty notice, driven from changeData.
        emptyView = new EmptyView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // bindEven dereferences adapter, buyListAdapter, swipe_refresh and mListView, which only
        // findViewByIDS assigns, so those must be set by this point.
        bindEven();

        // First load runs with startIndex 0, so the handler clears the list before filling it.
        if (orderType.equals("进货单") || orderType.equals("自由进货单"))
        {
            getBuyOrderList();
        }
        else if (orderType.equals("销售单") || orderType.equals("自由销售单"))
        {
            getSallerOrderList();
        }
        else if (orderType.equals("退货单"))
        {
            getBackOrderList();
        }
    }

    public void getBuyOrderList()
    {
        // This local hides the field of the same name: it is the purchase sub-kind sent to the
        // server, 0 for "进货单" and 1 for "自由进货单".
        int orderTypeNum = 0;
        switch (orderType)
        {
            case "进货单":
                orderTypeNum = 0;
                break;
            case "自由进货单":
                orderTypeNum = 1;
                break;
        }
        // The reply comes back asynchronously through handler; startIndex and pageSize (11) select
        // the window.
        NetworkUtils.getBuyOrderList(this, loginuser, orderTypeNum, orderState, custom, orderNum, startTime, endTime, commodityName, startIndex, pageSize, handler);
    }

    public void getSallerOrderList()
    {
        // Sales sub-kind sent to the server: 0 for "销售单", 1 for "自由销售单".
        int orderTypeNum = 0;
        switch (orderType)
        {
            case "销售单":
                orderTypeNum = 0;
                break;
            case "自由销售单":
                orderTypeNum = 1;
                break;
        }
        // The sales query shifts state 6 to 7; for example orderState 6 sends 7, while 0 through 5
        // are sent unchanged.
        int orderNumber=orderState;
        if (orderState==6){
            orderNumber++;
        }
        NetworkUtils.getSellList(this, loginuser, orderTypeNum, orderNumber, custom, orderNum, startTime, endTime, commodityName, startIndex, pageSize, handler);
    }

    public void getBackOrderList()
    {
        // The return query sends only paging and the state; the text and date filters are not
        // passed.
        NetworkUtils.getRefuseOrderList(this, loginuser, startIndex, pageSize, orderState, handler);
    }

    // A full page carries one extra item that only signals that more data follows.
    Handler handler = new Handler()
    {
        // Parses the "result" string as a JSON object and its "list" field as ReplenishOrderInfo
        // items; all three message codes run the same logic. When startIndex is 0 the accumulated
        // list is cleared first, so a refresh replaces rows instead of appending. With pageSize
        // 11, a reply of 7 items appends all 7 and sets isRequestData false. A reply of 11 drops
        // the 11th, appends 10 and sets it true, and a null or empty list appends nothing and sets
        // it false.
        @Override
        public void handleMessage(Message msg)
        {
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);

            switch (msg.what)
            {
                case 1: //查询销售单
                    Log.e("查询销售单", result);
                    List<ReplenishOrderInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), ReplenishOrderInfo.class);
                    if (startIndex == 0)
                    {
                        replenishOrderInfoList.clear();
                    }
                    if (null == infoList || infoList.size() == 0)
                    {
                        isRequestData = false;
                    }
                    else
                    {
                        if (infoList.size() < pageSize)
                        {
                            replenishOrderInfoList.addAll(infoList);
                            isRequestData = false;
                        }
                        else
                        {
                            infoList.remove(infoList.size() - 1);
                            replenishOrderInfoList.addAll(infoList);
                            isRequestData = true;
                        }
                    }
                    // Runs even when nothing was added, so an empty first page still shows the
                    // empty notice and stops the spinner.
                    changeData();
                    break;
                case 2://查询采购单
                    Log.e("查询进货单", result);
                    List<ReplenishOrderInfo> infoList2 = JSONArray.parseArray(jsonObject.getString("list"), ReplenishOrderInfo.class);
                    if (startIndex == 0)
                    {
                        replenishOrderInfoList.clear();
                    }
                    if (null == infoList2 || infoList2.size() == 0)
                    {
                        isRequestData = false;
                    }
                    else
                    {
                        if (infoList2.size() < pageSize)
                        {
                            replenishOrderInfoList.addAll(infoList2);
                            isRequestData = false;
                        }
                        else
                        {
                            infoList2.remove(infoList2.size() - 1);
                            replenishOrderInfoList.addAll(infoList2);
                            isRequestData = true;
                        }
                    }
                    changeData();
                    break;
                case 666:
                    Log.e("查询退货单", result);
                    List<ReplenishOrderInfo> infoList3 = JSONArray.parseArray(jsonObject.getString("list"), ReplenishOrderInfo.class);
                    if (startIndex == 0)
                    {
                        replenishOrderInfoList.clear();
                    }
                    if (null == infoList3 || infoList3.size() == 0)
                    {
                        isRequestData = false;
                    }
                    else
                    {
                        if (infoList3.size() < pageSize)
                        {
                            replenishOrderInfoList.addAll(infoList3);
                            isRequestData = false;
                        }
                        else
                        {
                            infoList3.remove(infoList3.size() - 1);
                            replenishOrderInfoList.addAll(infoList3);
                            isRequestData = true;
                        }
                    }
                    changeData();
                    break;
            }
        }
    };

    /**
     * Registers both adapters' item clicks, pull-to-refresh and end-of-list paging. Every click
     * handler indexes replenishOrderInfoList by adapter position, so adapter positions must line
     * up with that list.
     */
    private void bindEven()
    {
        adapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // Orders in state 7 open SellOrderActivity flagged isFromOrder, whatever the
                // search type.
                if (replenishOrderInfoList.get(position).getState() == 7)
                {
                    Intent intent = new Intent(SearchResultActivity.this, SellOrderActivity.class);
                    intent.putExtra("isFromOrder", true);
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    startActivity(intent);
                }
                else
                {
                    // Only the StockOrderDetailActivity path also passes orderState. Both paths
                    // pick the title from orderTypeNum and the exact orderType: 1 gives 销售单详情 or
                    // 自由销售单详情, 2 gives 进货单详情 or 自由进货单详情, and anything else gives 退货单详情.
                    if (orderType.equals("进货单"))
                    {
                        Intent intent = new Intent(SearchResultActivity.this, StockOrderDetailActivity.class);
                        intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                        intent.putExtra("orderState", orderState);
                        if (orderTypeNum == 1)
                        {
                            if (orderType.equals("销售单"))
                            {
                                intent.putExtra("name", "销售单详情");
                            }
                            else
                            {
                                intent.putExtra("name", "自由销售单详情");
                            }
                        }
                        else if (orderTypeNum == 2)
                        {
                            if (orderType.equals("进货单"))
                            {
                                intent.putExtra("name", "进货单详情");
                            }
                            else
                            {
                                intent.putExtra("name", "自由进货单详情");
                            }
                        }
                        else
                        {
                            intent.putExtra("name", "退货单详情");
                        }
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(SearchResultActivity.this, SellListOrderDetailActivity.class);
                        intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                        if (orderTypeNum == 1)
                        {
                            if (orderType.equals("销售单"))
                            {
                                intent.putExtra("name", "销售单详情");
                            }
                            else
                            {
                                intent.putExtra("name", "自由销售单详情");
                            }
                        }
                        else if (orderTypeNum == 2)
                        {
                            if (orderType.equals("进货单"))
                            {
                                intent.putExtra("name", "进货单详情");
                            }
                            else
                            {
                                intent.putExtra("name", "自由进货单详情");
                            }
                        }
                        else
                        {
                            intent.putExtra("name", "退货单详情");
                        }
                        startActivity(intent);
                    }
                }
            }
        });
        buyListAdapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                if (replenishOrderInfoList.get(position).getState() == 7)
                {
                    Intent intent = new Intent(SearchResultActivity.this, SellOrderActivity.class);
                    intent.putExtra("isFromOrder", true);
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    startActivity(intent);
                }
                else
                {
                    // The title is the search type plus "详情"; for example "自由进货单" gives "自由进货单详情".
                    String titleName = orderType + "详情";
                    StartNewOrderDetail.startOrder(SearchResultActivity.this,replenishOrderInfoList.get(position).getId(), orderState,titleName);
                }
            }
        });
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                swipe_refresh.setRefreshing(true);
                // Resetting the offset makes the handler clear the list before adding the fresh
                // first page; changeData later hides the spinner.
                startIndex = 0;
                if (orderType.equals("进货单") || orderType.equals("自由进货单"))
                {
                    getBuyOrderList();
                }
                else if (orderType.equals("销售单") || orderType.equals("自由销售单"))
                {
                    getSallerOrderList();
                }
                else if (orderType.equals("退货单"))
                {
                    getBackOrderList();
                }
            }
        });
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Triggers only once scrolling has stopped, at least one row is laid out, and the
                // last adapter row is the last visible one.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1)
                {
                    // Advances by the 10 rows kept from a full reply; for example the offset goes
                    // 0 to 10, then 20. For "退货单" the offset still advances but no request is
                    // sent.
                    startIndex += pageSize - 1;
                    if (orderType.equals("进货单") || orderType.equals("自由进货单"))
                    {
                        getBuyOrderList();
                    }
                    else if (orderType.equals("销售单") || orderType.equals("自由销售单"))
                    {
                        getSallerOrderList();
                    }
                    else if (orderType.equals("退货单"))
                    {

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager installed in findViewByIDS.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        });
    }

    private void changeData()
    {
        // Tests the whole accumulated list, so the notice appears only when no page holds rows.
        if (replenishOrderInfoList.size() == 0)
        {
            emptyView.setNotify("查询结果为空");
        }
        else
        {
            emptyView.setEmptyViewGone();
        }
        if (orderType.equals("进货单") || orderType.equals("自由进货单"))
        {
            // The full accumulated list is handed over on every reply, not only the newly added
            // page.
            buyListAdapter.addList(replenishOrderInfoList);
            buyListAdapter.notifyDataSetChanged();
        }
        else if (orderType.equals("销售单") || orderType.equals("自由销售单"))
        {
            adapter.addList(replenishOrderInfoList);
            adapter.notifyDataSetChanged();
        }
        else if (orderType.equals("退货单"))
        {

        }
        // Stops the spinner 1000 ms later; this also runs after load-more replies, where no
        // spinner was started.
        swipe_refresh.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                swipe_refresh.setRefreshing(false);
            }
        }, 1000);
    }
}
