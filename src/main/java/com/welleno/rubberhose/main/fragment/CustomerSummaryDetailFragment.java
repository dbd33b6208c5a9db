/*
 * Shows one buyer's order rows in a paged list, with type sent to the server as orderPayment and
 * ttype passed through unchanged. onCreateView reads the arguments, wires the list and its
 * listeners, then sends the first request. handler takes the JSON reply, stores four totals in
 * public fields and appends the rows. Each request asks for 11 rows and keeps 10; the eleventh
 * only shows that another page exists. Tapping a row opens that order's detail screen, and a
 * result code of 416 from it reloads the list from the first page.
 */
package com.welleno.rubberhose.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseFragment;
import com.welleno.rubberhose.bean.SalesmanSummaryDetailInfo;
import com.welleno.rubberhose.main.adapter.CustomerSummaryDetailAdapter;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class CustomerSummaryDetailFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CustomerSummaryDetailAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyView emptyView;
    private int type;
    private int buyerId;
    private String ttype;

    /**
     * Overwritten by every successful reply, so they hold the totals from the latest response;
     * nothing in this class displays them.
     */
    public String sumNumber;
    public String totalAlreadyPaid;
    public String sumProfit;
    public String totalUnpaid;

    /**
     * Offset of the next request; 0 makes handler replace the list rather than append to it.
     */
    private int startIndex = 0;
    private int lastVisibleItemPosition;//最后一个可见的位置
    private int pageSize = 11;// 每页请求的数量
    private boolean isRequestData = true;
    /**
     * Holds every page loaded so far, and row taps index into it.
     */
    List<SalesmanSummaryDetailInfo> list = new ArrayList<SalesmanSummaryDetailInfo>();
    /**
     * Builds the fragment with the arguments that onCreateView reads; creating it any other way
     * leaves getArguments() null.
     */
    public static CustomerSummaryDetailFragment setType(int type, int buyerId,String ttype) {
        CustomerSummaryDetailFragment f = new CustomerSummaryDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("buyerId", buyerId);
        args.putString("ttype", ttype);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_detail_summary, container, false);
        type = getArguments().getInt("type");
        buyerId = getArguments().getInt("buyerId");
        ttype = getArguments().getString("ttype");
        initRecycleView(view);
        bindEven();
        // initRecycleView and bindEven must run first, because handler and the listeners use the
        // views they set up.
        GetCustomerDetailSummary(type, buyerId,ttype);
        return view;
    }

    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // With the offset back at 0, handler clears the old rows before adding the new
                // first page.
                startIndex = 0;
                GetCustomerDetailSummary(type, buyerId,ttype);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();// 当前可见的列表数量
                int totalItemCount = layoutManager.getItemCount();//总数量
                // While more rows exist, fires once scrolling stops on the final row. The offset
                // advances by 10 because each response's 11th row is only a look-ahead.
                if ((isRequestData && visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItemPosition == totalItemCount - 1) ) {
                    //当前页面的最后一条数据等于总数据数(判断recycleview是否滑动到底部)
                    isRequestData = false;
                    startIndex = startIndex + (pageSize - 1);
                    GetCustomerDetailSummary(type, buyerId,ttype);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();//找出可见的最后位置
                // The cast relies on the LinearLayoutManager set in initRecycleView.
                lastVisibleItemPosition =  ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            }
        });
    }

    private void initRecycleView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView1);
        adapter = new CustomerSummaryDetailAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListen(new CustomerSummaryDetailAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                // The row id is a string; parseInt throws NumberFormatException if it is not
                // numeric.
                String id = list.get(positon).getId();
                Intent i = new Intent(getActivity(),SellListOrderDetailActivity.class);
                i.putExtra("orderId",Integer.parseInt(id));
                i.putExtra("name","销售单详情");
                i.putExtra("tttype","报表的销售单详情");
                // Request code 2 is sent, but onActivityResult checks only the result code.
                startActivityForResult(i,2);
            }
        });
        emptyView = new EmptyView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code of 416 reloads from offset 0, whatever the request code; other codes do
        // nothing.
        switch (resultCode){
            case 416:
                startIndex=0;
                GetCustomerDetailSummary(type, buyerId,ttype);
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("result");
            Log.e("devlog-销售报表-客户汇总明细", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        List<SalesmanSummaryDetailInfo> list1 = JSONArray.parseArray(jsonObject.getString("list"), SalesmanSummaryDetailInfo.class);
                        // These totals come from the top level of the reply, not from the page
                        // rows.
                        sumNumber = jsonObject.getString("sumNumber");
                        totalAlreadyPaid = jsonObject.getString("totalAlreadyPaid");
                        sumProfit = jsonObject.getString("sumProfit");
                        totalUnpaid = jsonObject.getString("totalUnpaid");
                        if (startIndex == 0) {
                            list.clear();
                        }
                        // Example: at offset 0 a reply of 11 rows is cut to 10 and isRequestData
                        // becomes true. At offset 10 a reply of 7 rows adds all 7 for 17 in total
                        // and stops paging.
                        if (list1 == null || list1.size() == 0) {
                            isRequestData = false;
                        } else if (list1.size() < pageSize) {
                            list.addAll(list1);
                            isRequestData = false;
                        } else {
                            list1.remove(list1.size() - 1);
                            list.addAll(list1);
                            isRequestData = true;
                        }
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        adapter.addList(list);
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        if (startIndex > 0) {
                            // Steps the offset back by 10 so that the failed page is requested
                            // again on the next scroll to the bottom.
                            startIndex -= pageSize - 1;
                            isRequestData = true;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtils.shortToast(getActivity(), "请检查网络");
                    }
                    break;

            }
        }
    };

    /**
     * Only the first parameter is renamed; paging sends the startIndex and pageSize fields, and
     * the literal 1 is the message code handler checks.
     */
    public void GetCustomerDetailSummary(int orderPayment,int buyerId,String ttype) {
        Log.e("devlog", "id=" + loginuser.getId() + "=" +
                "orderPayment=" + orderPayment + "==" +
                "buyerId==" + buyerId);
        NetworkUtilsHYY.httpGetCustomerDetailSummary(getActivity(),loginuser.getId(),loginuser.getToken(),orderPayment,buyerId,ttype,startIndex,pageSize,1,handler);
    }
}
