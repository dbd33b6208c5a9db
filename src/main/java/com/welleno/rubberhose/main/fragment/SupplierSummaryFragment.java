/*
 * Shows a paged, pull-to-refresh list of supplier purchase totals with three summary figures, and
 * opens a detail screen for a tapped supplier. The factory methods store the query (type, sort
 * flags, seller, time range, ttype) in the fragment arguments. onCreateView copies those into
 * fields, wires the views and listeners, and sends the first request. Every request goes through
 * GetSupplySummary, which reads the current fields and startIndex. Its reply arrives as a message
 * on handler, which merges rows into list and hands list to the adapter. startIndex, isRequestData
 * and list are shared by the refresh, scroll, sort and reply paths, so each new load sets
 * startIndex before calling GetSupplySummary.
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
import com.welleno.rubberhose.bean.SupplySummaryInfo;
import com.welleno.rubberhose.main.activity.SupplierSummaryDetailActivity;
import com.welleno.rubberhose.main.adapter.SupplierSummaryAdapter;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.LatestRequests;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two sort headers, ll_1 and ll_2, toggle sortSum and sortPrice; the chosen value stays in the
 * field and is reused by later refreshes and page loads.
 */
public class SupplierSummaryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sets only type, so onCreateView reads 0 for every other int key and null for the strings;
     * ttype is then null and a tapped row takes the non-platform branch.
     */
    public static SupplierSummaryFragment setType(int type) {
        SupplierSummaryFragment f = new SupplierSummaryFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supplier_detail_summary, container, false);
        // Requires arguments from one of the setType factories; keys absent from the Bundle fall
        // back to 0 for getInt and null for getString.
        ttype = getArguments().getString("ttype");
        type = getArguments().getInt("type");
        sortSum = getArguments().getInt("sortSum");
        sortPrice = getArguments().getInt("sortPrice");
        sortProfit = getArguments().getInt("sortProfit");
        sortPercentage = getArguments().getInt("sortPercentage");
        sellerId = getArguments().getInt("sellerId");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");
        // Views must exist before bindEven attaches listeners and before the first reply reaches
        // handler, which writes to the text views and the adapter.
        initRecycleView(view);
        bindEven();
        // startIndex is still 0 here, so the reply clears list and fills it with the first page.
        GetSupplySummary(type, sortSum, sortProfit, sortPrice, sortPercentage,
                sellerId, startTime, endTime, ttype);
        return view;
    }

    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefreshLayout.setRefreshing(true);
                // With startIndex at 0 the reply clears list before adding rows, so a refresh
                // replaces the data instead of appending to it.
                startIndex = 0;
                GetSupplySummary(type, sortSum, sortProfit, sortPrice, sortPercentage,
                        sellerId, startTime, endTime, ttype);

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {  //监听列表滑动
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Loads the next page only while more rows exist, once scrolling has stopped and
                // the last row is on screen. With 10 rows, that means lastVisibleItemPosition is 9.
                if (isRequestData && visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == (totalItemCount - 1)) {
                    //加载更多
                    isRequestData = false;
                    // Each full page keeps pageSize - 1 rows, so the offset advances by that
                    // count: with pageSize 11, the first page leaves 10 rows and the next request
                    // starts at 10. isRequestData was cleared just above, so further idle events
                    // at the bottom send nothing until the reply sets it again.
                    startIndex += (pageSize - 1);
                    GetSupplySummary(type, sortSum, sortProfit, sortPrice, sortPercentage,
                            sellerId, startTime, endTime, ttype);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast relies on initRecycleView installing a LinearLayoutManager; the stored
                // position is what onScrollStateChanged compares with the last index.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

            }
        });
    }

    private int lastVisibleItemPosition;

    /**
     * Offset of the page being requested; 0 marks a first-page load, which the reply handler
     * treats as a reset of list.
     */
    public int startIndex = 0;
    /**
     * Gives a handler for each request and is told whether that request is for the first page.
     */
    private final LatestRequests latestRequests = new LatestRequests();
    /**
     * One row more than a page is requested; the extra row only signals that more data exists and
     * is dropped in handler.
     */
    private int pageSize = 11;
    /**
     * True while another page may exist and no page load is pending; the scroll listener checks it
     * before loading more.
     */
    private boolean isRequestData = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SupplierSummaryAdapter adapter;
    /**
     * Rows accumulated across pages; item clicks index into it, and the whole list is handed to
     * the adapter after each reply.
     */
    private List<SupplySummaryInfo> list = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView mTv_sumProfit;
    private TextView mTv_percentage;
    private TextView mTv_count;
    private int type;
    public int sortSum;
    public int sortPrice;
    public int sortProfit;
    public int sortPercentage;
    public int sellerId;
    public String startTime;
    public String endTime;
    private String ttype;
    private EmptyView emptyView;

    private void initRecycleView(View view) {

        img_up1 = view.findViewById(R.id.img_up1);
        img_up2 = view.findViewById(R.id.img_up2);
        ll_1 = view.findViewById(R.id.ll_1);
        ll_2 = view.findViewById(R.id.ll_2);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);

        mTv_sumProfit = view.findViewById(R.id.textView6);
        mTv_percentage = view.findViewById(R.id.textView12);
        mTv_count = view.findViewById(R.id.textView7);

        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));
        recyclerView = view.findViewById(R.id.recycleView1);
        adapter = new SupplierSummaryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // This layout manager is the one the cast in onScrolled depends on.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListen(new SupplierSummaryAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                // The position indexes list, which holds the same rows given to the adapter; the
                // seller id is a string, and Integer.parseInt throws NumberFormatException if it
                // is not numeric.
                String id = list.get(positon).getSellerId();
                // Only an exact match of this ttype label picks the platform detail label; any
                // other ttype, null included, takes the else branch.
                if ("按进货报表的平台供应商汇总".equals(ttype)) {
                    Intent i = new Intent(getActivity(), SupplierSummaryDetailActivity.class);
                    i.putExtra("ttype", "按进货报表的平台供应商");
                    i.putExtra("sellerId", Integer.parseInt(id));
                    i.putExtra("userName", list.get(positon).getUserName());
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), SupplierSummaryDetailActivity.class);
                    i.putExtra("ttype", "按进货报表的非平台供应商");
                    i.putExtra("sellerId", Integer.parseInt(id));
                    i.putExtra("userName", list.get(positon).getUserName());
                    startActivity(i);
                }


            }
        });

        emptyView = new EmptyView(view);
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment, and handleMessage runs there and can touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The reply JSON text is carried in the message data under the key "result".
            String mString = msg.getData().getString("result");
            Log.e("huang-进货报表-按供应商汇总", mString);
            JSONObject jsonObject = JSON.parseObject(mString);

            // Only what 1 is handled; any other code is parsed and then ignored.
            switch (msg.what) {
                case 1:
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        List<SupplySummaryInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), SupplySummaryInfo.class);
                        String sumPrice = jsonObject.getString("sumPrice");
                        String count = jsonObject.getString("count");
                        String sumNumber = jsonObject.getString("sumNumber");

                        // count goes to mTv_count, sumPrice to mTv_percentage and sumNumber to
                        // mTv_sumProfit; these totals are replaced on every successful reply,
                        // paging replies included.
                        mTv_count.setText(count);
                        mTv_percentage.setText(sumPrice);
                        mTv_sumProfit.setText(sumNumber);
                        // A first-page reply replaces the list; later pages append to it.
                        if (startIndex == 0) {
                            list.clear();
                        }
                        // A null or empty reply ends paging. Fewer than pageSize rows, for example
                        // 7 of 11, is the last page, so all of them are kept. Exactly pageSize
                        // rows means more exist, so the eleventh is dropped and 10 are added.
                        if (infoList == null || infoList.size() == 0) {
                            isRequestData = false;
                        } else if (infoList.size() < pageSize) {
                            list.addAll(infoList);
                            isRequestData = false;
                        } else {
                            // The dropped row is requested again as the first row of the next
                            // page, whose offset is 10 rows further on.
                            infoList.remove(infoList.size() - 1);
                            list.addAll(infoList);
                            isRequestData = true;
                        }
                        //如果加载出来没有数据显示提示文字
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }

                        // The full accumulated list is passed each time, not just the new rows.
                        adapter.addList(list);
                        // On success the refresh spinner stops 1000 ms after the data is shown.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);

                            }
                        }, 1000);
                    } else {
                        ToastUtils.shortToast(getActivity(), "请检查网络");
                        // A failed page load rolls startIndex back by one page step and re-enables
                        // paging, so scrolling to the end again retries the same page. For
                        // example, a failure at 20 returns startIndex to 10, and the next scroll
                        // advances to 20 again. A failed first page leaves startIndex at 0 and
                        // isRequestData as it was.
                        if (startIndex > 0) {
                            startIndex = startIndex - (pageSize - 1);
                            isRequestData = true;
                        }
                        swipeRefreshLayout.setRefreshing(false);

                    }
                    break;

                default:
                    break;
            }
        }
    };

    public void GetSupplySummary(int type, int sortSum, int sortProfit, int sortPrice, int sortPercentage,
                                 int sellerId, String startTime, String endTime, String ttype) {

        Log.e("huang", "id=" + loginuser.getId() + "=type=" + type + "==sortSum="
                + sortSum + "=sortProfit=" + sortProfit + "=sortPrice=" + sortPrice +
                "=sortPercentage=" + sortPercentage + "==sellerId==" + sellerId +
                "=startTime=" + startTime + "=endTime=" + endTime);

        // User id, token and role come from loginuser, inherited from BaseFragment. The parameters
        // shadow the fields of the same names, but startIndex and pageSize are read from the
        // fields at call time. latestRequests is given handler and whether this request is for the
        // first page.
        NetworkUtilsHYY.httpGetSupplySummary(getActivity(), loginuser.getId(), loginuser.getToken(), type, sortSum, sortProfit, sortPrice,
                sortPercentage, sellerId, startTime, endTime, ttype, loginuser.getRoleApp(), startIndex, pageSize, 1, latestRequests.handlerFor(startIndex == 0, handler));
    }

    private boolean isClick1;
    private boolean isClick2;
    private boolean isClick3;
    private boolean isClick4;
    private boolean isUp1;
    private boolean isUp2;
    private boolean isUp3;
    private boolean isUp4;
    private ImageView img_up1;
    private ImageView img_up2;
    private ImageView img_up3;
    private ImageView img_up4;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;

    @Override
    public void onClick(View v) {
        // Only ll_1 and ll_2 register this listener in initRecycleView.
        switch (v.getId()) {
            case R.id.ll_1:
                xiaoshouliang();
                break;
            case R.id.ll_2:
                xiaoshoue();
                break;

            default:
                break;
        }
    }

    /**
     * Toggles sortSum between 1 and 0 for ll_1, using isUp3 as the direction and isClick3 as a
     * two-second lock. Clicks during the lock are ignored. The direction flips only when the lock
     * is released, so the next click sends the opposite value. The list starts again from its first page.
     */
    private void xiaoshouliang() {
        if (isUp3) {
            if (!isClick3) {
                img_up1.setImageResource(R.drawable.hz_xj_icon_03);
                // Resetting startIndex makes the reply replace list with the newly sorted first
                // page.
                startIndex = 0;
                sortSum = 0;
                GetSupplySummary(type, sortSum, sortProfit, sortPrice, sortPercentage,
                        sellerId, startTime, endTime, ttype);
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
                img_up1.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                // isUp3 starts false, so the first click lands here and sends sortSum 1 with icon
                // hz_ss2_icon_03. Two seconds later isUp3 is true, and the next click sends 0.
                sortSum = 1;
                GetSupplySummary(type, sortSum, sortProfit, sortPrice, sortPercentage,
                        sellerId, startTime, endTime, ttype);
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
     * Same toggle as xiaoshouliang, but for sortPrice and img_up2, with isUp4 as the direction and
     * isClick4 as the two-second lock. sortSum keeps whatever value it last had, so both sort
     * flags go to the server together.
     */
    private void xiaoshoue() {
        if (isUp4) {
            if (!isClick4) {
                img_up2.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortPrice = 0;
                GetSupplySummary(type, sortSum, sortProfit, sortPrice, sortPercentage,
                        sellerId, startTime, endTime, ttype);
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
                img_up2.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                // As with sortSum, the first click sends 1 because isUp4 starts false, and the
                // field keeps the value for later refreshes and page loads.
                sortPrice = 1;
                GetSupplySummary(type, sortSum, sortProfit, sortPrice, sortPercentage,
                        sellerId, startTime, endTime, ttype);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isClick4 = false;
                        isUp4 = true;
                    }
                }, 2000);
            }
        }
    }


    /**
     * Stores every query value under the key onCreateView reads, so the first request uses exactly
     * these values, including ttype, which also decides the detail label on item clicks.
     */
    public static SupplierSummaryFragment setType(int type,
                                                  int sortSum,
                                                  int sortPrice,
                                                  int sortProfit,
                                                  int sortPercentage,
                                                  int sellerId,
                                                  String startTime,
                                                  String endTime,
                                                  String ttype) {

        SupplierSummaryFragment f = new SupplierSummaryFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("sortSum", sortSum);
        args.putInt("sortPrice", sortPrice);
        args.putInt("sortProfit", sortProfit);
        args.putInt("sortPercentage", sortPercentage);
        args.putInt("sellerId", sellerId);
        args.putString("startTime", startTime);
        args.putString("endTime", endTime);
        args.putString("ttype", ttype);
        f.setArguments(args);

        return f;
    }

}
