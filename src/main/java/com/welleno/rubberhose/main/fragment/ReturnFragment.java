/*
 * Shows one page of a returns report as a paged list with totals and two sort toggles, for one day
 * range and report type given through its arguments. Requests go through httpGetReturnReport with
 * the current startIndex. The reply comes back to the handler, which fills or extends list,
 * updates the totals and decides through isRequestData whether scrolling may load more. Pull to
 * refresh, a filter event (number 222) and each sort tap reset startIndex to 0 before asking
 * again, so the handler clears the list for them. The fields type, day, the sort keys and the
 * filters are the shared state that every request reads.
 */
package com.welleno.rubberhose.main.fragment;

import android.content.Intent;
import android.content.IntentFilter;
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
import com.welleno.rubberhose.bean.EventBusInfo;
import com.welleno.rubberhose.bean.ReturnReportInfo;
import com.welleno.rubberhose.main.adapter.ReturnReportAdapter;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReturnFragment extends BaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ReturnReportAdapter adapter;
    private EmptyView emptyView;
    /**
     * Offset of the first row asked for; it grows by pageSize - 1 per page, so with pageSize 11
     * the requests use 0, 10, 20 and so on.
     */
    public int startIndex = 0;
    /**
     * One more row than a page shows: the handler drops the eleventh row and uses its presence to
     * know that a further page exists.
     */
    private int pageSize = 11;
    /**
     * True while another page may be fetched; cleared when a load starts and set again by the
     * handler after a full page or a failed page.
     */
    private boolean isRequestData = true;
    /**
     * Written in onScrolled and read when scrolling stops.
     */
    private int lastVisibleItemPosition;
    /**
     * Rows gathered across all pages loaded since the last reset; item clicks index into it.
     */
    private List<ReturnReportInfo> list = new ArrayList<>();

    public int type;
    private int day;
    public int isManual;
    public int sellerId;
    public String orderId;
    public String createUserName;
    public String startTime;
    public String endTime;
    public int sortPrice;
    public int sortSum;
    /**
     * Stays -1 until a filter event sets it, and is sent with every request.
     */
    public int salesmanUserId = -1;
    /**
     * These stay null until the first filter event, and the request receives them as they are.
     */
    public String brandIds, categoryIds, province, city, area;

    private LinearLayout ll_1,ll_2;
    private ImageView img_up1,img_up2;
    /**
     * isClick1 and isClick2 block taps on the matching header for 2 s after a sort request.
     */
    private boolean isClick1,isClick2;
    private TextView  mTotal_money_win,mTotal_money_lost,tv_number;
    /**
     * True means the next accepted tap sends 0; the value flips only when the 2 s delay ends.
     */
    private boolean isUp1=true,isUp2=true;


    /**
     * Builds the fragment with its settings stored in arguments under the keys that onCreateView
     * reads back; brandIds and the other filters are not among them and start unset.
     */
    public static ReturnFragment setType(int day, int type,int sortPrice, int sortSum, int isManual, int sellerId,
                                         String orderId, String createUserName, String startTime, String endTime) {
        ReturnFragment fragment = new ReturnFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("day", day);
        bundle.putInt("type", type);
        bundle.putInt("sortPrice", sortPrice);
        bundle.putInt("sortSum", sortSum);
        bundle.putInt("isManual", isManual);
        bundle.putInt("sellerId", sellerId);
        bundle.putString("orderId", orderId);
        bundle.putString("createUserName", createUserName);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_returns_report, container, false);
        // The guard keeps a repeated onCreateView from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        type = getArguments().getInt("type");
        day = getArguments().getInt("day");
        sortPrice = getArguments().getInt("sortPrice");
        sortSum=getArguments().getInt("sortSum");
        isManual = getArguments().getInt("isManual");
        sellerId = getArguments().getInt("sellerId");
        orderId = getArguments().getString("orderId");
        createUserName = getArguments().getString("createUserName");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");

        // Views and listeners must exist before the first request, since the handler writes into
        // the totals views, the adapter and the empty view.
        initRecycleView(view);
        bindEven();
        // Loads with startIndex as it stands, which is 0 on a new instance.
        httpGetReturnReport(day, type, sortPrice,sortSum,isManual, sellerId, orderId, createUserName, startTime, endTime, salesmanUserId, brandIds, categoryIds, province, city, area);
        return view;
    }

    /**
     * Besides the list, looks up the totals text views and the two sort headers, and wires item
     * clicks to the order detail screen.
     */
    private void initRecycleView(View rootView) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welleno.rubber");

        img_up1 = ((ImageView)rootView.findViewById(R.id.img_up1));
        img_up2 = ((ImageView)rootView.findViewById(R.id.img_up2));
        ll_1 = (LinearLayout) rootView.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) rootView.findViewById(R.id.ll_2);

        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);

        tv_number = (TextView)rootView.findViewById(R.id.textView7);
        mTotal_money_win = ((TextView) rootView.findViewById(R.id.textView12));
        mTotal_money_lost = ((TextView) rootView.findViewById(R.id.textView6));

        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(rootView, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView1);
        adapter = new ReturnReportAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = new EmptyView(rootView);
        adapter.setOnItemClickListen(new ReturnReportAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View v, int posiiton) {
                Intent intent = new Intent(getActivity(), SellListOrderDetailActivity.class);
                // The row id is parsed as an int; the position indexes the fragment's own list,
                // which holds the same rows the adapter was last given.
                intent.putExtra("orderId", Integer.parseInt(list.get(posiiton).getId()));
                intent.putExtra("name", "退货单详情");
                // mmtype is 30 when type is 1 and day is one of the five tab values -1, 0, 1, 7 or
                // 30, and 20 otherwise; for example, day 7 with type 1 sends 30, and day 7 with
                // type 0 sends 20.
                if (day == -1 && type == 1 || (day == 0 && type == 1) || (day == 1 && type == 1) || (day == 7 && type == 1) || (day == 30 && type == 1)) {
                    intent.putExtra("mmtype", 30);
                } else {
                    intent.putExtra("mmtype", 20);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Sends one page request with the given values plus the logged-in user's id, token and role
     * from loginuser, the current startIndex and pageSize; the reply goes to handler, which acts
     * only on messages whose what is 1.
     */
    public void httpGetReturnReport(int day, int type, int sortPrice, int sortSum, int isManual, int sellerId, String orderId, String createUserName, String startTime, String endTime,
                                    int salesmanUserId, String brandIds, String categoryIds, String province, String city, String area) {
        NetworkUtilsHYY.getReturnReportReport(getActivity(), loginuser.getId(), loginuser.getToken(),
                day, type,sortPrice,sortSum, isManual, sellerId, orderId, createUserName, startTime, endTime,
                salesmanUserId, brandIds, categoryIds, province, city, area, loginuser.getRoleApp(), startIndex, pageSize, 1, handler);
    }

    private void bindEven() {
        //刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting to the first page makes the handler clear list before it adds the
                // reply.
                startIndex = 0;
                httpGetReturnReport(day, type, sortPrice,sortSum, isManual, sellerId, orderId, createUserName, startTime, endTime, salesmanUserId, brandIds, categoryIds, province, city, area);
            }
        });
        //加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Loads more only when the list has settled, the last item is visible and the
                // previous page was full. isRequestData is false after a short page and while a
                // page is on its way; scrolling to the end then sends nothing.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItemPosition == totalItemCount - 1) && isRequestData) {
                    isRequestData = false;
                    startIndex += (pageSize - 1);//因为判断下一页数据是否存在，需要比展示数据多一条
                    httpGetReturnReport(day, type, sortPrice,sortSum, isManual, sellerId, orderId, createUserName, startTime, endTime, salesmanUserId, brandIds, categoryIds, province, city, area);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast holds because initRecycleView sets a LinearLayoutManager; the value
                // feeds the end-of-list test in onScrollStateChanged.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        });
    }


    /**
     * EventBus calls this for each posted EventBusInfo. Every registered instance reacts, so each
     * tab that has built its view reloads with the new filters.
     */
    public void onEvent(EventBusInfo item) {
        switch (item.getNum()) {
            // Only the filter fields are replaced. The day, type and sort values stay as they are,
            // and the filtered list is loaded from its first page.
            case 222://selectorder
                startIndex = 0;
                this.isManual = item.getIsManual();
                this.sellerId = item.getSellerId();
                this.orderId = item.getOrderId();
                this.createUserName = item.getCreateUserName();
                this.startTime = item.getStartTime();
                this.endTime = item.getEndTime();
                this.salesmanUserId = item.getSalesmanUserId();
                this.brandIds = item.getBrandIds();
                this.categoryIds = item.getCategoryIds();
                this.province = item.getProvince();
                this.city = item.getCity();
                this.area = item.getArea();
                httpGetReturnReport(day, type, sortPrice,sortSum, isManual, sellerId, orderId, createUserName, startTime, endTime, salesmanUserId, brandIds, categoryIds, province, city, area);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It expects the reply JSON
     * under the key result in the message bundle and parses it before it checks the message code.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            Log.e("huang-退货报表", result);
            JSONObject object = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    boolean success = object.getBoolean("success");
                    if (success) {
                        // Expects list, sumPrice, sumNumber and count in the reply; sumPrice is
                        // shown with a currency sign, and the others are shown as received.
                        List<ReturnReportInfo> rList = JSONArray.parseArray(object.getString("list"), ReturnReportInfo.class);
                        String sumPrice = object.getString("sumPrice");
                        String sumNumber = object.getString("sumNumber");
                        String countt = object.getString("count");
                        mTotal_money_win.setText("￥" + sumPrice);
                        mTotal_money_lost.setText( sumNumber);
                        tv_number.setText(countt);
                        // A reset request replaces the rows, and a load-more request appends to
                        // them.
                        if (startIndex == 0) {
                            list.clear();
                        }
                        // With pageSize 11: a reply of 11 rows means more exist, so the eleventh
                        // is dropped, 10 are added and loading stays allowed. A reply of 4 rows is
                        // added in full and loading stops. An empty reply adds nothing and stops
                        // loading.
                        if (rList == null || rList.size() == 0) {
                            isRequestData = false;
                        } else if (rList.size() < pageSize) {
                            list.addAll(rList);
                            isRequestData = false;
                        } else {
                            rList.remove(rList.size() - 1);
                            list.addAll(rList);
                            isRequestData = true;
                        }
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        // The whole gathered list is handed to the adapter each time, not only the
                        // new page.
                        adapter.addList(list);
                        // The spinner stops one second later, whether the reply replaced the rows
                        // or appended a page.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        // A response with success false leaves the list and totals unchanged, steps
                        // back from a failed page so it is asked for again, and stops the spinner.
                        if (startIndex > 0) {
                            // For example, a failed request at startIndex 20 sets it back to 10,
                            // the last page that loaded.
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
     * ll_1 toggles the sortSum key, and ll_2 toggles the sortPrice key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_1:
                jinhuoliang();
                break;
            case R.id.ll_2:
                jinhuojine();
                break;
        }
    }

    /**
     * Each accepted tap resets paging, sets sortSum to 0 or 1 with the matching icon and sends a
     * request, then blocks more taps for 2 s. isUp1 flips only when that delay ends, so the next
     * accepted tap sends the other value. For example, taps at 0 s and 1 s send 0 once, and a tap
     * at 3 s sends 1.
     */
    private void jinhuoliang() {
        if (isUp1){
            if (isClick1) {
            }else {
                dealWithSort();
                img_up1.setImageResource(R.drawable.hz_xj_icon_03);
                sortSum = 0;
                httpGetReturnReport(day, type, sortPrice,sortSum, isManual, sellerId, orderId, createUserName, startTime, endTime, salesmanUserId, brandIds, categoryIds, province, city, area);
                isClick1 = true;
                // new Handler() here posts to the looper of the thread handling the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick1 = false;
                        isUp1 = false;
                    }
                }, 2000);
            }
        }else{
            if (isClick1) {
            }else {
                dealWithSort();
                isClick1 = true;
                img_up1.setImageResource(R.drawable.hz_ss2_icon_03);
                sortSum = 1;
                httpGetReturnReport(day, type, sortPrice,sortSum, isManual, sellerId, orderId, createUserName, startTime, endTime, salesmanUserId, brandIds, categoryIds, province, city, area);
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

    //排序值为2时改为1
    private void dealWithSort(){
        // Both keys are normalized before one is overwritten, so after a toggle tap the other key
        // is never sent as 2. The re-sorted list starts again from its first page.
        startIndex = 0;
        if (sortSum == 2){
            sortSum = 1;
        }
        if (sortPrice == 2){
            sortPrice = 1;
        }
    }

    /**
     * Works like jinhuoliang, but for ll_2, img_up2 and the sortPrice key, guarded by isClick2 and
     * isUp2.
     */
    private void jinhuojine() {
        if (isUp2){
            if (isClick2) {
            }else {
                dealWithSort();
                img_up2.setImageResource(R.drawable.hz_xj_icon_03);
                sortPrice = 0;
                httpGetReturnReport(day, type, sortPrice,sortSum, isManual, sellerId, orderId, createUserName, startTime, endTime, salesmanUserId, brandIds, categoryIds, province, city, area);
                isClick2 = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick2 = false;
                        isUp2 = false;
                    }
                }, 2000);
            }
        }else{
            if (isClick2) {
            }else {
                dealWithSort();
                isClick2 = true;
                img_up2.setImageResource(R.drawable.hz_ss2_icon_03);
                sortPrice = 1;
                httpGetReturnReport(day, type, sortPrice,sortSum, isManual, sellerId, orderId, createUserName, startTime, endTime, salesmanUserId, brandIds, categoryIds, province, city, area);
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

}
