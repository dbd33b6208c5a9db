/*
 * Shows a paged list of supplier summary detail rows loaded from the network, with
 * pull-to-refresh, load-more on scroll, and a tap on a row opening its purchase order detail
 * screen. Arguments stored by setType are read in onCreateView, which builds the list, wires the
 * listeners and asks for the first page. Every request goes through GetSupplyDetailSummary, and
 * its reply comes back on the handler as message 1. The handler, the scroll listener, the refresh
 * listener and onActivityResult all share startIndex, isRequestData and list to keep paging
 * consistent.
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
import com.welleno.rubberhose.main.adapter.SupplierSummaryDetailAdapter;
import com.welleno.rubberhose.me.activity.StockOrderDetailActivity;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class SupplierSummaryDetailFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Written by onScrolled and read when scrolling stops, so it always holds the last position
     * seen during the latest scroll.
     */
    private int lastVisibleItemPosition;
    private SupplierSummaryDetailAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only after a full page arrived and while no load-more request is pending; it gates the
     * scroll-triggered load.
     */
    private boolean isRequestData = true;
    private int type,sellerId;
    private String ttype;
    private EmptyView emptyView;
    /**
     * Rows gathered across all loaded pages; item clicks index into it, so its order must match
     * what the adapter shows.
     */
    List<SalesmanSummaryDetailInfo> list = new ArrayList<>();

    //加载数据控制
    private int startIndex = 0;
    /**
     * One more row than is kept per page: a full reply of 11 means more data exists, and only 10
     * are shown.
     */
    private int pageSize = 11;

    /**
     * Arguments must come from here, because onCreateView reads all three keys from getArguments()
     * without a null check.
     */
    public static SupplierSummaryDetailFragment setType(int type, int sellerId, String ttype) {
        SupplierSummaryDetailFragment fragment = new SupplierSummaryDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("sellerId", sellerId);
        args.putString("ttype",ttype);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suppl_detail_summary, container, false);
        type = getArguments().getInt("type");
        sellerId = getArguments().getInt("sellerId");
        ttype = getArguments().getString("ttype");

        initRecycleView(view);
        // initRecycleView must run first, since bindEven attaches listeners to the views it
        // creates.
        bindEven();  GetSupplyDetailSummary(type, sellerId, ttype);
        return view;
    }


    private void initRecycleView(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(v, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));

        recyclerView = (RecyclerView) v.findViewById(R.id.recycleView1);
        adapter = new SupplierSummaryDetailAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter.setOnItemClickListen(new SupplierSummaryDetailAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View v, int positon) {
                String id = list.get(positon).getId();
                Intent i = new Intent(getActivity(), StockOrderDetailActivity.class);
                // The id is parsed as an int, so a non-numeric id throws NumberFormatException
                // here.
                i.putExtra("orderId", Integer.parseInt(id));
                i.putExtra("name", "进货单详情");
                i.putExtra("tttype", "报表的进货单详情");
                // onActivityResult switches only on the result code, so this request code 2 is not
                // checked there.
                startActivityForResult(i, 2);
            }
        });

        emptyView = new EmptyView(v);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // Result 418 from the detail screen reloads from the first page, which replaces the
            // list.
            case 418:
                //重新加载第一页
                startIndex = 0;
                GetSupplyDetailSummary(type, sellerId, ttype);
                break;
        }
    }


    //下拉刷新，上滑刷新,操作控制
    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                startIndex = 0;
                GetSupplyDetailSummary(type, sellerId, ttype);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // Loads the next page only while more rows exist and none is on its way, after
                // scrolling stops with the last item visible. An empty list has no children and
                // never triggers it.
                if (isRequestData && visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {
                    //检测是否加载更多数据
                    isRequestData = false;
                    // Advances by 10, the number of rows kept from a full page, e.g. 0 then 10
                    // then 20.
                    startIndex = startIndex + (pageSize - 1);
                    GetSupplyDetailSummary(type, sellerId, ttype);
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

    /**
     * Created without a Looper, so it handles messages on the thread that built the fragment,
     * where touching the views is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String result = b.getString("result");
            Log.e("dev-销售报表-供应商汇总明细", result);

            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    boolean data1 = jsonObject.getBoolean("success");
                    if (data1) {
                        List<SalesmanSummaryDetailInfo> list1 = JSONArray.parseArray(
                                jsonObject.getString("list"), SalesmanSummaryDetailInfo.class);

                        // Only a first-page load, after refresh or a 418 result, discards earlier
                        // rows; later pages append.
                        if (startIndex == 0)
                            list.clear();
                        // An empty or short page ends paging. For example, a reply of 4 rows keeps
                        // all 4 and stops further loads.
                        if (list1 == null || list1.size() == 0) {
                            isRequestData = false;
                        } else if (list1.size() < pageSize) {
                            list.addAll(list1);
                            isRequestData = false;
                        } else {
                            // A full page of 11 drops its last row, because that row only signals
                            // that more exist. The next page starts at that row.
                            list1.remove(list1.size() - 1);
                            list.addAll(list1);
                            isRequestData = true;
                        }

                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        // The adapter receives the whole accumulated list each time, not only the
                        // new page.
                        adapter.addList(list);

                        // The spinner is hidden one second later rather than at once.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);

                    } else {
                        // A failed load-more undoes the advance made by the scroll listener, e.g.
                        // 10 back to 0, and re-enables loading so the same page can be retried.
                        if (startIndex > 0) {
                            startIndex = startIndex - (pageSize - 1);
                            isRequestData = true;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtils.shortToast(getActivity(), "请检查网络");
                    }
                    break;
            }
        }
    };

    public void GetSupplyDetailSummary(int orderPayment, int sellerId,String ttype) {
        Log.e("dev", "id=" + loginuser.getId() + "=orderPayment=" + orderPayment + "==sellerId==" + sellerId);
        // The trailing 1 is the message what value that the handler's case 1 expects.
        NetworkUtilsHYY.httpGetSupplyDetailSummary(getActivity(), loginuser.getId(), loginuser.getToken(), orderPayment, sellerId, ttype, startIndex, pageSize, 1, handler);
    }

}
