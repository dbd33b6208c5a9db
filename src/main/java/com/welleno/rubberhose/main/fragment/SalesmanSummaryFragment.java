/*
 * Shows a paged, sortable list of salesman summary rows with totals above it, loaded from the
 * server through NetworkUtilsHYY. The setType factory stores the filter and sort values as
 * arguments. onCreateView copies them into fields, wires the views and listeners, and sends the
 * first request. Every load goes through GetSalesManSummary, which reads the shared startIndex and
 * pageSize, and the reply reaches handler, which updates the totals, fills list and uses
 * isRequestData to decide whether scrolling may fetch more. Pull-to-refresh and the four header
 * toggles set startIndex back to 0, so the next reply replaces the list instead of extending it.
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
import com.welleno.rubberhose.bean.SalesmanSummaryInfo;
import com.welleno.rubberhose.main.activity.SalesmanSummaryDetailActivity;
import com.welleno.rubberhose.main.adapter.SalesmanSummaryAdapter;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.LatestRequests;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself so the four sort headers share one onClick dispatch.
 */
public class SalesmanSummaryFragment extends BaseFragment implements View.OnClickListener {

    private int type;
    private RecyclerView recyclerView;
    private SalesmanSummaryAdapter adapter;
    public int salesmanUserId;
    public String endTime;
    public String startTime;
    public int sortSum;
    public int sortPrice;
    public int sortProfit;
    public int sortPercentage;
    private int userType = 0;
    public int startIndex = 0;
    /**
     * Each request asks for 11 rows but only 10 are kept. The eleventh row tells the handler that
     * another page exists, so the offset advances by pageSize - 1.
     */
    private int pageSize = 11;
    /**
     * Written by onScrolled on every scroll and read when scrolling stops, to tell whether the
     * last row is on screen.
     */
    private int lastVisibleItemPosition;
    private final LatestRequests latestRequests = new LatestRequests();
    private TextView mTv_sumProfit;
    private TextView mTv_percentage;
    private TextView mTv_sumPrice;
    private TextView mTv_count;
    private LinearLayout ll_1, ll_2, ll_3, ll_4;
    private ImageView img_up1, img_up2, img_up3, img_up4;
    private EmptyView emptyView;
    /**
     * Sort direction per column: false means the next tap sends the flag value 1, true means it
     * sends 0. Each flag flips only at the end of the 2-second delay in its toggle method.
     */
    private boolean isUp1, isUp2, isUp3, isUp4;
    /**
     * Set while a column's toggle is inside its 2-second lock; taps on that column are ignored
     * until it clears.
     */
    private boolean isClick1, isClick2, isClick3, isClick4;
    private SwipeRefreshLayout swipeRefreshLayout;


    public SalesmanSummaryFragment() {
    }


