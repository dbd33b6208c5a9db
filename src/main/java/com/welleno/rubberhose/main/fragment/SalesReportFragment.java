/*
 * Shows a paged sales report with four totals and four sortable columns, fetched from the server
 * and reloaded on pull-to-refresh, header taps and a 416 result from the order detail screen.
 * setType stores the report type and four sort values as arguments, and onCreateView reads them,
 * builds the views, wires listeners and asks for the first page. Every request goes through
 * httpGetSalesReport using the shared startIndex and pageSize fields. The handler then parses the
 * JSON reply, updates the totals, and replaces or extends list depending on whether startIndex is
 * 0. Header taps, refresh and the detail result reset startIndex to 0, while scrolling to the
 * bottom advances it by one page, and the sort fields persist so later pages keep the chosen
 * order.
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
import com.welleno.rubberhose.bean.SalesReport;
import com.welleno.rubberhose.main.adapter.SalesReportAdapter;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售报表Fragment
 */
public class SalesReportFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Report type from setType; it is sent unchanged with every request.
     */
    private int type; //报表类型
    /**
     * The four sort values start from the arguments and are then rewritten by header taps and
     * dealWithSort; all four go with every request, so refreshes and later pages keep the last
     * chosen order.
     */
    private int sortSum; // 销售量排序
    private int sortPrice; // 销售额排序
    private int sortProfit; // 毛利排序
    private int sortPercentage; // 毛利率排序

    private SwipeRefreshLayout swipeRefreshLayout; // 下拉刷新布局
    /**
     * Adapter position of the last visible row, updated on every scroll so the idle-state check
     * can tell when the bottom of the list is reached.
     */
    private int lastVisibleItemPosition;

    private RecyclerView recyclerView; // 列表控件
    private SalesReportAdapter adapter; // 销售报表适配器

    private EmptyView emptyView; //  空view

    private TextView mTv_count; //销售量
    private TextView mTv_sumPrice; //销售额
    private TextView mTv_percentage; //毛利率
    private TextView mTv_sumProfit; //毛利

    /**
     * Offset of the next page to request; 0 means a first load or refresh and makes the handler
     * clear list first. It is advanced and rolled back in steps of pageSize - 1.
     */
    private int startIndex = 0;
    /**
     * One row more than is kept per page: a full reply of 11 proves another page exists, its 11th
     * row is dropped and the offset moves by 10, so that row comes back as the first of the next
     * page.
     */
    private int pageSize = 11;

    /**
     * Whether reaching the bottom may start another request; it is cleared while a page request is
     * pending and after a short or empty reply.
     */
    private boolean isRequestData = true;

    /**
     * All rows loaded so far across pages; item clicks read it by adapter position.
     */
    List<SalesReport> list = new ArrayList<>();

    private LinearLayout ll_1, ll_2, ll_3, ll_4;
    private ImageView img_up1, img_up2, img_up3, img_up4;
    /**
     * Per column, isUp picks the value the next tap sends (0 while true, 1 while false) and
     * isClick blocks repeat taps; both change only in a runnable posted 2 seconds after a tap.
     */
    private boolean isUp1 = true, isClick1 = false;
    private boolean isUp2 = true, isClick2 = false;
    private boolean isUp3 = true, isClick3 = false;
    private boolean isUp4 = true, isClick4 = false;

    /**
     * Receives replies to httpGetSalesReport on the main thread, reading the JSON text from the
     * message data under the key result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            Log.e("dev-销售报表", result);
            JSONObject jsonObject = JSON.parseObject(result);
            // Replies with any other what value are parsed and logged but otherwise ignored.
            switch (msg.what) {
                case 1:
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        List<SalesReport> infoList = JSONArray.parseArray(jsonObject.getString("list"), SalesReport.class);

                        String sumNumber = jsonObject.getString("sumNumber");
                        String percentage = jsonObject.getString("percentage");
                        String sumPrice = jsonObject.getString("sumPrice");
                        String sumProfit = jsonObject.getString("profit");
                        DecimalFormat df = new DecimalFormat("#0.00");
                        // percentage must parse as a number; it is shown with two decimals, so 8.5
                        // becomes 8.50%.
                        double percentageDouble = Double.parseDouble(percentage);
                        mTv_count.setText(sumNumber); //销售量
                        mTv_sumPrice.setText("￥ " + sumPrice); //销售额
                        mTv_percentage.setText(df.format(percentageDouble) + "%"); // 毛利率
                        mTv_sumProfit.setText(sumProfit); //毛利

                        if (startIndex == 0) { //第一次加载，或者刷新清除以前的数据
                            list.clear();
                        }
                        // 判断是否请求成功，修改UI
                        if (infoList != null && infoList.size() != 0) { // 有返回值且不为空
                            // Example with pageSize 11: a reply of 7 rows keeps all 7 and stops
                            // paging, while a reply of 11 keeps the first 10 and leaves paging on.
                            if (infoList.size() < pageSize) {// 当返回数据的数量小于每页条数的时候。就关闭上拉加载更多功能
                                list.addAll(infoList);
                                isRequestData = false;
                            } else { // 一页中有很多订单，可以进行上拉加载更多
                                // Drops the extra probe row, which the next request at startIndex
                                // + 10 returns again.
                                infoList.remove(infoList.size() - 1);
                                list.addAll(infoList);
                                isRequestData = true;
                            }
                        } else {
                            // A missing or empty list ends paging, even on a refresh.
                            isRequestData = false;
                        }

                        if (list.size() == 0) { // 判断是否有数据，并设置提示
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        // Hands over the whole accumulated list, not just the rows of this page.
                        adapter.addList(list); // 刷新数据

                        // On success the refresh spinner stops one second later rather than at
                        // once.
                        swipeRefreshLayout.postDelayed(new Runnable() { //刷新动画
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        // A failed page request undoes the 10-row step made on scroll and
                        // re-enables paging, so scrolling to the bottom retries the same page; a
                        // failed first load leaves startIndex at 0.
                        if (startIndex > 0) {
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

    // 传参
    public static SalesReportFragment setType(int type, int sortSum, int sortPrice, int sortProfit, int sortPercentage) {
        // Factory for this fragment: the five values travel in the arguments bundle that
        // onCreateView reads, so the fragment is meant to be built here rather than with the bare
        // constructor.
        SalesReportFragment salesReportFragment = new SalesReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("sortSum", sortSum);
        bundle.putInt("sortPrice", sortPrice);
        bundle.putInt("sortProfit", sortProfit);
        bundle.putInt("sortPercentage", sortPercentage);
        salesReportFragment.setArguments(bundle);
        return salesReportFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sales_report, container, false);
        type = getArguments().getInt("type");
        sortSum = getArguments().getInt("sortSum");
        sortPrice = getArguments().getInt("sortPrice");
        sortProfit = getArguments().getInt("sortProfit");
        sortPercentage = getArguments().getInt("sortPercentage");

        // Views must exist before bindEven attaches listeners to swipeRefreshLayout and
        // recyclerView.
        initRecycleView(view);
        bindEven();
        // The first request starts at offset 0, so the handler clears list before filling it.
        startIndex = 0;
        httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
        return view;
    }

    private void initRecycleView(View view) {
        img_up1 = (ImageView) view.findViewById(R.id.img_up1);
        img_up2 = (ImageView) view.findViewById(R.id.img_up2);
        img_up3 = (ImageView) view.findViewById(R.id.img_up3);
        img_up4 = (ImageView) view.findViewById(R.id.img_up4);
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) view.findViewById(R.id.ll_4);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);

        // The four total labels; the handler sets their text on each successful reply.
        mTv_sumProfit = (TextView) view.findViewById(R.id.textView6);
        mTv_percentage = (TextView) view.findViewById(R.id.textView12);
        mTv_count = (TextView) view.findViewById(R.id.textView7);
        mTv_sumPrice = (TextView) view.findViewById(R.id.textView14);

        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme)); // 刷新中的颜色变换，设置一种就是一直不变色
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView1);
        adapter = new SalesReportAdapter(getActivity());
        recyclerView.setAdapter(adapter); //设置适配器
        // A LinearLayoutManager is required here because onScrolled casts the layout manager to
        // that type.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListen(new SalesReportAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) { // 点击跳转
                // id must be a decimal integer string, since Integer.parseInt throws otherwise;
                // request code 2 marks this launch.
                String id = list.get(positon).getId();
                Intent intent = new Intent(getActivity(), SellListOrderDetailActivity.class);
                intent.putExtra("orderId", Integer.parseInt(id));
                intent.putExtra("tttype", "报表的销售单详情");
                intent.putExtra("name", "销售单详情");
                startActivityForResult(intent, 2);
            }
        });

        emptyView = new EmptyView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*根据相应code去处理返回的结果*/
        switch (resultCode) {
            // Only the result code is checked, not the request code; a 416 returned from the
            // detail screen reloads the report from its first page with the current sort.
            case 416:
                Log.e("dev", "销售报表");
                startIndex = 0;
                httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
                break;
            default:
                break;
        }
    }

    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { //下拉刷新
                swipeRefreshLayout.setRefreshing(true);
                // Resetting the offset makes the handler replace the rows instead of appending to
                // them.
                startIndex = 0;
                httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager(); //得到布局管理器，用来查找屏幕上的东西
                int visibleItemCount = layoutManager.getChildCount(); //得到当前屏幕显示的item数量，因为查找在屏幕上的元素
                int totalItemCount = layoutManager.getItemCount(); //得到布局管理器管理的view总数，用来看滚动的长度，判断是否显示最后一个元素
                // Loads more only when scrolling has stopped, at least one row is on screen,
                // paging is allowed, and the last visible row is the adapter's last item.
                if (isRequestData && visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) { //判断是否滚到底且还有更多数据
                    // Cleared at once so further idle events do not request the same page again
                    // before its reply arrives.
                    isRequestData = false;
                    // Moves by 10, not 11, because the previous page's 11th row was dropped and
                    // must be fetched again.
                    startIndex = startIndex + (pageSize - 1);
                    httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager(); //得到布局管理器，用来查找屏幕上的东西
                // linearLayout布局，就用线性的布局管理器，如果是网格布局或者瀑布流布局，就用网格布局管理器
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition(); //得到屏幕中最后一个子view的位置（position）
            }
        });
    }

    public void httpGetSalesReport(int type, int sortSum, int sortPrice, int sortProfit, int sortPercentage) {
        Log.e("dev", "id=" + loginuser.getId() + "=type=" + type + "==sortSum=" + sortSum + "=sortPrice=" + sortPrice + "=sortProfit=" + sortProfit + "=sortPercentage=" + sortPercentage);
        // Each call reads the shared startIndex and pageSize fields, so callers set startIndex
        // first; the 1 before handler matches the only case the handler's switch acts on.
        NetworkUtilsHYY.httpGetSalesReport(getActivity(), loginuser.getId(), loginuser.getToken(), type, sortSum, sortPrice, sortProfit, sortPercentage,
                loginuser.getRoleApp(), startIndex, pageSize, 1, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_1://毛利
                maoli();
                break;
            case R.id.ll_2://毛利率
                maolilv();
                break;
            case R.id.ll_3://销售量

                xiaoshouliang();
                break;
            case R.id.ll_4://销售额

                xiaoshoue();
                break;
        }
    }

    /**
     * Toggles the profit sort: while isUp1 holds, a tap sends sortProfit 0 with the hz_xj icon,
     * otherwise it sends 1 with the hz_ss2 icon, after dealWithSort has reset the other columns
     * and the offset. The direction flips and taps are accepted again only 2 seconds later, so
     * taps within that window are ignored.
     */
    private void maoli() {
        if (this.isUp1) {
            if (!this.isClick1) {
                // Runs before the tapped column is written, so dealWithSort never turns this
                // column's new value into something else.
                dealWithSort();
                img_up1.setImageResource(R.drawable.hz_xj_icon_03);
                sortProfit = 0;
                httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
                this.isClick1 = true;
                // A new Handler on the main thread re-enables the header after 2 seconds and makes
                // the next tap send 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SalesReportFragment.this.isClick1 = false;
                        SalesReportFragment.this.isUp1 = false;
                    }
                }, 2000);
            }
        } else if (!this.isClick1) {
            dealWithSort();
            this.isClick1 = true;
            img_up1.setImageResource(R.drawable.hz_ss2_icon_03);
            sortProfit = 1;
            httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
            // After 2 seconds the header is enabled again and the next tap sends 0.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SalesReportFragment.this.isClick1 = false;
                    SalesReportFragment.this.isUp1 = true;
                }
            }, 2000);
        }
    }

    private void dealWithSort() {
        // Runs before each sort request: any column still at 2 (for example from setType) is sent
        // as 1, while columns set to 0 by a header tap stay 0. The re-sorted list starts again
        // from its first page.
        startIndex = 0;
        // Example: with 2, 2, 2, 2 from setType and a first tap on the ll_1 header, the request
        // carries sortSum 1, sortPrice 1 and sortPercentage 1, and maoli then sets sortProfit to
        // 0.
        if (sortSum == 2) {
            sortSum = 1;
        }
        if (sortPrice == 2) {
            sortPrice = 1;
        }
        if (sortProfit == 2) {
            sortProfit = 1;
        }
        if (sortPercentage == 2) {
            sortPercentage = 1;
        }
    }

    /**
     * Same two-state toggle as maoli, driving sortPercentage through isUp2, isClick2 and img_up2.
     */
    private void maolilv() {
        if (this.isUp2) {
            if (!this.isClick2) {
                dealWithSort();
                img_up2.setImageResource(R.drawable.hz_xj_icon_03);
                sortPercentage = 0;
                httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
                this.isClick2 = true;
                // Locks the percentage header for 2 seconds, then flips it so the next tap sends
                // 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SalesReportFragment.this.isClick2 = false;
                        SalesReportFragment.this.isUp2 = false;
                    }
                }, 2000);
            }
        } else if (!this.isClick2) {
            dealWithSort();
            this.isClick2 = true;
            img_up2.setImageResource(R.drawable.hz_ss2_icon_03);
            sortPercentage = 1;
            httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SalesReportFragment.this.isClick2 = false;
                    SalesReportFragment.this.isUp2 = true;
                }
            }, 2000);
        }
    }

    /**
     * Same two-state toggle as maoli, driving sortSum through isUp3, isClick3 and img_up3.
     */
    private void xiaoshouliang() {
        if (this.isUp3) {
            if (!this.isClick3) {
                dealWithSort();
                img_up3.setImageResource(R.drawable.hz_xj_icon_03);
                sortSum = 0;
                httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
                this.isClick3 = true;
                // Locks the quantity header for 2 seconds, then flips it so the next tap sends 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SalesReportFragment.this.isClick3 = false;
                        SalesReportFragment.this.isUp3 = false;
                    }
                }, 2000);
            }
        } else if (!this.isClick3) {
            dealWithSort();
            this.isClick3 = true;
            img_up3.setImageResource(R.drawable.hz_ss2_icon_03);
            sortSum = 1;
            httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SalesReportFragment.this.isClick3 = false;
                    SalesReportFragment.this.isUp3 = true;
                }
            }, 2000);
        }
    }

    /**
     * Same two-state toggle as maoli, driving sortPrice through isUp4, isClick4 and img_up4.
     */
    private void xiaoshoue() {
        if (this.isUp4) {
            if (!this.isClick4) {
                dealWithSort();
                img_up4.setImageResource(R.drawable.hz_xj_icon_03);
                sortPrice = 0;
                httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
                this.isClick4 = true;
                // Locks the amount header for 2 seconds, then flips it so the next tap sends 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SalesReportFragment.this.isClick4 = false;
                        SalesReportFragment.this.isUp4 = false;
                    }
                }, 2000);
            }
        } else if (!this.isClick4) {
            dealWithSort();
            this.isClick4 = true;
            img_up4.setImageResource(R.drawable.hz_ss2_icon_03);
            sortPrice = 1;
            httpGetSalesReport(type, sortSum, sortPrice, sortProfit, sortPercentage);
            // After 2 seconds the header is enabled again and the next tap sends sortPrice 0.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SalesReportFragment.this.isClick4 = false;
                    SalesReportFragment.this.isUp4 = true;
                }
            }, 2000);
        }
    }
}
