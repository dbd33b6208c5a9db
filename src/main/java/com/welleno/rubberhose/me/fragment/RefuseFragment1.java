/*
 * Shows a paged list of return orders for the logged-in user, filtered by the type, state and
 * optional text and date values given to newInstance. Every load goes through getRefuseOrderList,
 * and its reply arrives in handler. handler merges the reply into replenishOrderInfoList, and
 * changeData then pushes that list to the adapter and toggles the empty notice. Pull-to-refresh,
 * onResume and EventBus code 55 all reset startIndex to 0 and reload. Scrolling to the bottom
 * advances startIndex and fetches the next page, and tapping a row opens one of two detail
 * activities depending on the order's state.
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
import com.welleno.rubberhose.me.adapter.RefuseListAdapter1;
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

public class RefuseFragment1 extends Fragment {
    private View refuste_list_view;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView mListView;
    /**
     * Read once when the fragment object is constructed, so this instance does not see a later
     * change of the logged-in user.
     */
    private UserInfo userInfo = MyApplication.getInstance().readLoginUser();
    private RefuseListAdapter1 adapter;
    private List<ReplenishOrderInfo> replenishOrderInfoList = new ArrayList<>();
    /**
     * Offset sent with each request; when it is 0, the handler replaces the list instead of
     * appending to it.
     */
    public int startIndex = 0;
    /**
     * Each request asks for 11 rows but keeps at most 10; the eleventh only signals that another
     * page exists.
     */
    private int pageSize = 11;
    private EmptyView emptyView;
    /**
     * Whether reaching the bottom may fetch another page; it is false while a page request is in
     * flight and after a short or empty page.
     */
    private boolean isRequestData = true;
    public int type;
    public int state;
    public String name;
    public String productName;
    public String orderId;
    public String beginTime;
    public String endTime;
    /**
     * Updated on every scroll by onScrolled and compared with the item count in
     * onScrollStateChanged.
     */
    private int lastVisibleItemPosition;
    private int orderTypeNum;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refuste_list_view = inflater.inflate(R.layout.fragment_refuse_list3, container, false);


        // getArguments() must be non-null, so the fragment has to be built through a newInstance
        // overload; string keys absent from the bundle come back as null.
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

    private Integer stateType;
    private Integer orderType;

    private void initView(View view) {
        // initView runs on every onCreateView while the same fragment object may survive, and
        // EventBus throws if an already-registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //创建空布局
        emptyView = new EmptyView(view);
        swipe_refresh = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.swipe_refresh5);

        mListView = (RecyclerView) Utils.findViewsById(view, R.id.refuseList_rv);
        adapter = new RefuseListAdapter1(this.getActivity());

        //	设置列表
        mListView.setLayoutManager(new LinearLayoutManager(this.getActivity()));// 布局管理器。
        mListView.setItemAnimator(new DefaultItemAnimator());// 设置Item增加、移除动画
        mListView.setAdapter(adapter);// 设置适配器
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        dividerItemDecoration.setDivider(R.drawable.divider_shape);
        mListView.addItemDecoration(dividerItemDecoration);
        getRefuseOrderList();
        bindEven();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 0 makes the handler clear the list, so returning to the screen reloads from
        // the first page.
        startIndex = 0;
        getRefuseOrderList();
    }

    public void getRefuseOrderList() {
            NetworkUtils.getRefuseOrderList(getActivity(), userInfo, type, state, name, orderId, beginTime, endTime, productName, startIndex, pageSize, handler);
    }

    /**
     * Built with the no-argument constructor, so it delivers on the Looper of the thread that
     * constructs the fragment; only messages with what 666 are handled, and they carry the JSON
     * reply under the key "result".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("退货单列表",result);
                    List<ReplenishOrderInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), ReplenishOrderInfo.class);
                    // A reset load clears the old rows before the merge; if the reply is then
                    // empty, the list stays empty and changeData shows the empty notice.
                    if (startIndex == 0) {
                        replenishOrderInfoList.clear();
                    }

                    // Three cases with pageSize 11: no rows ends paging; 7 rows are all added and
                    // paging ends; 11 rows drop the last one and keep 10, leaving paging open.
                    if (infoList == null || infoList.size() == 0) {
                        isRequestData = false;
                    }else if (infoList.size() < pageSize){
                        replenishOrderInfoList.addAll(infoList);
                        isRequestData = false;
                    }else {
                        // Dropping the probe row matches the pageSize - 1 step used when
                        // scrolling, so that row comes back as the first row of the next page.
                        infoList.remove(infoList.size()-1);
                        replenishOrderInfoList.addAll(infoList);
                        isRequestData = true;
                    }
                    changeData();
                    break;
            }
        }
    };

    /**
     * Leaves name, productName, orderId, beginTime and endTime out of the bundle, so onCreateView
     * reads them as null.
     */
    public static RefuseFragment1 newInstance(int type, int state) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("state", state);
        RefuseFragment1 fragment = new RefuseFragment1();
        fragment.setArguments(args);
        return fragment;
    }
    public static RefuseFragment1 newInstance(int type, int state, String name,String productName, String orderId,String beginTime, String endTime) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("state", state);
        args.putString("name", name);
        args.putString("productName", productName);
        args.putString("orderId", orderId);
        args.putString("beginTime", beginTime);
        args.putString("endTime", endTime);
        RefuseFragment1 fragment = new RefuseFragment1();
        fragment.setArguments(args);
        return fragment;
    }
    private void bindEven() {
        // position indexes replenishOrderInfoList, so the adapter must list its rows in the same
        // order.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                //                退单列表点击
                if (8 == replenishOrderInfoList.get(position).getState()) {
                    Intent intent = new Intent(getActivity(), ReturnedOrderActivity.class);
                    intent.putExtra("isFromOrder", true);
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    intent.putExtra("name", "退货单详情");
                    intent.putExtra("mtype", 10);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    intent.putExtra("orderId", replenishOrderInfoList.get(position).getId());
                    intent.putExtra("name", "退货单详情");
                    intent.putExtra("mtype", 10);
                    startActivity(intent);
                }
            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh.setRefreshing(true);
                // With startIndex at 0, the reply replaces the list; changeData turns the spinner
                // off one second after the reply is applied.
                startIndex = 0;
                getRefuseOrderList();
                Log.e("huang","type=" + type + "===state====" + state + "==name=" + name+"==productName=" + productName+ "==orderId=" + orderId
                        + "==beginTime=" + beginTime+ "==endTime=" + endTime);
            }
        });

        //        上拉加载事件
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int visibleItemCount = manager.getChildCount();
                int totalItemCount = manager.getItemCount();

                // Loads more only when scrolling has stopped, the last item is visible, more data
                // is expected and no refresh is showing; with 10 rows loaded, totalItemCount is 10
                // and lastVisibleItemPosition must be 9.
                if (visibleItemCount > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItemPosition) == totalItemCount - 1
                        && isRequestData
                        && !swipe_refresh.isRefreshing()) {
                    //达到底部，请求数据
                    isRequestData = false;
                    // isRequestData is cleared first so later idle events at the bottom cannot
                    // resend this page before the reply sets it again; the offset then moves by
                    // 10, as in 0, 10, 20.
                    startIndex += pageSize - 1;
                    getRefuseOrderList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager set in initView.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        });
    }

    private void changeData() {
        if (replenishOrderInfoList.size() == 0) {
            emptyView.setNotify("暂无退货单");
        } else {
            emptyView.setEmptyViewGone();
        }

        // The adapter receives the whole merged list, not just the newly loaded page.
        adapter.addList(replenishOrderInfoList);
        adapter.notifyDataSetChanged();
        // The spinner is hidden only after 1000 ms; until then isRefreshing stays true, and the
        // scroll listener won't start a next-page load.
        swipe_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(false);
            }
        }, 1000);

    }

    //    EventBus 接收通知下拉
    public void onEvent(Integer code) {
        // Only code 55 is acted on, and it reloads from the first page; other codes are ignored.
        switch (code) {
            case 55:
                Log.e("huang","555555");
                startIndex = 0;
                getRefuseOrderList();
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering waits until onDestroy, so events still reach the fragment between
        // onDestroyView and onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
