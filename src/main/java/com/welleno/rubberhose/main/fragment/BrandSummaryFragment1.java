/*
 * Shows a paged, sortable list of sales totals grouped by brand, with four summary totals above
 * it. Factory methods store the filter and sort values in a Bundle, and onCreateView copies them
 * into fields, wires the views and sends the first request. Every request goes through
 * GetBrandSummary to NetworkUtilsHYY. The reply comes back to the handler field, which fills the
 * totals, merges the page into list and hands list to the adapter. Pull-to-refresh, the four sort
 * headers and scrolling to the end each change startIndex or a sort field before calling
 * GetBrandSummary again, so those fields are shared by the listeners and the handler.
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
import com.welleno.rubberhose.bean.BrandSummaryInfo;
import com.welleno.rubberhose.main.activity.SalesmanSummaryDetailActivity;
import com.welleno.rubberhose.main.adapter.BrandSummaryAdapter1;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 按品牌汇总的界面
 */

public class BrandSummaryFragment1 extends BaseFragment implements View.OnClickListener{
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BrandSummaryAdapter1 adapter;
    private EmptyView emptyView;
    private TextView mTv_sumProfit;
    private TextView mTv_percentage;
    private TextView mTv_count;
    private TextView mTv_sumPrice;
    private int type;
    public int sortSum;
    public int sortPrice;
    public int sortProfit;
    public int sortPercentage;
    public String categoryIds;
    public String brandId;
    public String startTime;
    public String endTime;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int userType = 0;
    public int startIndex = 0;
    /**
     * Requests ask for one row more than they show. A full reply of 11 rows means another page
     * exists, so the handler drops the 11th row and the scroll listener advances startIndex by 10,
     * not 11. Example: startIndex 0 fetches rows 0 to 10 and shows 0 to 9, and the next request
     * starts at 10.
     */
    private int pageSize = 11;
    /**
     * Gate for loading the next page. It is cleared while a page request is in flight and when the
     * last reply was short or empty. A full reply or a failed page request sets it again.
     */
    private boolean isRequestData = true;
    /**
     * Updated on every scroll by onScrolled and read when scrolling stops, to tell whether the
     * last row is on screen.
     */
    private int lastVisibleItemPosition;


    private ImageView img_up1;
    private ImageView img_up2;
    private ImageView img_up3;
    private ImageView img_up4;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    /**
     * Each flag is set for two seconds after a header click, so further clicks on the same header
     * are ignored until the delayed reset runs.
     */
    private boolean isClick1;
    private boolean isClick2;
    private boolean isClick3;
    private boolean isClick4;
    /**
     * Current direction of each header's toggle. It starts false, so the first click sends 1, and
     * the next click after the two-second lock sends 0.
     */
    private boolean isUp1;
    private boolean isUp2;
    private boolean isUp3;
    private boolean isUp4;


    /**
     * Rows gathered across pages. The handler clears it when a reply arrives with startIndex 0.
     * The item click listener indexes it by adapter position, so it must hold the same rows the
     * adapter shows.
     */
    private List<BrandSummaryInfo> list = new ArrayList<>();

    /**
     * Stores every filter and sort value in the arguments. The sort order here is sum, price,
     * profit, percentage, but GetBrandSummary takes sum, profit, price, percentage.
     */
    public static BrandSummaryFragment1 setType(int type,int sortSum,int sortPrice,int sortProfit,int sortPercentage,String categoryIds,String brandId,String startTime ,String endTime) {
        BrandSummaryFragment1 fragment = new BrandSummaryFragment1();
        Bundle ba = new Bundle();
        ba.putInt("type", type);
        ba.putInt("sortSum", sortSum);
        ba.putInt("sortPrice", sortPrice);
        ba.putInt("sortProfit", sortProfit);
        ba.putInt("sortPercentage", sortPercentage);
        ba.putString("categoryIds", categoryIds);
        ba.putString("brandId", brandId);
        ba.putString("startTime", startTime);
        ba.putString("endTime", endTime);
        fragment.setArguments(ba);
        return fragment;
    }

    /**
     * Only type is stored, so onCreateView reads 0 for the sort values and null for the string
     * filters, which are the Bundle defaults for missing keys.
     */
    public static BrandSummaryFragment1 setType(int type) {
        BrandSummaryFragment1 fragment = new BrandSummaryFragment1();
        Bundle ba = new Bundle();
        ba.putInt("type",type);
        fragment.setArguments(ba);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_brand1_detail_summary, container, false);

        // getArguments must not be null, so the fragment is expected to come from one of the
        // setType factories.
        type = getArguments().getInt("type");
        sortSum = getArguments().getInt("sortSum");
        sortPrice = getArguments().getInt("sortPrice");
        sortProfit = getArguments().getInt("sortProfit");
        sortPercentage = getArguments().getInt("sortPercentage");
        brandId = getArguments().getString("brandId");
        categoryIds = getArguments().getString("categoryIds");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");

