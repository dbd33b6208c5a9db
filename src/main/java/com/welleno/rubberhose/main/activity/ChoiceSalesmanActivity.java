/*
 * Lists salesmen fetched page by page, with pull-to-refresh and load-more on reaching the bottom.
 * Returns the picked salesman's id and name to the caller with result code 21. startIndex,
 * isRequestData and isLoading are shared by httpGetSalesMan, the refresh and scroll listeners, and
 * handler. A request sets isLoading, and each reply clears it and decides whether more pages
 * exist. Each request asks for pageSize rows but keeps one fewer, using the extra row only to
 * detect that another page follows.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.ChooseSalesmanInfo;
import com.welleno.rubberhose.main.adapter.SalesmanAdapter;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择业务员
 */
public class ChoiceSalesmanActivity extends BaseActivity implements View.OnClickListener {

    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private SalesmanAdapter customerAdapter;
    private List<ChooseSalesmanInfo> list = new ArrayList<>();

    /**
     * Set on every scroll by onScrolled, then compared in onScrollStateChanged against the last
     * adapter position to detect reaching the bottom.
     */
    private int lastVisibleItemPosition;
    /**
     * Offset of the next request. It moves in steps of pageSize - 1 (10), not pageSize, because
     * that is how many rows a full reply keeps.
     */
    public int startIndex = 0;
    /**
     * Rows asked for per request, one more than are kept from a full reply; see handler.
     */
    private int pageSize = 11;
    private boolean isRequestData = true;//是否有更多数据请求
    private boolean isLoading = false;//是否有请求正在进行
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void findViewByIDS() {

        // Views and listeners are set up before the first request, because its reply uses
        // swipeRefreshLayout and customerAdapter.
        initRecyclerView();
        bindEven();

        httpGetSalesMan();//网络请求

        RelativeLayout rl_confirm = (RelativeLayout) findViewById(R.id.top_rl_confirm);
        rl_confirm.setOnClickListener(this);
        rl_confirm.setVisibility(View.VISIBLE);
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.top_tv_title);
        TextView tv_confirm = (TextView) findViewById(R.id.top_tv_confirm);
        tv_confirm.setText("确定");
        tv_title.setText("选择业务员");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_salesman);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_confirm:
                //关闭当前页面

                if (customerAdapter.mpos < 0 || customerAdapter.mpos >= list.size()) {
                    break;
                }
                Intent i = new Intent();
                i.putExtra("salesmanUserId", list.get(customerAdapter.mpos).getId());
                i.putExtra("name", list.get(customerAdapter.mpos).getName());
                setResult(21, i);
                finish();
                break;
        }
    }


    private void initRecyclerView() {
        //内拉刷新控件
        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(this, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        customerAdapter = new SalesmanAdapter(this);
        recyclerView.setAdapter(customerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = new EmptyView(this);
    }

    /**
     * 网络请求
     */
    public void httpGetSalesMan() {
        // Marks a request in flight so the scroll listener will not start another one; handler
        // clears the flag on every reply.
        isLoading = true;
        NetworkUtilsHYY.httpGetSalesMan(ChoiceSalesmanActivity.this, loginuser.getId(), loginuser.getToken(), startIndex, pageSize, 1, handler);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            Log.e("huang-销售报表-选择业务员", result);
            JSONObject jsonObject = JSON.parseObject(result);
            // Cleared before the what switch, so even a message with an unhandled what releases
            // the loading guard.
            isLoading = false;
            switch (msg.what) {
                case 1://业务员列表
                    if (jsonObject.getBoolean("success")) {
                        List<ChooseSalesmanInfo> mOfflineInfos = JSONArray.parseArray(jsonObject.getString("list"), ChooseSalesmanInfo.class);
                        // A request from offset 0, either the first load or a pull-to-refresh,
                        // replaces the old rows. The clear happens only on success, so a failed
                        // refresh keeps the previous list.
                        if (startIndex == 0) {
                            list.clear();
                        }
                        if (mOfflineInfos != null && mOfflineInfos.size() != 0) {
                            // Worked example with pageSize 11. The first reply at startIndex 0
                            // returns 11 rows; the last is dropped, 10 are kept and isRequestData
                            // stays true. Scrolling to the end moves startIndex to 10. A reply of
                            // 4 rows is kept whole, giving 14 rows and stopping further loads. A
                            // null or empty array also ends paging.
                            if (mOfflineInfos.size() < pageSize) {
                                list.addAll(mOfflineInfos);
                                isRequestData = false;
                            } else {
                                mOfflineInfos.remove(mOfflineInfos.size() - 1);
                                list.addAll(mOfflineInfos);
                                isRequestData = true;
                            }
                        } else {
                            isRequestData = false;
                        }
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        customerAdapter.addList(list);
                        // On success the refresh spinner is hidden after a one-second delay; on
                        // failure it is hidden at once below.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        // Undoes the load-more step of pageSize - 1, so the same page is requested
                        // again next time; a failure at offset 0 needs no rollback.
                        if (startIndex > 0) {
                            startIndex = startIndex - (pageSize - 1);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtils.shortToast(ChoiceSalesmanActivity.this, "请检查网络");
                    }
                    break;
            }
        }
    };

    private void bindEven() {
        // Pull-to-refresh restarts from offset 0 without checking isLoading.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                startIndex = 0;
                httpGetSalesMan();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();
                // Load-more fires only when scrolling stops with the last adapter item visible,
                // more pages are expected and no request is pending. For example, with 10 rows
                // shown, lastVisibleItemPosition must equal 9.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition == totalItemCount - 1
                        && isRequestData && !isLoading) {
                    startIndex = startIndex + pageSize - 1;
                    httpGetSalesMan();
                }
            }

            private int totalItemCount;
            private int visibleItemCount;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast holds because initRecyclerView installs a LinearLayoutManager.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        });
    }
}