    /**
     * Packs the filters and the starting sort flags into the fragment arguments, and onCreateView
     * reads each key back by the same name. The order of sortPrice and sortProfit here differs
     * from the parameter order of GetSalesManSummary.
     */
    public static SalesmanSummaryFragment setType(int type, int sortSum, int sortPrice, int sortProfit, int sortPercentage, int salesmanUserId,String startTime,String endTime) {
        SalesmanSummaryFragment f = new SalesmanSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("sortSum", sortSum);
        bundle.putInt("sortPrice", sortPrice);
        bundle.putInt("sortProfit", sortProfit);
        bundle.putInt("sortPercentage", sortPercentage);
        bundle.putInt("salesmanUserId", salesmanUserId);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salesman_detail_summary, container, false);
        // getArguments() is used without a null check, so the fragment must be built through
        // setType. A missing int key reads as 0 and a missing string key reads as null.
        type = getArguments().getInt("type");
        sortSum = getArguments().getInt("sortSum");
        sortPrice = getArguments().getInt("sortPrice");
        sortProfit = getArguments().getInt("sortProfit");
        sortPercentage = getArguments().getInt("sortPercentage");
        salesmanUserId = getArguments().getInt("salesmanUserId");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");
        // The views must be bound before bindEven and the first request, because both use
        // recyclerView, swipeRefreshLayout and the adapter that the reply fills.
        initRecycleView(view);
        bindEven();
        GetSalesManSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,salesmanUserId,startTime,endTime);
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
        mTv_sumProfit = (TextView) view.findViewById(R.id.textView6);
        mTv_percentage = (TextView) view.findViewById(R.id.textView12);
        mTv_count = (TextView) view.findViewById(R.id.textView7);
        mTv_sumPrice = (TextView) view.findViewById(R.id.textView14);
        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView1);
        adapter = new SalesmanSummaryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Looks the row up in the fragment's own list, which holds the same rows handed to the
        // adapter, and forwards its id as an int. An id string that is not a plain integer makes
        // Integer.parseInt throw.
        adapter.setOnItemClickListen(new SalesmanSummaryAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                String id = list.get(positon).getSalesmanUserId();
                Intent i = new Intent(getActivity(), SalesmanSummaryDetailActivity.class);
                i.putExtra("salesmanUserId", Integer.parseInt(id));
                i.putExtra("ttype", "按销售报表的业务员汇总");
                startActivity(i);
            }
        });
        // Built over the whole inflated layout. After each successful reply the handler either
        // shows its notice or hides it.
        emptyView = new EmptyView(view);
    }





    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting to 0 makes the handler clear list before adding the reply, so a
                // refresh replaces the rows instead of appending a second copy of the first page.
                startIndex = 0;
                GetSalesManSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,salesmanUserId,startTime,endTime);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Loads the next page only when scrolling has stopped, the last adapter position
                // is visible and the previous reply held a full page. isRequestData is cleared at
                // once so later idle events cannot send a second request before the reply arrives.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1 && isRequestData) {
                    isRequestData = false;
                    // Example: after the first page startIndex goes from 0 to 10, then to 20,
                    // matching the 10 rows each page keeps once its extra row is dropped.
                    startIndex += pageSize - 1;
                    GetSalesManSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,salesmanUserId,startTime,endTime);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager installed in initRecycleView.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Rows gathered across all loaded pages. The item click listener reads from it by adapter
     * position.
     */
    List<SalesmanSummaryInfo> list = new ArrayList<SalesmanSummaryInfo>();
    /**
     * True while the last reply held a full page, which lets the scroll listener ask for the next
     * one.
     */
    private boolean isRequestData = true;

    /***
     * 业务员汇总
     * @param salesmanUserId 业务员Id
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public void GetSalesManSummary(int type, int sortSum, int sortProfit, int sortPrice, int sortPercentage, int salesmanUserId, String startTime, String endTime) {
        Log.e("huang", "id=" + loginuser.getId() + "=type=" + type + "==sortSum=" + sortSum + "=sortProfit="+sortProfit+ "=sortPrice=" + sortPrice+"=sortPercentage=" + sortPercentage + "==salesmanUserId==" + salesmanUserId + "=startTime=" + startTime + "=endTime=" + endTime);
        // Sends the current offset, pageSize and a fixed 1 after the filters. The reply handler
        // comes from latestRequests, along with a flag that says whether this is a first-page load
        // (startIndex 0).
        NetworkUtilsHYY.httpGetSalesManSummary(getActivity(), loginuser.getId(), loginuser.getToken(), type, sortSum, sortProfit, sortPrice, sortPercentage, salesmanUserId, startTime, endTime, loginuser.getRoleApp(), startIndex, pageSize, 1, latestRequests.handlerFor(startIndex == 0, handler));
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The JSON is parsed before msg.what is checked, so every message must carry a result
            // string. Only what == 1 is acted on.
            String result = msg.getData().getString("result");
            Log.e("huang-销售报表-业务员汇总",result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    // A false success takes the else branch below and is handled as a failed load.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        List<SalesmanSummaryInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), SalesmanSummaryInfo.class);
                        String sumNumber = jsonObject.getString("sumNumber");
                        String sumPrice = jsonObject.getString("sumPrice");
                        String percentage = jsonObject.getString("percentage");
                        String sumProfit = jsonObject.getString("profit");
                        // Shows two fixed decimals: a percentage of 12.3 appears as 12.30% and 0
                        // appears as 0.00%. Double.parseDouble needs a numeric percentage string
                        // and throws on null or on text that is not a number.
                        DecimalFormat fnum   =   new   DecimalFormat("#0.00");
                        double _percentage = Double.parseDouble(percentage);
                        mTv_sumPrice.setText(sumPrice);
                        mTv_count.setText(sumNumber);
                        mTv_percentage.setText(fnum.format(_percentage)+"%");
                        mTv_sumProfit.setText(sumProfit);
                        // startIndex is 0 for the first load, for a refresh and for every sort
                        // change, so those replies replace the list.
                        if (startIndex == 0) {
                            list.clear();
                        }
                        // An empty or missing list ends paging. On a first-page load this leaves
                        // list empty, and the empty notice is shown below.
                        if (infoList == null || infoList.size() == 0) {
                            isRequestData = false;
                        } else {
                            // A short page means the end has been reached. For example, 7 rows
                            // with pageSize 11 are all kept and paging stops.
                            if (infoList.size() < pageSize) {
                                list.addAll(infoList);
                                isRequestData = false;
                            } else {
                                // the extra item only signals that another page exists
                                infoList.remove(infoList.size() - 1);
                                list.addAll(infoList);
                                // With 11 rows returned, 10 are appended and the scroll listener
                                // may request the next page.
                                isRequestData = true;
                            }
                        }
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        // The whole gathered list is passed each time, not only the rows that just
                        // arrived.
                        adapter.addList(list);
                        // Hides the refresh spinner one second after a successful reply rather
                        // than at once.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        ToastUtils.shortToast(getActivity(),"请检查网络");
                        // A failed page load undoes the advance made in the scroll listener (for
                        // example 20 back to 10) and turns paging back on, so the next scroll to
                        // the bottom retries the same page. A failed first page leaves startIndex
                        // at 0.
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

    @Override
    public void onClick(View v) {
        // Each header drives one sort flag: ll_1 goes to maoli (sortProfit), ll_2 to maolilv
        // (sortPercentage), ll_3 to xiaoshouliang (sortSum) and ll_4 to xiaoshoue (sortPrice).
        switch (v.getId()) {
            case R.id.ll_1:
                maoli();
                break;
            case R.id.ll_2:
                maolilv();
                break;
            case R.id.ll_3:
                xiaoshouliang();
                break;
            case R.id.ll_4:
                xiaoshoue();
                break;
        }
    }


    /**
     * Toggles sortProfit between 1 and 0, swaps the header icon and reloads from offset 0, then
     * locks the column for 2 seconds. isUp1 flips only when the lock ends. Example: the first tap
     * sends sortProfit=1, taps within the next 2 seconds do nothing, and a tap after that sends 0.
     * The other sort flags are sent with their current values.
     */
    private void maoli() {
        if (isUp1) {
            if (!isClick1) {
                img_up1.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortProfit = 0;
                GetSalesManSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, salesmanUserId, startTime, endTime);
                isClick1 = true;
                // The delayed flip means isUp1 still holds the old direction for 2 seconds after
                // the icon has already changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick1 = false;
                        isUp1 = false;
                    }
                }, 2000);
            }
        } else {
            if (!isClick1) {
                isClick1 = true;
                img_up1.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortProfit = 1;
                GetSalesManSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, salesmanUserId, startTime, endTime);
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
     * Uses the same toggle and 2-second lock as maoli, applied to sortPercentage with isUp2 and
     * isClick2.
     */
    private void maolilv() {
        if (isUp2) {
            if (!isClick2) {
                img_up2.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortPercentage = 0;
                GetSalesManSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, salesmanUserId, startTime, endTime);
                isClick2 = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick2 = false;
                        isUp2 = false;
                    }
                }, 2000);
            }
        } else {
            if (!isClick2) {
                isClick2 = true;
                img_up2.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortPercentage = 1;
                GetSalesManSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, salesmanUserId, startTime, endTime);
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



    /**
     * Uses the same toggle and 2-second lock as maoli, applied to sortSum with isUp3 and isClick3.
     */
    private void xiaoshouliang() {
        if (isUp3) {
            if (!isClick3) {
                img_up3.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortSum = 0;
                GetSalesManSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,salesmanUserId,startTime,endTime);
                isClick3 = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick3 = false;
                        isUp3 = false;
                    }
                }, 2000);
            }
        } else {
            if (!isClick3) {
                isClick3 = true;
                img_up3.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortSum = 1;
                GetSalesManSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,salesmanUserId,startTime,endTime);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick3 = false;
                        isUp3 = true;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Uses the same toggle and 2-second lock as maoli, applied to sortPrice with isUp4 and
     * isClick4.
     */
    private void xiaoshoue() {
        if (isUp4) {
            if (!isClick4) {
                img_up4.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortPrice = 0;
                GetSalesManSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, salesmanUserId, startTime, endTime);
                isClick4 = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick4 = false;
                        isUp4 = false;
                    }
                }, 2000);
            }
        } else {
            if (!isClick4) {
                isClick4 = true;
                img_up4.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortPrice = 1;
                GetSalesManSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, salesmanUserId, startTime, endTime);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick4 = false;
                        isUp4 = true;
                    }
                }, 2000);
            }
        }
    }

}