        // Views must be bound before bindEven attaches listeners to them. Both must happen before
        // the first request, whose reply writes to the text views and the adapter.
        initRecycleView(v);
        bindEven();
        GetBrandSummary(type,sortSum,sortProfit, sortPrice, sortPercentage,categoryIds,brandId,startTime ,endTime);
        return v;
    }

    private void initRecycleView(View v){
        img_up1 = (ImageView) v.findViewById(R.id.img_up1);
        img_up2 = (ImageView) v.findViewById(R.id.img_up2);
        img_up3 = (ImageView) v.findViewById(R.id.img_up3);
        img_up4 = (ImageView) v.findViewById(R.id.img_up4);
        ll_1 = (LinearLayout) v.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) v.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) v.findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) v.findViewById(R.id.ll_4);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);

        mTv_sumProfit = (TextView) v.findViewById(R.id.textView6);
        mTv_percentage = (TextView) v.findViewById(R.id.textView12);
        mTv_count = (TextView) v.findViewById(R.id.textView7);
        mTv_sumPrice = (TextView) v.findViewById(R.id.textView14);
        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(v, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));

        //销售汇总明细
        recyclerView = (RecyclerView) v.findViewById(R.id.recycleView1);
        adapter = new BrandSummaryAdapter1(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The clicked position indexes list, and brandId must be a numeric string because it is
        // sent to the detail screen as an int through Integer.parseInt.
        adapter.setOnItemClickListen(new BrandSummaryAdapter1.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                String id = list.get(positon).getBrandId();
                Intent i = new Intent(getActivity(), SalesmanSummaryDetailActivity.class);
                i.putExtra("ttype", "按销售报表的品牌汇总");
                i.putExtra("brandId", Integer.parseInt(id));
                i.putExtra("userName",list.get(positon).getUserName());
                // userType is never changed in this class, so the detail screen always receives 0.
                i.putExtra("userType",userType);
                startActivity(i);
            }
        });

        //初始化下emptyView的父布局
        emptyView = new EmptyView(v);
    }

    private void bindEven(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // With startIndex at 0 the handler clears list before adding the reply, so a
                // refresh replaces the rows instead of appending them.
                startIndex = 0;
                GetBrandSummary(type,sortSum,sortProfit, sortPrice, sortPercentage,categoryIds,brandId,startTime ,endTime);
            }
        });

        //recycleView滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Fires once scrolling stops with the last row visible, while more rows exist and no
                // page is on its way. visibleItemCount > 0 keeps an empty list from triggering a load.
                if (isRequestData && visibleItemCount > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition == totalItemCount - 1) {
                    // Cleared before the request so further idle events at the bottom do not send
                    // the same page twice. The handler sets it again when the reply arrives.
                    isRequestData = false;
                    // Advances by 10 because the 11th row of the previous full reply was dropped,
                    // and it is fetched again as the first row of this page.
                    startIndex += pageSize - 1;
                    GetBrandSummary(type,sortSum,sortProfit, sortPrice, sortPercentage,categoryIds,brandId,startTime ,endTime);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager set in initRecycleView.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        });
    }
    //销售报表按品牌汇
    public void  GetBrandSummary(int type, int sortSum, int sortProfit, int sortPrice, int sortPercentage, String categoryIds, String brandId, String startTime, String endTime) {
        Log.e("huang", "id=" + loginuser.getId() + "=type=" + type + "==sortSum=" + sortSum + "=sortProfit=" + sortProfit + "=sortPrice=" + sortPrice + "=sortPercentage=" + sortPercentage + "==brandId==" + brandId + "=startTime=" + startTime + "=endTime=" + endTime);
        // startIndex and pageSize are read from the fields, so callers set startIndex before
        // calling. The reply arrives later on handler, which acts only on messages whose what is
        // 1.
        NetworkUtilsHYY.httpGetBrandSummary(getActivity(), loginuser.getId(), loginuser.getToken(), type, userType, sortSum, sortProfit, sortPrice, sortPercentage, categoryIds, brandId, startTime, endTime, loginuser.getRoleApp(), startIndex, pageSize, 1, handler);
    }
    @Override
    public void onClick(View v) {
        // Each of the four header layouts toggles one sort field. The other sort fields keep their
        // last values, so several sort flags are sent together.
        switch (v.getId()){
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
    //点击设置毛利排列
    private void maoli(){
        // All four sort methods follow one pattern. isUp picks the branch, and startIndex 0 makes
        // the reply replace list. The direction flips only in the delayed runnable two seconds
        // later. Example: the first click sends sortProfit 1 with the ss2 icon, a click within two
        // seconds is dropped by isClick1, and a later click sends 0 with the xj icon.
        if (isUp1) {
            if (!isClick1) {
                img_up1.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortProfit = 0;
                GetBrandSummary(type,sortSum,sortProfit, sortPrice, sortPercentage,categoryIds,brandId,startTime ,endTime);
                isClick1 = true;
                // The Handler is created on the main thread here, so the delayed reset runs there
                // too.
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
                // Here the lock is set before the request rather than after it. The effect is the
                // same, since both steps run on the main thread.
                isClick1 = true;
                img_up1.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortProfit = 1;
                GetBrandSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, categoryIds, brandId, startTime, endTime);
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
    //点击设置毛利率排列
    private void maolilv(){
        // Toggles sortPercentage between 1 and 0 with the same two-second lock as maoli.
        if (isUp2) {
            if (!isClick2) {
                img_up2.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortPercentage = 0;
                GetBrandSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, categoryIds, brandId, startTime, endTime);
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
                GetBrandSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, categoryIds, brandId, startTime, endTime);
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
    //点击设置销售量排列
    private void xiaoshouliang(){
        // Toggles sortSum between 1 and 0 with the same two-second lock as maoli.
        if(isUp3){
            if(!isClick3) {
                img_up3.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortSum = 0;
                GetBrandSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, categoryIds, brandId, startTime, endTime);
                isClick3 = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick3 = false;
                        isUp3 = false;
                    }
                }, 2000);
            }
        }else{
            if(!isClick3) {
                isClick3 = true;
                img_up3.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortSum = 1;
                GetBrandSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, categoryIds, brandId, startTime, endTime);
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
    //点击设置销售额排列
    private void xiaoshoue(){
        // Toggles sortPrice between 1 and 0 with the same two-second lock as maoli.
        if(isUp4){
            if(!isClick4) {
                img_up4.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortPrice = 0;
                GetBrandSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, categoryIds, brandId, startTime, endTime);
                isClick4 = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick4 = false;
                        isUp4 = false;
                    }
                }, 2000);
            }
        }else{
            if(!isClick4) {
                isClick4 = true;
                img_up4.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortPrice = 1;
                GetBrandSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, categoryIds, brandId, startTime, endTime);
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
    /**
     * Created on the main thread when the fragment is constructed, so replies are handled there
     * and may update views. Each message must carry the reply text under the key result in its
     * data.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("result");
            Log.e("huang-销售报表-按品牌汇总",result);
            // The result is parsed before msg.what is checked.
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what){
                case 1:
                    boolean success = jsonObject.getBoolean("success");
                    if(success){

                            // The list field of the reply is read as a string and parsed again
                            // into BrandSummaryInfo rows.
                            List<BrandSummaryInfo> infoList =JSONArray.parseArray(jsonObject.getString("list"),BrandSummaryInfo.class);

                            String sumNumber = jsonObject.getString("sumNumber");
                            String sumPrice = jsonObject.getString("sumPrice");
                            String percentage = jsonObject.getString("percentage");
                            String sumProfit = jsonObject.getString("profit");
                            // percentage is parsed as a double and shown with two decimals and a
                            // percent sign, so 12.3456 becomes 12.35%. The other totals are shown
                            // as received.
                            DecimalFormat df = new DecimalFormat("#0.00");
                            double v1 = Double.parseDouble(percentage);
                            mTv_sumPrice.setText(sumPrice);
                            mTv_count.setText(sumNumber);
                            mTv_percentage.setText(df.format(v1)+"%");
                            mTv_sumProfit.setText(sumProfit);

                        // startIndex 0 means a first load, a refresh or a sort change, so earlier
                        // rows are dropped. Later pages append to them.
                        if(startIndex == 0){
                            list.clear();
                        }
                        if (infoList != null && infoList.size() != 0) {
                            // Fewer than 11 rows means this is the last page, so paging stops.
                            // Exactly 11 means more rows exist, and the extra row is removed
                            // because the next page starts with it.
                            if ((infoList.size() < pageSize)) {
                                list.addAll(infoList);
                                isRequestData = false;
                            } else {
                                infoList.remove(infoList.size() - 1);
                                list.addAll(infoList);
                                isRequestData = true;
                            }
                        }else{
                            isRequestData = false;
                        }

                        // Checks the gathered list, not the reply, so an empty later page keeps
                        // the rows already shown.
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        }else{
                            emptyView.setEmptyViewGone();
                        }
                        // Passes the whole gathered list, not just the new page.
                        adapter.addList(list);
                        // On success the spinner is hidden one second later, while on failure it
                        // is hidden at once.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    }else{
                        ToastUtils.shortToast(getActivity(),"请检查网络");
                        // Undoes the page step taken by the scroll listener and turns paging back
                        // on, so scrolling to the end again retries the same page. Requests made
                        // with startIndex 0 are left unchanged.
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
}
