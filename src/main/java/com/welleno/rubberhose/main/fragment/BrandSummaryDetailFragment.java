/*
 * Shows one brand's summary detail rows in a paged RecyclerView, with pull-to-refresh and
 * load-more on scroll, and opens a sales-order or stock-order detail screen when a row is tapped.
 * The type, brandId and userType arguments are fixed when the fragment is built and reused for
 * every request. Each request passes the current startIndex and pageSize to NetworkUtilsHYY along
 * with handler, which merges the returned rows into the shared list, updates the empty view and
 * sets isRequestData to allow or stop the next page. The first view creation, a pull-to-refresh,
 * and a return from a detail screen with result code 416 or 418 each restart from startIndex 0.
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
import com.welleno.rubberhose.me.activity.StockOrderDetailActivity;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class BrandSummaryDetailFragment extends BaseFragment {

    private SalesmanSummaryDetailAdapter adapter;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    /**
     * Offset of the first row to request; each later page starts pageSize - 1 further on, because
     * the extra row of a full page is dropped and fetched again as the next page's first row.
     */
    public int startIndex = 0;
    /**
     * Eleven rows are asked for but at most ten are kept; getting the eleventh only shows that
     * another page exists.
     */
    private int pageSize = 11;
    /**
     * Gate for load-more, set to true by the handler only after a full page or a failed next-page
     * request.
     */
    private boolean isRequestData = true;
    private int type;
    private int brandId;
    private int userType;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Factory that stores the three ids in the arguments bundle for onCreateView to read back;
     * with the plain constructor getArguments() is null and onCreateView would throw.
     */
    public static BrandSummaryDetailFragment setType(int type, int brandId, int userType) {
        BrandSummaryDetailFragment fragment = new BrandSummaryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("brandId", brandId);
        bundle.putInt("userType", userType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salesman_detail_summary1, container, false);
        type = this.getArguments().getInt("type");
        brandId = this.getArguments().getInt("brandId");
        userType = this.getArguments().getInt("userType");

        // initRecycleView must run before bindEven, which attaches listeners to the
        // swipeRefreshLayout and recyclerView fields it assigns.
        initRecycleView(view);
        bindEven();
        GetBrandSummaryDetail(type, brandId, userType);
        return view;
    }

    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Restarting at 0 makes the handler clear the list before adding the first page.
                startIndex = 0;
                GetBrandSummaryDetail(type, brandId, userType);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();//屏幕内item数量
                int totalItemCount = layoutManager.getItemCount();//item总数量
                //当页面可滑动的时候并且滑动状态为停止时
                if (isRequestData && visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {
                    // Cleared at once so that more idle events at the bottom don't start a second
                    // request while this one is pending.
                    isRequestData = false;
                    // Example: after the first page (startIndex 0, eleven rows, ten kept) the
                    // offset becomes 0 + 11 - 1 = 10, the row that was dropped.
                    startIndex = startIndex + pageSize - 1;
                    GetBrandSummaryDetail(type, brandId, userType);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stored on every scroll so onScrollStateChanged can compare it with the item
                // count; the cast relies on the LinearLayoutManager set in initRecycleView.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                //获取屏幕最后一个可见得item
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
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
        // Type 0 or 1 with userType 0 opens SellListOrderDetailActivity with request code 2 or 3;
        // with userType 1 it opens StockOrderDetailActivity with code 4 or 5; any other
        // combination does nothing.
        adapter.setOnItemClickListen(new SalesmanSummaryDetailAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                // The position indexes this fragment's list, and the id must hold an integer text,
                // since Integer.parseInt throws NumberFormatException otherwise.
                String id = list.get(positon).getId();
                if (type == 0 && userType == 0) {//销售单
                    Intent i = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    i.putExtra("orderId", Integer.parseInt(id));
                    i.putExtra("tttype", "报表的销售单详情");
                    i.putExtra("name", "销售单详情");
                    startActivityForResult(i, 2);
                } else if (1 == type && userType == 0) {//自由销售单
                    Intent i = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    i.putExtra("orderId", Integer.parseInt(id));
                    i.putExtra("name", "自由销售单详情");
                    i.putExtra("tttype", "报表的销售单详情");
                    startActivityForResult(i, 3);
                } else if (type == 0 && 1 == userType) {//进货单
                    Intent i = new Intent(getActivity(), StockOrderDetailActivity.class);
                    i.putExtra("orderId", Integer.parseInt(id));
                    i.putExtra("name", "进货单详情");
                    i.putExtra("tttype", "报表的进货单详情");
                    startActivityForResult(i, 4);
                } else if (1 == type && 1 == userType) {
                    Intent i = new Intent(getActivity(), StockOrderDetailActivity.class);
                    i.putExtra("orderId", Integer.parseInt(id));
                    i.putExtra("name", "自由进货单详情");
                    i.putExtra("tttype", "报表的销售单详情");
                    startActivityForResult(i, 5);
                }
            }
        });
        emptyView = new EmptyView(view);
    }

    /*当再query或者保存成功后。调接口分页重新请求第一页数据并刷新不做逐个数据刷新*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any screen started here that finishes with 416 or
        // 418 reloads the first page whatever its request code.
        switch (resultCode) {
            case 416:
            case 418:
                startIndex = 0;
                GetBrandSummaryDetail(type, brandId, userType);
                break;
            default:
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same names, while startIndex and pageSize are read
     * from the fields, so callers set startIndex before calling.
     */
    public void GetBrandSummaryDetail(final int type, int brandId, int userType) {
        Log.e("tester", "id=" + loginuser.getId() + "=type=" + type + "==brandId==" + brandId);
        NetworkUtilsHYY.httpGetBrandDetailSummary(getActivity(), loginuser.getId(),
                loginuser.getToken(), type, brandId, userType, startIndex, pageSize, 1, handler);
    }

    /**
     * Rows gathered across all loaded pages; cleared only when a successful reply arrives while
     * startIndex is 0.
     */
    List<SalesmanSummaryDetailInfo> list = new ArrayList<>();
    /**
     * Written by onScrolled and read by onScrollStateChanged to tell whether the bottom row is
     * showing.
     */
    private int lastVisibleItemPosition;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message is expected to carry the raw JSON reply under "result"; it is parsed
            // before the switch, and only what 1 is handled.
            String result = msg.getData().getString("result");
            Log.e("tester-销售-进货--报表-品牌汇总明细", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        List<SalesmanSummaryDetailInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), SalesmanSummaryDetailInfo.class);
                        if (startIndex == 0) {
                            list.clear();
                        }
                        // An empty reply stops further loading; if the list is then empty too, the
                        // notice below is shown.
                        if (infoList == null || infoList.size() == 0) {
                            isRequestData = false;
                        } else {
                            // A short page is kept whole and ends loading; for example seven rows
                            // at startIndex 10 give 17 rows in all and no further requests.
                            if (infoList.size() < pageSize) {
                                list.addAll(infoList);
                                isRequestData = false;
                            } else {
                                // A full page of eleven loses its last row, which comes back as
                                // the first row of the next request, and loading stays allowed.
                                infoList.remove(infoList.size() - 1);
                                list.addAll(infoList);
                                isRequestData = true;
                            }
                        }
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        // The whole gathered list is passed each time, not only the rows from this
                        // reply.
                        adapter.addList(list);
                        //刷新完成
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // On success the refresh spinner is hidden after one second; on
                                // failure it is hidden at once.
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        ToastUtils.shortToast(getActivity(), "请检查网络");
                        // A failed next page rolls startIndex back by pageSize - 1 (10 back to 0,
                        // say) and re-enables loading, so scrolling to the bottom again retries
                        // the same page.
                        if (startIndex > 0) {
                            startIndex = startIndex - (pageSize - 1);
                            isRequestData = true;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
            }
        }
    };
}
