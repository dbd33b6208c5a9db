/*
 * Shows a paged RecyclerView of ReplenishOrderInfo records fetched through
 * NetworkUtils.getRefuseOrderList, using filter values taken from the fragment arguments. Each
 * request posts its reply to the handler. The handler parses the "list" array, replaces or extends
 * replenishOrderInfoList depending on whether startIndex2 is 0, and calls changeData to refresh
 * the adapter and the empty view. Pull-to-refresh, onResume and an EventBus Integer 66 all reset
 * startIndex2 to 0 and reload, while scrolling to the bottom advances the offset and fetches the
 * next page. Tapping a row opens one of two detail activities, chosen by the row's state.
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
import com.welleno.rubberhose.me.adapter.RefuseListAdapter2;
import com.welleno.rubberhose.model.ReplenishOrderInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.ReturnedOrderActivity;
import com.welleno.rubberhose.utils.DividerItemDecoration;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RefuseFragment2 extends Fragment {
    private View refuste_list_view;
    private EmptyView emptyView;
    private SwipeRefreshLayout swipe_refresh;
    private com.welleno.rubberhose.me.adapter.RefuseListAdapter2 adapter;
    private RecyclerView mListView;
    private UserInfo userInfo = MyApplication.getInstance().readLoginUser();
    private Integer stateType;
    private List<ReplenishOrderInfo> replenishOrderInfoList = new ArrayList<ReplenishOrderInfo>();
    /**
     * Row offset sent with each request. At 0 the handler replaces the list, and at any other
     * value it appends. Because it is public, other code can reset it before calling
     * getRefuseOrderList.
     */
    public int startIndex2 = 0;
    /**
     * Each request asks for 11 rows. A full reply keeps only 10 and the paging step is also 10, so
     * the eleventh row comes back again as the first row of the next page.
     */
    private int pageSize = 11;
    /**
     * Set false when a reply has fewer than pageSize rows, and true when a full page arrives.
     */
    private boolean isRequestData = true;
    private int lastVisibleItemPosition;/*最后一个可见条目的位置*/
    /**
     * Filter values are read from the arguments in onCreateView and passed unchanged to every
     * request. Because they are public, they can be reassigned and take effect on the next
     * getRefuseOrderList call.
     */
    public int type;
    public String name;
    public String productName;
    public String orderId;
    public String beginTime;
    public String endTime;
    public int state;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refuste_list_view = inflater.inflate(R.layout.fragment_refuse_list4, container, false);
        // Every filter is read before initView, because initView already issues the first request.
        // With the two-argument newInstance the string keys are absent, so getString returns null
        // for them.
        type = getArguments().getInt("type");
        state = getArguments().getInt("state");
        name = getArguments().getString("name");
        productName = getArguments().getString("productName");
        orderId = getArguments().getString("orderId");
        beginTime = getArguments().getString("beginTime");
        endTime = getArguments().getString("endTime");
        initView(refuste_list_view);
        return refuste_list_view;
    }

    private void initView(View  view) {
        // The guard keeps a second initView on a recreated view from registering the same
        // subscriber twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        emptyView = new EmptyView(view);
        swipe_refresh = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.swipe_refresh5);
        mListView = (RecyclerView) Utils.findViewsById(view, R.id.refuseList_rv);
        // The adapter takes type, so it must be created after the arguments are read.
        adapter = new RefuseListAdapter2(getActivity(),type);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        dividerItemDecoration.setDivider(R.drawable.divider_shape);
        mListView.addItemDecoration(dividerItemDecoration);
       // The first load starts at offset 0; onResume then issues another load from 0.
       getRefuseOrderList();
        bindEven();
    }

    @Override
    public void onResume() {
        super.onResume();
            // Back to the first page, so the reply clears and rebuilds the list instead of
            // appending to it.
            startIndex2 = 0;
        getRefuseOrderList();
    }

    public void getRefuseOrderList() {
        // Sends the current filters and paging values; the reply arrives as message 666 on
        // handler.
        NetworkUtils.getRefuseOrderList(getActivity(), userInfo,type,state,name,orderId,beginTime,endTime,productName,startIndex2, pageSize, handler);
    }

    /**
     * Factory that stores only type and state, so every string filter reads as null.
     */
    public static RefuseFragment2 newInstance(int type, int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("state", state);
        RefuseFragment2 orderFragment = new RefuseFragment2();
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    /**
     * Factory that also stores the string filters under the same keys that onCreateView reads.
     */
    public static RefuseFragment2 newInstance(int type,int state,String name, String productName,String orderId, String beginTime,String endTime){
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("state", state);
        bundle.putString("name",name);
        bundle.putString("productName",productName);
        bundle.putString("orderId",orderId);
        bundle.putString("beginTime",beginTime);
        bundle.putString("endTime",endTime);
        RefuseFragment2 orderFragment = new RefuseFragment2();
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    private void bindEven() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A row with state 2 opens ReturnedOrderActivity with isFromOrder and tttype 20.
                // Every other state opens SellListOrderDetailActivity with mtype 20. The position
                // indexes replenishOrderInfoList, so that list must match what the adapter shows.
                if(2==(replenishOrderInfoList.get(position).getState())){
                    Intent intent = new Intent(getActivity(), ReturnedOrderActivity.class);
                    intent.putExtra("isFromOrder", true);
                    //传入退货单id
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    intent.putExtra("name", "退货单详情");
                    intent.putExtra("tttype", 20);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    intent.putExtra("name", "退货单详情");
                    intent.putExtra("mtype", 20);
                    startActivity(intent);
                }
            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh.setRefreshing(true);
                // Offset 0 makes the handler clear the list before it adds the reply.
                startIndex2 = 0;
                Log.e("huang","type="+type+"===state===="+state+"==name="+name+"==productName="+productName+"==orderId="+orderId+"==beginTime="+beginTime+"==endTime="+endTime);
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
                        && (lastVisibleItemPosition) == (totalItemCount - 1)
                        && !swipe_refresh.isRefreshing()) {
                    // Reached only when scrolling has stopped, the last visible item is the
                    // adapter's last item, and no refresh is running. For example, with 10 rows
                    // shown and the last one visible, startIndex2 moves from 0 to 10.
                    startIndex2 = startIndex2 + (pageSize - 1);
                    getRefuseOrderList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                // Updated on every scroll so onScrollStateChanged can compare it when scrolling
                // ends. The cast relies on the LinearLayoutManager set in initView.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();// 最后一个可见的ITEM

            }

        });

    }


    /**
     * Sets the empty notice from the size of the accumulated list, then hands the adapter the
     * whole accumulated list, not only the newest page.
     */
    private void changeData() {
        if (replenishOrderInfoList.size() == 0) {
            emptyView.setNotify("暂无退货单");
        } else {
            emptyView.setEmptyViewGone();
        }
        adapter.addList(replenishOrderInfoList);
        adapter.notifyDataSetChanged();
        // The refresh spinner is turned off one second after binding, whether the reply was empty
        // or not.
        swipe_refresh.postDelayed(new Runnable() {

            @Override
            public void run() {
                swipe_refresh.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * Only message 666 is handled; any other what value is ignored.
     */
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
                    // A zero offset means a reload, so earlier rows are dropped before the reply
                    // is added.
                    if(startIndex2 == 0){
                        replenishOrderInfoList.clear();
                    }
                    // A missing or empty list adds nothing but still reaches changeData, so an
                    // empty first page shows the notice.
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
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * EventBus delivers Integer events here because of the onEvent method name. Only 66 triggers a
     * reload from the first page; other values are ignored.
     */
    public void onEvent(Integer arg0) {
        switch (arg0) {
    /*通知刷新账单列表*/
            case 66:
                Log.e("huang","666666");
                startIndex2 = 0;
                getRefuseOrderList();
                break;

            default:
                break;
        }


    }
}
