/*
 * Shows one paged, pull-to-refresh list of orders, filtered by the stateType, OrderType and
 * orderTypeNum arguments. getSallerOrderList asks NetworkUtils for a page starting at startIndex.
 * A reply that passes a staleness check goes to handler, which parses the rows, merges them into
 * replenishOrderInfoList and calls changeData to refresh the adapter and the empty view. Loading
 * restarts from offset 0 on resume, on becoming visible and on swipe refresh. Scrolling to the end
 * loads the next page only while isRequestData says more rows exist, and clicks open either the
 * order editor for drafts or a detail screen titled by order kind.
 */
package com.welleno.rubberhose.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welleno.rubberhose.me.adapter.SellListAdapter;
import com.welleno.rubberhose.model.ReplenishOrderInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.SellOrderActivity;
import com.welleno.rubberhose.utils.DividerItemDecoration;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class SellListFragment extends Fragment {

    private View saller_list_view;
    private SellListAdapter adapter;
    private SwipeRefreshLayout materialRefreshLayout;
    private UserInfo userInfo = MyApplication.getInstance().readLoginUser();
    private List<ReplenishOrderInfo> replenishOrderInfoList = new ArrayList<>();
    private RecyclerView mListView;
    /**
     * pageSize is one more than the rows shown per page; the extra row only tells whether another
     * page follows.
     */
    private int startIndex = 0, pageSize = 11;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Cleared when a reply has fewer than pageSize rows or none, which stops further load-more
     * requests.
     */
    private boolean isRequestData = true;
    /**
     * Bumped on each request from offset 0, so replies to older requests can be told apart and
     * dropped.
     */
    private int requestGeneration = 0;
    private Integer orderType, stateType;
    private int orderTypeNum;
    private EmptyView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        saller_list_view = inflater.inflate(R.layout.fragment_saller_list, container, false);
        initView(saller_list_view);
        return saller_list_view;
    }

    private void initView(View view) {
        emptyView = new EmptyView(view);
        orderType = getArguments().getInt("OrderType");
        stateType = getArguments().getInt("stateType");
        orderTypeNum = getArguments().getInt("orderTypeNum");
        materialRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.sallerList_refresh);
        mListView = (RecyclerView) Utils.findViewsById(view, R.id.sallerList_rv);
        adapter = new SellListAdapter(getActivity(), stateType, orderType, orderTypeNum);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (isRequestData) {
                    // Advances by the 10 rows actually kept per page, not by 11, so startIndex
                    // goes 0, then 10, then 20.
                    startIndex = startIndex + (pageSize - 1);
                    getSallerOrderList();
                }
            }
        };
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        dividerItemDecoration.setDivider(R.drawable.divider_shape);
        mListView.addItemDecoration(dividerItemDecoration);
        mListView.setAdapter(adapter);
        mListView.addOnScrollListener(endlessRecyclerOnScrollListener);
        bindEven();
    }

    @Override
    public void onResume() {
        super.onResume();
        startIndex = 0;
        getSallerOrderList();
    }

    public void getSallerOrderList() {
        // Only a fresh load starts a new generation; load-more requests share the generation of
        // the refresh they continue.
        if (startIndex == 0) {
            requestGeneration++;
        }
        final int requestIndex = startIndex;
        final int generation = requestGeneration;
        NetworkUtils.getSallOrderList(getActivity(), userInfo, orderType, startIndex, pageSize, stateType, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Drops a reply if the list has since moved to another offset or restarted. For
                // example, a load-more at offset 10 is in flight when the user refreshes, so
                // startIndex becomes 0 and the generation rises. The late reply then fails both
                // tests and never appends old rows to the new list.
                if (requestIndex == startIndex && generation == requestGeneration) {
                    handler.handleMessage(msg);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("可见", "可见");
            startIndex = 0;
            // The request below uses these fields, so they are filled from the arguments here as
            // well as in initView.
            orderType = getArguments().getInt("OrderType");
            stateType = getArguments().getInt("stateType");
            orderTypeNum = getArguments().getInt("orderTypeNum");
            getSallerOrderList();
        } else {
            Log.e("不可见", "不可见");
        }
    }

    /**
     * @param number    stateType
     * @param orderType orderType
     * @return a new fragment with these arguments
     */
    public static SellListFragment
    newInstance(int number, int orderType, int orderTypeNum) {
        Bundle args = new Bundle();
        args.putInt("stateType", number);
        args.putInt("OrderType", orderType);
        args.putInt("orderTypeNum", orderTypeNum);
        SellListFragment aii = new SellListFragment();
        aii.setArguments(args);
        return aii;
    }

    /**
     * Handles only messages whose what is 666; any other code is ignored and leaves the list and
     * the refresh spinner untouched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("销售单", result);
                    List<ReplenishOrderInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), ReplenishOrderInfo.class);
                    // A reply for offset 0 replaces the list, and a reply for any other offset
                    // appends to it.
                    if (startIndex == 0) {
                        replenishOrderInfoList.clear();
                    }
                    if (infoList != null && infoList.size() != 0) {
                        // Worked case with pageSize 11: a reply of 7 rows is the last page, so all
                        // 7 are kept and loading stops. A reply of 11 rows means more follow, so
                        // the extra 11th row is dropped, 10 are kept and the next load starts at
                        // startIndex plus 10.
                        if ((infoList.size() < pageSize)) {
                            replenishOrderInfoList.addAll(infoList);
                            isRequestData = false;
                        } else {
                            infoList.remove(infoList.size() - 1);
                            replenishOrderInfoList.addAll(infoList);
                            isRequestData = true;
                        }
                    } else {
                        // A null or empty list ends paging; after a refresh this leaves the list
                        // empty, and changeData then shows the empty notice.
                        isRequestData = false;
                    }
                    changeData();
                    break;
            }
        }
    };

    private void bindEven() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes replenishOrderInfoList, which is the list handed to the adapter
                // in changeData, so the two must stay in step.
                if(replenishOrderInfoList.get(position).getState() == 7){//草稿
                    Intent intent = new Intent(getActivity(), SellOrderActivity.class);
                    intent.putExtra("isFromOrder", true);
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    // The title depends on both values. For example, orderTypeNum 2 with orderType
                    // 1 gives 自由进货单详情, and any orderTypeNum other than 1 or 2 gives 退货单详情.
                    if (orderTypeNum == 1) {//销售单
                        if (orderType == 0) {
                            intent.putExtra("name", "销售单详情");
                        } else {
                            intent.putExtra("name", "自由销售单详情");
                        }
                    } else if (orderTypeNum == 2) {//进货单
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
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                getSallerOrderList();
            }
        });
    }

    /**
     * 改变数据
     */
    private void changeData() {
        // The list is checked after merging, so the empty notice appears only when no rows are
        // held at all, not when a load-more page comes back empty.
        if (replenishOrderInfoList.size() == 0) {
            emptyView.setNotify("暂无订单");
        } else {
            emptyView.setEmptyViewGone();
        }
        adapter.addList(replenishOrderInfoList);
        adapter.notifyDataSetChanged();
        // Stops the refresh spinner after each handled reply, whether rows came back or not.
        materialRefreshLayout.setRefreshing(false);
    }
}
