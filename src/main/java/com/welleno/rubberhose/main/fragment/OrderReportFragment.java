/*
 * Shows a paged, sortable purchase report: a list of orders plus totals for order count, quantity
 * and amount. `setType` stores the report type and the two sort values as fragment arguments, and
 * `onCreateView` reads them back and sends the first request. Every request sends the shared
 * `startIndex` and `pageSize`. The handler updates the totals, then replaces or extends `list` and
 * decides whether more pages exist. Pull-to-refresh, a return from the order detail with result
 * code 418, and each sort toggle all reset `startIndex` to 0. Scrolling to the last row asks for
 * the next page. Each sort header flips between values 0 and 1 and ignores clicks for 2 seconds
 * after each use.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseFragment;
import com.welleno.rubberhose.bean.OrderReport;
import com.welleno.rubberhose.main.adapter.OrderReportAdapter;
import com.welleno.rubberhose.me.activity.StockOrderDetailActivity;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单报表中 进货报表fragment，按进货量、进货金额排序
 */

public class OrderReportFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Report type, passed through unchanged on every request.
     */
    private int type ;
    private RecyclerView recyclerView;
    /**
     * Sort values sent with each request: toggles set them to 0 or 1, and `dealWithSort` maps 2 to
     * 1.
     */
    private int sortPrice;
    private int sortSum;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Gate for loading the next page: cleared while a page request is pending and once a short
     * page shows the end, set again after a full page or a failed page request.
     */
    private boolean isRequestData = true;
    /**
     * Updated on every scroll by `onScrolled`, then compared with the item count when scrolling
     * stops.
     */
    private int lastVisibleItemPosition;
    private int startIndex = 0;
    /**
     * One more row than is shown per page: a full 11-row reply proves another page exists, and the
     * extra row is then dropped.
     */
    private int pageSize = 11;
    private EmptyView emptyView;
    private OrderReportAdapter adapter;
    private List<OrderReport> list = new ArrayList<>();
    /**
     * Lockout flag for the quantity header, true for 2 seconds after a click so that repeat clicks
     * are ignored.
     */
    private boolean isClick1;
    private TextView mTv_sumNumber;
    private TextView mTv_sumPrice;
    private TextView mTv_count;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private ImageView img_up1;
    private ImageView img_up2;
    private boolean isClick2;
    private boolean isClick3;
    private ImageView img_up3;
    private LinearLayout ll_3;
    /**
     * Chooses what the next quantity-header click sends: true sends `sortSum` 0 and false sends 1.
     * It flips only when the 2-second timer ends.
     */
    private boolean isUp1=true;
    private boolean isUp2=true;
    private boolean isUp3=true;

    /**
     * Factory that stores the three values as fragment arguments; `onCreateView` reads them back
     * with `getInt`.
     */
    public static OrderReportFragment setType(int type ,int sortSum,int sortPrice) {
        OrderReportFragment newtype = new OrderReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putInt("sortSum",sortSum);
        bundle.putInt("sortPrice",sortPrice);
        newtype.setArguments(bundle);
        return newtype;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_report, container, false);
        type = getArguments().getInt("type");
        sortPrice = getArguments().getInt("sortPrice");
        sortSum = getArguments().getInt("sortSum");
        initRecycleView(view);
        bindEven();
        httpGetOrderReport(type,sortSum,sortPrice);
        return view;

    }

    private void initRecycleView(View view) {

        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        img_up1 = (ImageView) view.findViewById(R.id.img_up1);
        img_up2 = (ImageView) view.findViewById(R.id.img_up2);
        img_up3 = (ImageView) view.findViewById(R.id.img_up3);
        mTv_count = (TextView) view.findViewById(R.id.textView6);//数量
        mTv_sumPrice = (TextView) view.findViewById(R.id.textView12);//金额
        mTv_sumNumber = (TextView) view.findViewById(R.id.textView7);//单数

        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView1);
        adapter = new OrderReportAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListen(new OrderReportAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                // The position indexes this fragment's own `list`, which the adapter receives
                // whole. The id string is parsed to int, so a non-numeric id throws here.
                String id = list.get(positon).getId();
                Intent intent = new Intent(getActivity(), StockOrderDetailActivity.class);
                intent.putExtra("orderId",Integer.parseInt(id));
                intent.putExtra("name","进货单详情");
                intent.putExtra("tttype","报表的进货单详情");
                // Request code 12; the returned result code 418 is what triggers a reload in
                // `onActivityResult`.
                startActivityForResult(intent,12);
            }
        });
        emptyView = new EmptyView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. On 418 the report is reloaded from the first page with
        // the current sort values, so the new rows replace the old ones.
        switch (resultCode) {
            case 418:
                Log.e("dev","进货报表");
                startIndex=0;
        httpGetOrderReport(type,sortSum,sortPrice);
                break;

        }
    }
    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting to 0 makes the handler clear `list` before adding the reply, instead
                // of appending to it.
                startIndex = 0;
                httpGetOrderReport(type,sortSum,sortPrice);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // `visibleItemCount > 0` keeps an empty list from counting as "scrolled to the
                // end", since -1 would not match anyway only when the last-position field is
                // stale.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // 还有更多数据、滚动停止且已到最后一项时加载下一页
                if (isRequestData && visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {
                    isRequestData = false;
                    // Moves forward by 10, the number of rows actually kept from each full page.
                    // For example, the first page covers 0–9 and the next request starts at 10.
                    startIndex = startIndex + (pageSize - 1);
                    httpGetOrderReport(type,sortSum,sortPrice);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                //获取最后一个可见view的位置
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        });
    }
    public void httpGetOrderReport(int type,int sortSum,int sortPrice) {
        Log.e("dev", "id=" + loginuser.getId() + "=type=" + type + "==sortSum=" + sortSum + "=sortPrice=" + sortPrice);
        // Sends the current `startIndex` and `pageSize` with the caller's type and sort values;
        // the reply is delivered to `handler`.
        NetworkUtilsHYY.httpGetOrderReport(getActivity(),loginuser.getId(),loginuser.getToken(), type, sortSum, sortPrice,loginuser.getRoleApp(), startIndex, pageSize, 1,handler);
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            Log.e("dev-进货报表",result);
            final JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what){
                case 1:
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        List<OrderReport> infoList = JSONArray.parseArray(jsonObject.getString("list"), OrderReport.class);
                        String sumPrice = jsonObject.getString("sumPrice");//金额
                        String sumNumber = jsonObject.getString("sumNumber");//数量
                        String count = jsonObject.getString("count");//单数
                        // `count` (orders) goes to `textView7`, `sumNumber` (quantity) to
                        // `textView6` and `sumPrice` to `textView12`, matching the labels noted
                        // where the views are found.
                        mTv_sumNumber.setText(count);
                        mTv_sumPrice.setText("￥ "+sumPrice);
                        mTv_count.setText(sumNumber);
                        // A `startIndex` of 0 means a fresh first page (refresh, sort change or
                        // 418 return), so earlier rows are dropped before the new ones are added.
                        if (startIndex == 0) {
                            list.clear();
                        }
                        // An empty or absent list ends paging but keeps whatever rows were already
                        // in `list`.
                        if (infoList == null || infoList.size() == 0) {
                            isRequestData = false;
                        } else if (infoList.size() < pageSize) {
                            // 最后一页
                            list.addAll(infoList);
                            isRequestData = false;
                        } else {
                            // 非最后一页

                            infoList.remove(infoList.size() - 1);
                            list.addAll(infoList);
                            isRequestData = true;
                        }
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        // The adapter always receives the whole accumulated list, not just the new
                        // page.
                        adapter.addList(list);
                        // On success the refresh spinner stops after a 1-second delay; on failure
                        // it stops at once.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        ToastUtils.shortToast(getActivity(), "请检查网络");
                        // A failed next-page request undoes the 10-row advance and reopens the
                        // gate, so scrolling to the end again retries the same page. A failed
                        // first page (`startIndex` 0) is left as it is.
                        if (startIndex > 0) {
                            startIndex -= pageSize - 1;
                            isRequestData = true;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_1:
                jinhuoliang();
                break;
            case R.id.ll_2:
                jinhuojine();
                break;

            default:
                break;
        }
    }

    private void jinhuoliang() {
        // Two-state toggle. Example: a click at 0 s sends `sortSum` 0; a click at 1 s is ignored
        // while `isClick1` is set; a click at 3 s sends `sortSum` 1, because the timer flipped
        // `isUp1` at 2 s.
        if (isUp1){
            if (!isClick1){
                // Resets paging to the first page and turns a `sortPrice` of 2 into 1 before the
                // request; the `sortSum` it may also change is overwritten just below.
                dealWithSort();

                img_up1.setImageResource(R.drawable.hz_xj_icon_03);

                sortSum = 0;
                httpGetOrderReport(type,sortSum,sortPrice);
                isClick1 = true;
                // The timer both releases the lockout and flips the direction, so the direction
                // changes only after the 2 seconds have passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick1 = false;
                        isUp1 = false;
                    }
                }, 2000);
            }
        }else {
            if (!isClick1){
                dealWithSort();
                isClick1 = true;
                img_up1.setImageResource(R.drawable.hz_ss2_icon_03);
                sortSum = 1;
                httpGetOrderReport(type,sortSum,sortPrice);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick1 = false;
                        isUp1 = true;
                    }
                }, 2000);
            }
        }
    }

    /**
     * A value of 2 in either sort field is turned into 1 before the sum sort request; other values
     * are left as they are. The re-sorted list starts again from its first page.
     */
    private void dealWithSort() {
        startIndex = 0;
        if (sortSum==2) {
            sortSum=1;
        }
        if (sortPrice==2) {
            sortPrice = 1;
        }
    }

    private void jinhuojine() {
        // Same two-state toggle as jinhuoliang but for sortPrice, without dealWithSort, so sortSum
        // is sent unchanged; it too starts again from the first page.
        if (isUp2){
            if (!isClick2){

                img_up2.setImageResource(R.drawable.hz_xj_icon_03);

                // Restarting at index 0 makes the reply replace the list rather than append to it
                // under the new price order.
                startIndex = 0;
                sortPrice = 0;
                httpGetOrderReport(type,sortSum,sortPrice);
                isClick2 = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick2 = false;
                        isUp2 = false;
                    }
                }, 2000);
            }
        }else {
            if (!isClick2){

                isClick2 = true;
                // The icon shows the direction just requested; `isUp2` flips back to true only
                // when the timer fires.
                img_up2.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortPrice = 1;
                httpGetOrderReport(type,sortSum,sortPrice);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick2 = false;
                        isUp2 = true;
                    }
                }, 2000);
            }
        }

    }


}
