/*
 * Shows a paged, sortable list of area summary rows with totals above it, and opens a detail
 * screen when a row is tapped. The factory methods put the filters into the arguments Bundle, and
 * onCreateView copies them into fields before the first request. GetAreaSummary, pull-to-refresh,
 * scroll-to-end loading and the four sort headers all send the same request with the current
 * fields. Answers come back through handler, which fills the totals and adds to or replaces the
 * shared list. startIndex and isRequestData decide which page is fetched next and whether another
 * page may be asked for.
 */
package com.welleno.rubberhose.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import com.welleno.rubberhose.bean.AreaSummaryInfo;
import com.welleno.rubberhose.main.activity.SalesmanSummaryDetailActivity;
import com.welleno.rubberhose.main.adapter.AreaSummaryAdapter;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *     desc   :区域汇总界面
 */

public class AreaSummaryFragment extends BaseFragment implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    /**
     * Given the whole accumulated list after each answer, and used to turn row clicks into
     * positions in list.
     */
    private AreaSummaryAdapter adapter;

    private TextView mTv_sumPrice, mTv_count, mTv_percentage, mTv_sumProfit;
    /**
     * Offset sent to the server; 0 means the first page, and it makes the handler clear list
     * before adding rows.
     */
    public int startIndex = 0;// 下拉刷新上拉加载更多从0
    /**
     * Each request asks for 11 rows but at most 10 are kept, because the extra row only signals
     * that another page exists.
     */
    private int pageSize = 11;// 页面显示的条数
    /**
     * Updated on every scroll and compared with the item count when scrolling stops, to detect
     * that the last row is visible.
     */
    private int lastVisibleItemPosition;// 标记上次滑动位置
    /**
     * True only while another page is known to exist and no page request is pending; this gates
     * scroll-to-end loading.
     */
    private boolean isRequestData = true;//标志是否有数据加载
    /**
     * Rows gathered across pages; positions from item clicks index into it.
     */
    private List<AreaSummaryInfo> list = new ArrayList<>();


    public String province;
    public String city;
    public String area;
    public String startTime;
    public String endTime;
    private int type;

    /**
     * Sort flags sent with every request; the toggle methods set each to 1 or back to 0, and they
     * are not reset when another column is tapped, so several can be 1 at once.
     */
    public int sortSum;
    public int sortPrice;
    public int sortProfit;
    public int sortPercentage;

    private ImageView img_up1, img_up2, img_up3, img_up4;

    //控制DescAscClick
    private boolean isUp1, isUp2, isUp3, isUp4;
    /**
     * isUpN holds the current direction of column N, and isClickN blocks repeat taps for 2 seconds
     * after a toggle.
     */
    private boolean isClick1, isClick2, isClick3, isClick4;
    private LinearLayout ll_1, ll_2, ll_3, ll_4;

    /**
     * Packs all filters and sort flags into the arguments Bundle that onCreateView reads back.
     */
    public static AreaSummaryFragment setType(int type, int sortSum, int sortPrice, int sortProfit,
                                              int sortPercentage, String province, String city, String area,
                                              String startTime, String endTime) {
        AreaSummaryFragment fragment = new AreaSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("sortSum", sortSum);
        bundle.putInt("sortPrice", sortPrice);
        bundle.putInt("sortProfit", sortProfit);
        bundle.putInt("sortPercentage", sortPercentage);
        bundle.putString("province", province);
        bundle.putString("city", city);
        bundle.putString("area", area);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        fragment.setArguments(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only "type" is stored, so onCreateView reads 0 for every sort flag and null for every string
     * filter.
     */
    public static AreaSummaryFragment setType(int type) {
        AreaSummaryFragment fragment = new AreaSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area_detail_summary, container, false);
        // getArguments() must not be null here, so the fragment has to be created through one of
        // the setType factories.
        type = getArguments().getInt("type");
        sortSum = getArguments().getInt("sortSum");
        sortPrice = getArguments().getInt("sortPrice");
        sortProfit = getArguments().getInt("sortProfit");
        sortPercentage = getArguments().getInt("sortPercentage");
        province = getArguments().getString("province");
        city = getArguments().getString("city");
        area = getArguments().getString("area");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");

        // The views must be found before bindEven attaches listeners to them and before the first
        // answer reaches the handler.
        initRecycleView(view);
        bindEven();
        // Loads the first page, since startIndex is still 0.
        GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city, area, startTime, endTime);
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

        // Total views filled from the answer's profit, percentage, count and sumPrice keys.
        mTv_sumProfit = (TextView) view.findViewById(R.id.textView6);
        mTv_percentage = (TextView) view.findViewById(R.id.textView12);
        mTv_count = (TextView) view.findViewById(R.id.textView7);
        mTv_sumPrice = (TextView) view.findViewById(R.id.textView14);

        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView1);
        adapter = new AreaSummaryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passes the clicked row's province, city and area to the detail screen; this relies on
        // the adapter showing rows in the same order as list.
        adapter.setOnItemClickListen(new AreaSummaryAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                Intent i = new Intent(getActivity(), SalesmanSummaryDetailActivity.class);
                i.putExtra("province", list.get(positon).getProvince());
                i.putExtra("city", list.get(positon).getCity());
                i.putExtra("area", list.get(positon).getArea());
                i.putExtra("ttype","按销售报表的区域汇总");
                startActivity(i);
            }
        });
        // Switches between the list and a "no data" message after each successful answer.
        emptyView = new EmptyView(view);
    }

    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the handler replaces list instead of adding to it.
                swipeRefreshLayout.setRefreshing(true);
                startIndex = 0;
                GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city, area, startTime, endTime);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                //SCROLL_STATE_IDLE停止滑动
                if (isRequestData && visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {
                    // Cleared before the request so more idle scroll events at the bottom cannot
                    // send the same page again; the handler sets it back.
                    isRequestData = false;
                    // Moves ahead by the 10 kept rows, not 11, so the probe row that was dropped
                    // is fetched again as the first row of the next page. Example: 0 → 10 → 20.
                    startIndex = startIndex + pageSize - 1;
                    GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city, area, startTime, endTime);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast assumes the LinearLayoutManager set in initRecycleView.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        });
    }

    /**
     * The four header layouts each toggle one sort flag: ll_1 sortProfit, ll_2 sortPercentage,
     * ll_3 sortSum, ll_4 sortPrice.
     */
    @Override
    public void onClick(View v) {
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
     * Created on the main thread, so answers passed to it by the request helper are handled on the
     * UI thread and can touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            Log.e("huang-销售报表-按区域汇总", result);
            // Parses the body before checking msg.what, so a missing or non-JSON result fails
            // here.
            JSONObject jsonObject = JSON.parseObject(result);
            // Only code 1 is handled, matching the request code GetAreaSummary passes in.
            switch (msg.what) {
                case 1://按区域汇总
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        List<AreaSummaryInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), AreaSummaryInfo.class);
                        String sumNumber = jsonObject.getString("count");
                        String sumPrice = jsonObject.getString("sumPrice");
                        String percentage = jsonObject.getString("percentage");
                        String sumProfit = jsonObject.getString("profit");

                        // Formats the percentage to two decimals before adding "%". Example: "7.5"
                        // → "7.50%".
                        DecimalFormat df = new DecimalFormat("#0.00");
                        double dbNum = Double.parseDouble(percentage);

                        mTv_sumPrice.setText(sumPrice);
                        mTv_count.setText(sumNumber);
                        mTv_percentage.setText(df.format(dbNum)+"%");
                        mTv_sumProfit.setText(sumProfit);

                        // Offset 0 means a refresh, a re-sort or the first load, so old rows are
                        // dropped before new ones are added.
                        if (startIndex == 0) {
                            list.clear();
                        }
                        if (infoList != null && infoList.size() != 0) {
                            // A short page is the last one: all rows are kept and loading stops.
                            if (infoList.size() < pageSize) {
                                list.addAll(infoList);
                                isRequestData = false;
                            } else {
                                // A full page of 11 rows means more rows exist; the 11th is
                                // dropped so it shows up again at the start of the next page.
                                infoList.remove(infoList.size() - 1);
                                list.addAll(infoList);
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
                        // Hands over the whole accumulated list, not only the new rows.
                        adapter.addList(list);
                        // The refresh spinner is hidden one second later, not at once.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        // On a failed answer for a later page, the offset is moved back by the 10
                        // added in the scroll listener and loading is allowed again, so the same
                        // page can be retried. Example: 20 → 10.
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

    /**
     * 请求接口 销售报表-根据条件汇总
     */
    public void GetAreaSummary(int type, int sortSum, int sortProfit, int sortPrice, int sortPercentage,
                               String province, String city, String area, String startTime, String endTime) {
        Log.e("huang", "id=" + loginuser.getId() + "=type=" + type + "==sortSum=" + sortSum + "=sortProfit=" + sortProfit + "=sortPrice=" + sortPrice
                + "=sortPercentage=" + sortPercentage + "==province==" + province + "==city=" + city + "==area=" + area + "=startTime="
                + startTime + "=endTime=" + endTime);
        // Sends the filters, the sort flags, the current offset and pageSize, plus request code 1,
        // which the handler matches; the answer comes back through handler.
        NetworkUtilsHYY.httpGetAreaSummary(getActivity(), loginuser.getId(), loginuser.getToken(), type, sortSum, sortProfit, sortPrice,
                sortPercentage, province, city, area, startTime, endTime, loginuser.getRoleApp(), startIndex, pageSize,
                1, handler);
    }

    /**
     * Toggles the profit sort between 1 and 0 and reloads from the first page. The direction flag
     * only flips when the 2-second timer runs, so taps during that time are ignored by isClick1.
     */
    private void maoli() {
        // isUp1 true means the last toggle set 1, so this tap sets 0 with the other icon.
        if (isUp1) {
            if (!isClick1) {
                img_up1.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortProfit = 0;
                GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city,
                        area, startTime, endTime);
                isClick1 = true;
                // Both the lock and the direction flip wait for this timer; without the flip the
                // next tap would send the same value again.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isClick1 = false;
                        isUp1 = false;
                    }
                }, 2000);
            }
        } else {
            // Default path on the first tap, since isUp1 starts false: sortProfit becomes 1.
            if (!isClick1) {
                isClick1 = true;
                img_up1.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortProfit = 1;
                GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city,
                        area, startTime, endTime);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isClick1 = false;
                        isUp1 = true;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Same toggle as maoli, applied to sortPercentage and img_up2, guarded by isUp2 and isClick2.
     */
    private void maolilv() {
        if (isUp2) {
            if (!isClick2) {
                img_up2.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortPercentage = 0;
                GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city,
                        area, startTime, endTime);
                isClick2 = true;
                new Handler().postDelayed(new Runnable() {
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
                GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city,
                        area, startTime, endTime);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isClick2 = false;
                        isUp2 = true;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Same toggle, applied to sortSum and img_up3.
     */
    private void xiaoshouliang() {
        if (isUp3) {
            if (!isClick3) {
                img_up3.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortSum = 0;
                GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city,
                        area, startTime, endTime);
                isClick3 = true;
                new Handler().postDelayed(new Runnable() {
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
                GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city,
                        area, startTime, endTime);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isClick3 = false;
                        isUp3 = true;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Same toggle, applied to sortPrice and img_up4.
     */
    private void xiaoshoue() {
        if (isUp4) {
            if (!isClick4) {
                img_up4.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortPrice = 0;
                GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city,
                        area, startTime, endTime);
                isClick4 = true;
                new Handler().postDelayed(new Runnable() {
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
                GetAreaSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, province, city,
                        area, startTime, endTime);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isClick4 = false;
                        isUp4 = true;
                    }
                }, 2000);
            }
        }
    }
}
