/*
 * Shows a paged list of sales orders for one region, fetched from the server by order type,
 * province, city and area. onCreateView reads the arguments, wires the list and loads the first
 * page. Pull-to-refresh and a return code from the detail screen reload from offset zero, and
 * scrolling to the bottom loads the next page. The Handler merges each JSON reply into the shared
 * list that the adapter and click listener read. Each request asks for one more record than it
 * keeps, which shows whether another page exists.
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
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

//type=0 销售单   type=1自由销售单
public class AreaSummaryDetailFragment extends BaseFragment {


    /**
     * Order type from the arguments: 0 opens details as a sales order, any other value as a free
     * sales order.
     */
    private int type;
    private String province;
    private String city;
    private String area;
    private RecyclerView recyclerView;
    private SalesmanSummaryDetailAdapter adapter;

    /**
     * Factory that stores the filters in the argument Bundle. onCreateView reads them back with
     * getArguments(), so a fragment built without this method has no Bundle and fails there.
     */
    public static AreaSummaryDetailFragment setType(int type, String province,String city,String area) {
        AreaSummaryDetailFragment fragment = new AreaSummaryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("province", province);
        bundle.putString("city", city);
        bundle.putString("area", area);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Offset sent with each request. It moves by pageSize - 1 per page, is rolled back on a failed
     * page and is set to 0 on reload, which also makes the next reply clear the list.
     */
    public int startIndex = 0; //起始位置
    /**
     * One more than the rows kept per page. With 11, a full reply of 11 keeps 10 and the next page
     * starts 10 further on.
     */
    private int pageSize = 11;   //每页显示的记录数

    /**
     * Kept current by onScrolled so the idle-state check can tell whether the last row is on
     * screen.
     */
    private int lastVisibleItemPosition;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyView emptyView;
    /**
     * 是否继续更新数据
     */
    private boolean isRequestData = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salesman_detail_summary1, container, false);
        // These fields must be set before the first load, because each later request reuses them.
        type = getArguments().getInt("type");
        province= getArguments().getString("province");
        city= getArguments().getString("city");
        area= getArguments().getString("area");


        initRecycleView(view);

        bindEven();

        GetAreaSummaryDetail(type, province, city,area);

        return view;
    }

    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                startIndex = 0;
                GetAreaSummaryDetail(type, province, city,area);
            }
        });


        //RecyclerView滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // Pages only when scrolling has stopped, the last row is visible and isRequestData
                // allows it. isRequestData is false after a final page or while a request is in
                // flight.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1 && isRequestData) {  //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才++

                    // Cleared before sending so repeated idle events can't start duplicate loads.
                    // The response sets it again.
                    isRequestData = false;
                    // Steps past the 10 rows kept from the last full page. For example, offset 0
                    // becomes 10.
                    startIndex += pageSize - 1;
                    GetAreaSummaryDetail(type, province, city,area);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 初始化绑定RecyclerView
     *
     * @param view
     */
    private void initRecycleView(View view) {
        //SwipeRefreshLayout下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));//设置进度圈的颜色
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView1);
        adapter = new SalesmanSummaryDetailAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //点击监听
        adapter.setOnItemClickListen(new SalesmanSummaryDetailAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                // Reads the fragment's own list, which is the same list handed to the adapter, so
                // positions match. The id must parse as an int, or parseInt throws.
                String id = list.get(positon).getId();
                if (type == 0) {  //销售单
                    Intent i2 = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    i2.putExtra("orderId", Integer.parseInt(id));

                    i2.putExtra("name", "销售单详情");
                    i2.putExtra("tttype", "报表的销售单详情");

                    // The request codes 2 and 4 differ by type, but onActivityResult only checks
                    // resultCode.
                    startActivityForResult(i2, 2);
                } else {  //自由销售单详情
                    Intent i2 = new Intent(getActivity(), SellListOrderDetailActivity.class);
                    i2.putExtra("orderId", Integer.parseInt(id));
                    i2.putExtra("name", "自由销售单详情");
                    i2.putExtra("tttype", "报表的销售单详情");
                    startActivityForResult(i2, 4);//自由
                }
            }
        });
        //列表为空的时候
        emptyView = new EmptyView(view);
    }


    //监听返回值

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 416 from either detail screen reloads the list from the first page.
        switch (resultCode) {
            case 416:
                Log.e("huang", "销售单和自由销售单");
                startIndex = 0;
                GetAreaSummaryDetail(type, province, city, area);
                break;
        }
    }

    public void GetAreaSummaryDetail(int type, String province, String city, String area) {
        Log.e("huang","id="+loginuser.getId()+"=type="+type+"==province=="+province);
        // Sends the current offset and page size. The reply comes back through the handler field.
        NetworkUtilsHYY.httpGetAreaDetailSummary(getActivity(), loginuser.getId(), loginuser.getToken(), type, province, city,area, startIndex, pageSize, 1, handler);
    }

    /**
     * Rows gathered so far across all pages. It is cleared when a reply arrives with startIndex 0.
     */
    List<SalesmanSummaryDetailInfo> list = new ArrayList<>();//获取列表
    /**
     * Created with no Looper argument, so it handles messages on the thread that builds the
     * fragment. Only messages whose what is 1 are acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            Log.e("huang-销售报表-区域汇总明细", result);

            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        List<SalesmanSummaryDetailInfo> list1 = JSONArray.parseArray(jsonObject.getString("list"), SalesmanSummaryDetailInfo.class);
                        // A reload or first load replaces the rows instead of appending to them.
                        if (startIndex == 0) {  //清空

                            list.clear();
                        }

                        if (list1 != null && list1.size() != 0) {
                            // Fewer than 11 rows means there is no further page. All rows are kept
                            // and paging stops.
                            if (list1.size() < pageSize) {  //说明已经是最后一页了
                                list.addAll(list1);
                                isRequestData = false;
                            } else {
                                // A full reply of 11 includes one row from the next page. Dropping
                                // it keeps 10, and that next page will fetch it again.
                                list1.remove(list1.size() - 1);  //去掉多取的最后一条
                                list.addAll(list1);
                                isRequestData = true;
                            }

                        } else {
                            // An empty or missing list also ends paging.
                            isRequestData = false;
                        }


                        // Checked on the merged list, so an empty later page still shows earlier
                        // rows.
                        if (list.size() == 0) { //0条数据时显示空视图
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }

                        // The whole merged list is passed each time, not only the new page.
                        adapter.addList(list);


                        // On a successful response the spinner stops after a one-second
                        // delay.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false); //取消下拉刷新
                            }
                        }, 1000);

                    } else {
                        // Undoes the offset step made when paging, so the same page can be
                        // requested again. For example, offset 10 goes back to 0. On the first
                        // page the offset stays 0.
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
}
