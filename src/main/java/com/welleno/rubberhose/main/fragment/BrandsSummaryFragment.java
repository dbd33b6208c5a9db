/*
 * Shows a paged, sortable list of brand summary rows and three totals, loaded from the server for
 * the logged-in user. A setType factory stores the filters and sort flags in the arguments.
 * onCreateView reads them, wires the views and listeners, then sends the first request. Replies
 * reach handler as what 1 with a "result" JSON string in the message data. Each request asks for
 * 11 rows and keeps 10, using the eleventh only to tell whether another page exists. isRequestData
 * and startIndex are shared by the scroll listener, the refresh listener, the header taps and
 * handler.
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
import com.welleno.rubberhose.main.adapter.BrandSummaryAdapter;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class BrandsSummaryFragment extends BaseFragment implements View.OnClickListener {
    private ImageView img_up1;
    private ImageView img_up2;
    private ImageView img_up3;
    private ImageView img_up4;
    private boolean isUp1;
    private boolean isUp2;
    /**
     * isUp3 and isClick3 hold the order and the tap lock behind ll_1; isUp4 and isClick4 do the
     * same for ll_2.
     */
    private boolean isUp3;
    private boolean isUp4;
    private boolean isClick1;
    private boolean isClick2;
    private boolean isClick3;
    private boolean isClick4;
    private LinearLayout ll_2;
    private LinearLayout ll_1;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    private TextView mTv_sumProfit;
    private TextView mTv_percentage;
    private TextView mTv_count;
    private RecyclerView recyclerView;
    private BrandSummaryAdapter adapter;
    private int type;
    /**
     * The four sort flags and the four filters start from the arguments; header taps rewrite
     * sortSum and sortPrice, and every later request resends them all.
     */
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
    /**
     * Sent as 1 with every request; nothing here changes it.
     */
    private int userType = 1;
    /**
     * Offset of the first row of the next request. When a reply arrives while it is 0, handler
     * replaces the list instead of appending to it.
     */
    public int startIndex = 0;
    private EmptyView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int lastVisibleItemPosition;//最后一个可见的位置
    private int pageSize = 11;// 每页请求的数量
    /**
     * True while a further page may exist and no load-more request is pending; the scroll listener
     * clears it before fetching, and handler sets it again from the page size.
     */
    private boolean isRequestData = true;
    /**
     * Rows from every page loaded so far; the whole list goes to the adapter after each reply, and
     * item clicks index into it.
     */
    private List<BrandSummaryInfo> list = new ArrayList<BrandSummaryInfo>();

    /**
     * Only type is stored, so onCreateView reads 0 for each sort flag and null for each filter
     * string, which are Bundle's defaults for missing keys.
     */
    public static BrandsSummaryFragment setType(int type) {
        BrandsSummaryFragment f = new BrandsSummaryFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }
    /**
     * Parameters are stored under their own keys, so their order here need not match
     * GetBrandSummary's order.
     */
    public static BrandsSummaryFragment setType(int type,int sortSum,int sortPrice,int sortProfit,int sortPercentage,
                                                  String categoryIds,String brandId,String startTime,String endTime) {
        BrandsSummaryFragment f = new BrandsSummaryFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("sortSum",sortSum);
        args.putInt("sortPrice",sortPrice);
        args.putInt("sortProfit",sortProfit);
        args.putInt("sortPercentage",sortPercentage);
        args.putString("brandId",brandId);
        args.putString("categoryIds",categoryIds);
        args.putString("startTime",startTime);
        args.putString("endTime",endTime);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_detail_summary, container, false);
        // getArguments() is used without a check, so the fragment must be built through one of the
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
        // Must run before bindEven, which attaches listeners to swipeRefreshLayout and
        // recyclerView, the views this call looks up.
        initRecycleView(view);
        bindEven();
        // Arguments follow GetBrandSummary's order, in which sortProfit comes before sortPrice.
        GetBrandSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,categoryIds,brandId,startTime,endTime);
        return view;
    }

    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting the offset makes handler clear the list, so the refreshed first page
                // replaces the old rows.
                startIndex = 0;
                GetBrandSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,categoryIds,brandId,startTime,endTime);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();// 当前可见的列表数量
                int totalItemCount = layoutManager.getItemCount();//总数量
                // While more rows exist, loads the next page each time scrolling stops with the final row visible.
                // lastVisibleItemPosition is kept up to date by onScrolled. The offset grows by
                // pageSize - 1 because only 10 of the 11 requested rows are shown, so requests go
                // 0, 10, 20.
                if ((isRequestData && visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItemPosition == totalItemCount - 1) ) {
                    //当前页面的最后一条数据等于总数据数(判断recycleview是否滑动到底部)
                    isRequestData = false;
                    startIndex = startIndex + (pageSize - 1);
                    GetBrandSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, categoryIds, brandId, startTime, endTime);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();//找出可见的最后位置
                // The cast relies on the LinearLayoutManager set in initRecycleView.
                lastVisibleItemPosition =  ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            }
        });
    }

    private void initRecycleView(View view) {
        img_up1 = (ImageView) view.findViewById(R.id.img_up1);
        img_up2 = (ImageView) view.findViewById(R.id.img_up2);
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        // Only these two header cells are given to onClick.
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        // handler fills textView6 with sumNumber, textView12 with sumPrice and textView7 with
        // count.
        mTv_sumProfit= (TextView) view.findViewById(R.id.textView6);
        mTv_percentage= (TextView) view.findViewById(R.id.textView12);
        mTv_count = (TextView) view.findViewById(R.id.textView7);
        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView1);
        adapter = new BrandSummaryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListen(new BrandSummaryAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                // The position is used directly as an index into list, so it must match the
                // adapter's row order.
                String id = list.get(positon).getBrandId();
                Intent i = new Intent(getActivity(), SalesmanSummaryDetailActivity.class);
                i.putExtra("ttype","按进货报表的品牌汇总");
                // The brand id arrives as a string; a non-numeric value makes parseInt throw
                // NumberFormatException.
                i.putExtra("brandId",Integer.parseInt(id));
                i.putExtra("userType",1);
                startActivity(i);
            }
        });
        emptyView = new EmptyView(view);
    }

    /**
     * Created on the main thread as a field, so its messages run there and may update views
     * directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("result");
            Log.e("devlog-进货报表-按品牌汇总",result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what){
                case 1:
                    // getBoolean returns a Boolean, so unboxing throws NullPointerException if the
                    // reply has no "success" key.
                    boolean success = jsonObject.getBoolean("success");
                    if(success){
                        List<BrandSummaryInfo> list1 = JSONArray.parseArray(jsonObject.getString("list"), BrandSummaryInfo.class);
                        String sumPrice = jsonObject.getString("sumPrice");
                        String count = jsonObject.getString("count");
                        String sumNumber = jsonObject.getString("sumNumber");
                        mTv_count.setText(count);
                        mTv_percentage.setText(sumPrice);
                        mTv_sumProfit.setText(sumNumber);
                        if (startIndex == 0) {
                            list.clear();
                        }
                        // Example: the first page returns 11 rows, so the last is dropped, 10 are
                        // shown and isRequestData is true. The next request at offset 10 returns 4
                        // rows; all 4 are added for 14 in total and paging stops.
                        if (list1 == null || list1.size() == 0) {
                            isRequestData = false;
                        } else if (list1.size() < pageSize) {
                            list.addAll(list1);
                            isRequestData = false;
                        } else {
                            list1.remove(list1.size() - 1);
                            list.addAll(list1);
                            isRequestData = true;
                        }
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        adapter.addList(list);
                        // The refresh spinner is hidden one second after the list is updated.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    }else {
                        ToastUtils.shortToast(getActivity(), "请检查网络");
                        // Undoes the scroll listener's step, so the next scroll to the bottom asks
                        // for the same page again. Example: a failure at offset 20 puts startIndex
                        // back to 10.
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

    public void GetBrandSummary(int type,int sortSum,int sortProfit,int sortPrice,int sortPercentage,String categoryIds,
                                  String brandId,String startTime,String endTime){
        // Only logs the request values; the request itself is sent in the call below.
        Log.e("devlog","id="+loginuser.getId()+"="+"type="+type+"=="+"sortSum="+sortSum+"="+"sortProfit="+sortProfit+"="+
                "sortPrice="+sortPrice+"="+"sortPercentage="+sortPercentage+"=="+"brandId=="+brandId+"="+"startTime="+startTime+
                "="+"endTime="+endTime);
        // Paging uses the startIndex and pageSize fields, not the parameters. The literal 1
        // matches the only case handler handles, and loginuser's id, token and role come from
        // BaseFragment.
        NetworkUtilsHYY.httpGetBrandSummary(getActivity(),loginuser.getId(),loginuser.getToken(),type,userType,sortSum,sortProfit,sortPrice,
                sortPercentage,categoryIds,brandId,startTime,endTime,loginuser.getRoleApp(),startIndex,pageSize,1,handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_1:
                xiaoshouliang();
                break;
            case R.id.ll_2:
                xiaoshoue();
                break;
        }
    }

    /**
     * Switches sortSum between 1 and 0 and requests again from the first page. isClick3
     * ignores taps for 2 s, and isUp3 flips only when that delay ends, so the next accepted tap
     * uses the other order.
     */
    private void xiaoshouliang() {
        if (isUp3) {
            if (!isClick3) {
                img_up1.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex=0;
                sortSum=0;
                GetBrandSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,categoryIds,brandId,startTime,endTime);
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
                img_up1.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex=0;
                sortSum=1;
                GetBrandSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,categoryIds,brandId,startTime,endTime);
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
     * Toggles sortPrice and img_up2 under isUp4 and isClick4, with the same two-second lock as
     * xiaoshouliang.
     */
    private void xiaoshoue() {
        if (isUp4) {
            if (!isClick4) {
                img_up2.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex=0;
                sortPrice=0;
                GetBrandSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,categoryIds,brandId,startTime,endTime);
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
                img_up2.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex=0;
                sortPrice=1;
                GetBrandSummary(type,sortSum,sortProfit,sortPrice,sortPercentage,categoryIds,brandId,startTime,endTime);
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
