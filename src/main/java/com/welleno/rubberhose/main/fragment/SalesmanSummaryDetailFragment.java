/*
 * Shows one salesman's summary detail rows in a pull-to-refresh list that loads more pages as the
 * user scrolls to the bottom. onCreateView reads the type and salesman id from the arguments, sets
 * up the views and listeners, then asks for the first page. Pull-to-refresh, the scroll listener
 * and a returning detail screen all call the same request method, each with its own startIndex.
 * Replies reach the handler, which fills the shared list, passes it to the adapter and updates the
 * empty view. startIndex and isRequestData are shared by the listeners and the handler, so they
 * must change together.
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
import com.welleno.rubberhose.main.adapter.SalesmanSummaryDetailAdapter;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.LatestRequests;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class SalesmanSummaryDetailFragment extends BaseFragment {
    private int salesmanUserId;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SalesmanSummaryDetailAdapter adapter;
    /**
     * Offset sent to the server. 0 marks the first page, which makes the handler clear the list.
     * It moves in steps of pageSize-1.
     */
    public int startIndex = 0;
    /**
     * 11 rows are asked for, but at most 10 are added to the list per page.
     */
    private int pageSize = 11;
    /**
     * Set in onScrolled and read when scrolling stops.
     */
    private int lastVisibleItemPosition;
    /**
     * Allows a load-more request. It is false while a request is pending and once the last page
     * has arrived.
     */
    private boolean isRequestData = true;
    private final LatestRequests latestRequests = new LatestRequests();
    /**
     * Holds the rows the adapter shows, so a click position is an index into this list.
     */
    List<SalesmanSummaryDetailInfo> list = new ArrayList<>();
    private int type;
    /**
     * The fragment must be built here, because onCreateView reads both values from these
     * arguments.
     */
    public static SalesmanSummaryDetailFragment setType(int type,int salesmanUserId) {
        SalesmanSummaryDetailFragment fragment = new SalesmanSummaryDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("salesmanUserId",salesmanUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salesman_detail_summary1, container, false);
        type = getArguments().getInt("type");
        salesmanUserId = getArguments().getInt("salesmanUserId");
        initRecycleView(view);
        bindEven();
        GetSalesManSummaryDetail(type,salesmanUserId);
        return view;
    }

    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting to 0 makes the handler replace the list rather than append to it.
                startIndex = 0;
                GetSalesManSummaryDetail(type, salesmanUserId);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int visibleItemCount = manager.getChildCount();
                int totalItemCount = manager.getItemCount();


                // Loads more only when scrolling has stopped, the last row is on screen and
                // another page is expected.
                if (visibleItemCount > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition == totalItemCount - 1
                        && isRequestData) {


                    // Cleared before the request so that later idle events cannot send the same
                    // page twice. The handler sets it again.
                    isRequestData = false;
                    // With pageSize 11, startIndex goes 0 → 10 → 20, which follows on from the 10
                    // rows kept per page.
                    startIndex = startIndex + (pageSize-1);
                    GetSalesManSummaryDetail(type,salesmanUserId);


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast works because initRecycleView installs a LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItemPosition = manager.findLastVisibleItemPosition();
            }
        });
    }

    private void initRecycleView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView1);
        adapter = new SalesmanSummaryDetailAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter.setOnItemClickListen(new SalesmanSummaryDetailAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                // The row id is parsed as an int, so an id that is not a number throws
                // NumberFormatException here.
                String id = list.get(positon).getId();
                // Type 0 opens the detail screen with request code 3 and one title. Any other type
                // uses request code 4 and a different title.
                if (type == 0) {
                    Intent i = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    i.putExtra("orderId", Integer.parseInt(id));
                    i.putExtra("name", "销售单详情");
                    i.putExtra("tttype", "报表的销售单详情");
                    startActivityForResult(i, 3);
                } else {
                    Intent i = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    i.putExtra("orderId", Integer.parseInt(id));
                    i.putExtra("name", "自由销售单详情");
                    i.putExtra("tttype", "报表的销售单详情");
                    startActivityForResult(i, 4);
                }
            }
        });

        emptyView = new EmptyView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the result code is checked. A 416 from either detail screen reloads from the first
        // page, whatever the request code.
        switch (resultCode) {
            case 416:
                startIndex = 0;
                GetSalesManSummaryDetail(type, salesmanUserId);
                break;
        }
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String str = data.getString("result");
            Log.e("huang-销售报表-业务员汇总明细", str);
            // The reply is parsed before what is checked, so every message must carry a "result"
            // string.
            JSONObject jsonObject = JSON.parseObject(str);
            switch (msg.what) {
                case 1:
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        List<SalesmanSummaryDetailInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), SalesmanSummaryDetailInfo.class);

                        // A first-page reply (after creation, refresh or a reload) replaces the
                        // old rows.
                        if (startIndex == 0) {
                            list.clear();
                        }
                        if (infoList == null) {
                            isRequestData = false;
                        } else {
                            if (infoList.size() == 0) {
                                isRequestData = false;
                            } else {
                                // For example, 7 rows are fewer than 11, so all 7 are added and
                                // loading stops. 11 rows mean another page exists.
                                if (infoList.size() < pageSize) {
                                    list.addAll(infoList);
                                    isRequestData = false;
                                } else {
                                    // one extra item is requested only to tell whether another page exists
                                    infoList.remove(infoList.size() - 1);
                                    list.addAll(infoList);
                                    isRequestData = true;
                                }
                            }
                        }
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        // The whole list built up so far is passed to the adapter on every reply,
                        // not just the new page.
                        adapter.addList(list);
                        // After a successful reply the spinner hides after one second. After a
                        // failure it hides at once.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);

                            }
                        }, 1000);

                    } else {
                        // A failed next page keeps the previous start so the same page is requested again.
                        if (startIndex > 0) {
                            // For example, a failed request at 10 moves the offset back to 0 and
                            // allows load-more again.
                            startIndex = startIndex - (pageSize-1);
                            isRequestData = true;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtils.shortToast(getActivity(), "请检查网络");
                    }
                    break;
            }
        }
    };

    public void GetSalesManSummaryDetail(int type, int salesmanUserId) {
        Log.e("huang","id="+loginuser.getId()+"=type="+type+"==salesmanUserId=="+salesmanUserId);
        // Passes latestRequests.handlerFor, with a flag that says whether this is a first-page
        // request, in place of the handler.
        NetworkUtilsHYY.httpGetSalesManDetailSummary(getActivity(), loginuser.getId(), loginuser.getToken(), type, salesmanUserId,
                startIndex, pageSize, 1,loginuser.getRoleApp(),latestRequests.handlerFor(startIndex == 0, handler));
    }
}
