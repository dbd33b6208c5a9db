/*
 * Shows a paged RecyclerView of ReplenishOrderInfo records for one stateType, loaded through
 * NetworkUtils.getRefuseOrderList with that state and the paging values. Replies arrive on
 * handler, which parses the "list" array, replaces or extends replenishOrderInfoList depending on
 * whether startIndex is 0, and calls changeData to update the adapter and empty view. onResume,
 * becoming visible to the user, and pull-to-refresh each restart from offset 0, and scrolling to
 * the end loads the next page. A tapped row opens ReturnedOrderActivity or
 * SellListOrderDetailActivity, with a title picked from orderTypeNum and orderType.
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
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.me.adapter.RefuseListAdapter;
import com.welleno.rubberhose.model.ReplenishOrderInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.ReturnedOrderActivity;
import com.welleno.rubberhose.utils.DividerItemDecoration;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class RefuseListFragment extends Fragment {
    private View refuste_list_view;
    private EmptyView emptyView;
    private SwipeRefreshLayout swipe_refresh;
    private com.welleno.rubberhose.me.adapter.RefuseListAdapter adapter;
    private RecyclerView mListView;
    private UserInfo userInfo = MyApplication.getInstance().readLoginUser();
    private Integer stateType;
    private Integer orderType;
    private List<ReplenishOrderInfo> replenishOrderInfoList = new ArrayList<ReplenishOrderInfo>();
    /**
     * Row offset for requests. At 0 the handler replaces the list; at any other value it appends.
     */
    private int startIndex = 0;
    /**
     * Requests 11 rows; a full reply keeps 10, and the paging step is pageSize - 1, which is 10.
     */
    private int pageSize = 11;
    /**
     * Set false on a reply shorter than pageSize and true on a full one.
     */
    private boolean isRequestData = true;
    private int lastVisibleItemPosition;/*最后一个可见条目的位置*/
    /**
     * Read from the orderTypeNum argument. newInstance stores neither this nor OrderType, so
     * Bundle.getInt gives 0 for both.
     */
    private int orderTypeNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refuste_list_view = inflater.inflate(R.layout.fragment_refuse_list, container, false);
        initView(refuste_list_view);
        return refuste_list_view;
    }

    private void initView(View  view) {
        emptyView = new EmptyView(view);
        // The arguments are read before the adapter is built, because the adapter takes stateType.
        stateType = getArguments().getInt("stateType");
        orderType = getArguments().getInt("OrderType");
        orderTypeNum = getArguments().getInt("orderTypeNum");
        swipe_refresh = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.swipe_refresh5);
        mListView = (RecyclerView) Utils.findViewsById(view, R.id.refuseList_rv);
        adapter = new RefuseListAdapter(getActivity(),stateType);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        dividerItemDecoration.setDivider(R.drawable.divider_shape);
        mListView.addItemDecoration(dividerItemDecoration);

        // No request is made here; the first load comes from onResume or setUserVisibleHint.
        bindEven();
    }

    @Override
    public void onResume() {
        super.onResume();
            // Back to the first page, so the reply replaces the list.
            startIndex = 0;
            getRefuseOrderList();
    }

    public void getRefuseOrderList() {
        // Only stateType narrows this request, and the reply is posted to handler as message 666.
        NetworkUtils.getRefuseOrderList(getActivity(), userInfo, startIndex, pageSize,stateType,handler);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //isVisibleToUser这个boolean值表示:该Fragment的UI 用户是否可见
        if (isVisibleToUser) {
            Log.e("可见","可见");

            startIndex = 0;
            stateType = getArguments().getInt("stateType");
            orderType = getArguments().getInt("OrderType");
            orderTypeNum = getArguments().getInt("orderTypeNum");
            getRefuseOrderList();
        }else {
            Log.e("不可见","不可见");
        }
    }

    public static RefuseListFragment newInstance(int stateType) {
        Bundle bundle = new Bundle();
        bundle.putInt("stateType", stateType);
        RefuseListFragment orderFragment = new RefuseListFragment();
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    private void bindEven() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // State 8 opens ReturnedOrderActivity with isFromOrder. Every other state opens
                // SellListOrderDetailActivity with a title chosen below.
                if( 8 ==  replenishOrderInfoList.get(position).getState()){
                    Intent intent = new Intent(getActivity(), ReturnedOrderActivity.class);
                    intent.putExtra("isFromOrder", true);
                    //传入退货单id
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    // orderTypeNum 1 or 2 picks one of two title pairs, each split on whether
                    // orderType is 0. Any other value, including the 0 that newInstance leaves,
                    // uses the last title.
                    if (orderTypeNum == 1) {
                        if (orderType == 0){
                            intent.putExtra("name", "销售单详情");
                        }else {
                            intent.putExtra("name", "自由销售单详情");
                        }
                    } else if(orderTypeNum == 2){
                        if (orderType == 0){
                            intent.putExtra("name", "进货单详情");
                        }else {
                            intent.putExtra("name", "自由进货单详情");
                        }
                    }else {
                        intent.putExtra("name", "退货单详情");
                    }
                    startActivity(intent);
                }
            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh.setRefreshing(true);
                // Offset 0 makes the handler clear the list before it adds the reply.
                startIndex = 0;
                getRefuseOrderList();
            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /* 得到当前界面，最后一个child的position */
                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                /* 判断是否滚动到底部 */
                if ((visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (lastVisibleItemPosition) == (totalItemCount - 1)) {
                    // Reached when scrolling stops with the adapter's last item visible. For
                    // example, offset 0 with 10 rows shown moves to 10.
                    startIndex = startIndex + (pageSize - 1);
                    getRefuseOrderList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                // Recorded on every scroll for the idle check above. The cast relies on the
                // LinearLayoutManager set in initView.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();// 最后一个可见的ITEM

            }

        });
    }


    /**
     * Sets the empty notice from the size of the accumulated list, then hands the adapter the
     * whole accumulated list.
     */
    private void changeData() {
        if (replenishOrderInfoList.size() == 0) {
            emptyView.setNotify("暂无退货单");
        } else {
            emptyView.setEmptyViewGone();
        }
        adapter.addList(replenishOrderInfoList);
        adapter.notifyDataSetChanged();
        // The spinner is hidden one second after binding, whatever the reply held.
        swipe_refresh.postDelayed(new Runnable() {

            @Override
            public void run() {
                swipe_refresh.setRefreshing(false);
            }
        }, 1000);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:// 退货单信息列表
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("退货单列表",result);
                    List<ReplenishOrderInfo> replenishOrderInfoList1 = JSONArray.parseArray(
                            jsonObject.getString("list"), ReplenishOrderInfo.class);
                    // A zero offset means a reload, so earlier rows are dropped first.
                    if(startIndex == 0){
                        replenishOrderInfoList.clear();
                    }
                    // A missing or empty list adds nothing, but changeData still runs, so the
                    // empty notice appears on a first page.
                    if (replenishOrderInfoList1 == null || replenishOrderInfoList1.size() == 0) {
                        isRequestData = false;
                    }else{
                        if (replenishOrderInfoList1.size() < pageSize){
                            replenishOrderInfoList.addAll(replenishOrderInfoList1);
                            isRequestData = false;
                        }else{
                            // A full reply of 11 rows loses its last row here, keeping 10 to match
                            // the 10-row paging step.
                            replenishOrderInfoList1.remove(replenishOrderInfoList1.size() - 1);
                            replenishOrderInfoList.addAll(replenishOrderInfoList1);
                            isRequestData = true;
                        }
                    }
                    changeData();

                    break;
                default:
                    break;
            }
        }
    };


}
