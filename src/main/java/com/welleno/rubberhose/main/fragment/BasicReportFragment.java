/*
 * Shows a paged report of sale and stock orders, with eight summary figures above the list. The
 * arguments set in setType are read back in onCreateView, which builds both lists and requests the
 * first page. Every request goes through httpGetBasicalReport. Its reply comes back on handler,
 * which updates the summary figures and adds the page to list. Pull-to-refresh, scrolling to the
 * bottom and a broadcast all reuse the filter fields and startIndex as shared state. The broadcast
 * first resets those filters.
 */
package com.welleno.rubberhose.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseFragment;
import com.welleno.rubberhose.bean.BasicalReportInfo;
import com.welleno.rubberhose.main.adapter.BasicalReportAdapter;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.me.activity.StockOrderDetailActivity;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BasicReportFragment extends BaseFragment {
    private int day ;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;//刷新控件
    /**
     * Set in onScrolled and read in onScrollStateChanged, so the load-more check uses the last
     * item seen while the list was moving.
     */
    private int lastVisibleItemPosition;//上次可见的item布局
    private BasicalReportAdapter adapter;
    private TextView mTotal_money_lost;
    private TextView mTotal_money_win;
    /**
     * These filter fields are public and can be changed from outside. Each later request sends
     * whatever they hold at that moment.
     */
    public int type,storeId,orderType,salesmanUserId;
    public String orderId,customerId,createUserName,startTime,endTime,categoryIds,brandIds,province,city,area;
    /**
     * Offset of the page being requested. It moves by pageSize - 1, because one extra row is
     * fetched only to learn whether another page exists.
     */
    public int startIndex=0;
    private int pageSize=11;
    /**
     * Cleared before a load-more request and set again by the reply, so scrolling cannot start a
     * second request while one is pending.
     */
    private boolean isRequestData = true;
    /**
     * Every page received since the last refresh. The item click handler indexes into this list by
     * adapter position.
     */
    private List<BasicalReportInfo> list = new ArrayList<>();
    private EmptyView emptyView;
    private RecyclerView rv_top;
    private BaseAdapter topAdapter;
    /**
     * Summary figures from the latest reply, kept as strings. They are null until the first reply
     * arrives, and the top grid shows "0" in that case.
     */
    public String saleNumber,saleCount,buyNumber,buyCount,saleProfit,saleCost,saleTotalPrice,buyTotalPrice;
    private MyReceiver receiver;

    /**
     * Factory that stores every filter in the arguments Bundle under the same keys onCreateView
     * reads back. Province, city and area are not part of it.
     */
    public static BasicReportFragment setType(int day,int type,int orderType,String orderId,String customerId, String createUserName, String startTime, String endTime, String categoryIds, String brandIds, int salesmanUserId, int storeId){
        BasicReportFragment basicReportFragment=new BasicReportFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("day",day);
        bundle.putInt("type",type);
        bundle.putInt("orderType",orderType);
        bundle.putString("orderId",orderId);

        bundle.putString("customerId", customerId );
        bundle.putString("createUserName", createUserName);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        bundle.putString("categoryIds", categoryIds);
        bundle.putString("brandIds", brandIds);
        bundle.putInt("salesmanUserId", salesmanUserId);
        bundle.putInt("storeId", storeId);
        basicReportFragment.setArguments(bundle);

        return basicReportFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basic_report, container, false);
        // Arguments must have been set, as setType does. Otherwise getArguments() returns null and
        // these reads fail.
        type=getArguments().getInt("type");
        day=getArguments().getInt("day");
        orderType=getArguments().getInt("orderType");
        orderId=getArguments().getString("orderId");

        customerId=getArguments().getString("customerId");
        createUserName=getArguments().getString("createUserName");
        startTime=getArguments().getString("startTime");
        endTime=getArguments().getString("endTime");
        categoryIds=getArguments().getString("categoryIds");
        brandIds=getArguments().getString("brandIds");
        salesmanUserId=getArguments().getInt("salesmanUserId");
        storeId=getArguments().getInt("storeId");

        initRecycleView(view);
        bindEven();
        // First load, with startIndex at 0 so the handler treats it as a refresh. Province, city
        // and area hold whatever was assigned to the public fields, or null.
        httpGetBasicalReport(day,type,orderType,orderId,   customerId ,
                 createUserName ,  startTime,
                 endTime,   categoryIds,
                 brandIds,   salesmanUserId,  storeId, province, city, area);
        return view;
    }

    private void initRecycleView(View view) {
        rv_top = (RecyclerView) view.findViewById(R.id.top_recyclerView);
        ArrayList<Integer> topDataList = new ArrayList<>();
        // Only the item position matters to convert. The eight integers just make the adapter
        // produce eight cells.
        for (int i = 0; i < 8; i++) {
            topDataList.add(i);
        }
        topAdapter=new BaseAdapter<Integer>(getActivity(), R.layout.item_top_report, topDataList) {
            @Override
            public void convert(@NotNull ViewHolder holder, int position, Integer o) {
                // Position picks the icon, label and figure. Even positions 0, 2, 4, 6 show the
                // sale count, number, total and cost; odd positions 1, 3, 5 show the buy count,
                // number and total; position 7 shows the profit.
                switch (position) {
                    case 0:
                            //为ImageView设置图片
                            Glide.with(getContext()).load(R.drawable.report_xsl_icon).into( (ImageView) holder.getView(R.id.iv_pic));
                            holder.text(R.id.tv_name,"销售量");
                            holder.text(R.id.tv_price,saleCount==null?"0":saleCount);
                        break;
                    case 1:
                        Glide.with(getContext()).load(R.drawable.report_jhl_icon).into( (ImageView) holder.getView(R.id.iv_pic));
                        holder.text(R.id.tv_name,"进货量");
                        holder.text(R.id.tv_price,buyCount==null?"0":buyCount);
                        break;
                    case 2:
                        Glide.with(getContext()).load(R.drawable.bb_yye_icon_03).into( (ImageView) holder.getView(R.id.iv_pic));
                        holder.text(R.id.tv_name,"笔数");
                        holder.text(R.id.tv_price,saleNumber==null?"0":saleNumber);
                        break;
                    case 3:
                        Glide.with(getContext()).load(R.drawable.report_jhbs_icon).into( (ImageView) holder.getView(R.id.iv_pic));
                        holder.text(R.id.tv_name,"笔数");
                        holder.text(R.id.tv_price,buyNumber==null?"0":buyNumber);
                        break;
                    case 4:
                        Glide.with(getContext()).load(R.drawable.report_xsze_icon).into( (ImageView) holder.getView(R.id.iv_pic));
                        holder.text(R.id.tv_name,"总额");
                        holder.text(R.id.tv_price,saleTotalPrice==null?"0":saleTotalPrice);
                        break;
                    case 5:
                        Glide.with(getContext()).load(R.drawable.report_jhze_icon).into( (ImageView) holder.getView(R.id.iv_pic));
                        holder.text(R.id.tv_name,"总额");
                        holder.text(R.id.tv_price,buyTotalPrice==null?"0":buyTotalPrice);
                        break;
                    case 6:
                        Glide.with(getContext()).load(R.drawable.report_xscb_icon).into( (ImageView) holder.getView(R.id.iv_pic));
                        holder.text(R.id.tv_name,"成本");
                        holder.text(R.id.tv_price,saleCost==null?"0":saleCost);
                        break;
                    case 7:
                        Glide.with(getContext()).load(R.drawable.report_ml_icon).into( (ImageView) holder.getView(R.id.iv_pic));
                        holder.text(R.id.tv_name,"毛利");
                        holder.text(R.id.tv_price,saleProfit==null?"0":saleProfit);
                        break;
                }

            }
        };
        rv_top.setAdapter(topAdapter);
        // Two columns, so the sale figures and buy figures sit next to each other.
        rv_top.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));


        //注册广播接收器
        IntentFilter i = new IntentFilter();
        // MyReceiver resets the filters and reloads whenever this action is broadcast. It is
        // registered on the activity and removed in onDestroyView.
        i.addAction("com.welleno.rubber");
        receiver =new MyReceiver();
        getActivity().registerReceiver(receiver, i);

        mTotal_money_win = (TextView)view.findViewById(R.id.tv_price);
        mTotal_money_lost = (TextView)view.findViewById(R.id.textView6);

        // bindEven attaches listeners to swipeRefreshLayout and recyclerView, so it must run after
        // this method has assigned them.
        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView1);
        adapter = new BasicalReportAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView=new EmptyView(view);

        adapter.setOnItemClickListen(new BasicalReportAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon, int pos) {
                if(pos==0){//销售
                    String orderId = list.get(positon).getId();
                    Intent intent=new Intent(getActivity(),SellListOrderDetailActivity.class);
                    // The id is a string in the bean and is sent as an int. A non-numeric id makes
                    // Integer.parseInt throw NumberFormatException.
                    intent.putExtra("orderId",Integer.parseInt(orderId));
                    intent.putExtra("tttype","报表的销售单详情" );
                    intent.putExtra("name","销售单详情" );
                    // Started from the activity with request code 1 for sales and 2 for stock, so
                    // the activity's onActivityResult can tell them apart.
                    getActivity().startActivityForResult(intent,1);
                }
                else {//进货
                    String orderId = list.get(positon).getId();
                    Intent intent=new Intent(getActivity(),StockOrderDetailActivity.class);
                    intent.putExtra("orderId",Integer.parseInt(orderId));
                    intent.putExtra("name","进货单详情" );
                    intent.putExtra("tttype","报表的进货单详情" );
                    getActivity().startActivityForResult(intent,2);
                }
            }
        });

    }


    /**
     * Logs the main filters, then asks NetworkUtilsHYY for one page. The page starts at startIndex
     * and holds pageSize rows, and the reply is posted to handler.
     */
    public void httpGetBasicalReport(int day,int type,int orderType,String orderId,  String customerId , String createUserName ,  String startTime, String endTime,  String categoryIds, String brandIds,  int salesmanUserId,  int storeId, String province, String city, String area){
        Log.e("huang","id="+loginuser.getId()+"=day="+day+"==type="+type+"==orderType="+orderType
                +"=orderId="+orderId+"=customerId="+customerId+"=createUserName="+createUserName
                +"=startTime="+startTime+"=endTime="+endTime        );
        NetworkUtilsHYY.getBasicalReport(getActivity(), loginuser.getId(), loginuser.getToken(),
            day, type,orderType,  orderId,  customerId , createUserName ,  startTime, endTime, categoryIds, brandIds,  salesmanUserId, storeId, province, city, area,
                loginuser.getRoleApp(), startIndex, pageSize, 1, handler);
    }

    /**
     * Runs on the main thread with the reply JSON under the "result" key. The reply carries a
     * success flag, a "list" array and the eight summary fields.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            Log.e("huang-基础报表",result);
            final JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    boolean ok = jsonObject.getBoolean("success");
                    if (ok) {
                        // The summary fields are refreshed on every successful reply, including
                        // load-more pages, and the top grid is redrawn if it exists.
                        List<BasicalReportInfo> tempList = JSONArray.parseArray(jsonObject.getString("list"), BasicalReportInfo.class);
                        //基础报表上方
                        saleNumber=jsonObject.getString("saleNumber");
                        saleCount=jsonObject.getString("saleCount");
                        buyNumber=jsonObject.getString("buyNumber");
                        buyCount=jsonObject.getString("buyCount");
                        saleProfit=jsonObject.getString("saleProfit");
                        saleCost=jsonObject.getString("saleCost");
                        saleTotalPrice=jsonObject.getString("saleTotalPrice");
                        buyTotalPrice=jsonObject.getString("buyTotalPrice");
                        if(topAdapter!=null)  topAdapter.notifyDataSetChanged();

                        // A reply for offset 0 comes from the first load, a pull-to-refresh or a
                        // broadcast. It replaces the accumulated rows instead of adding to them.
                        if(startIndex==0){//刷新
                            list.clear();
                        }

                        if (tempList!=null&&tempList.size()!=0){
                            // With pageSize 11, a reply of 7 rows is the last page and all 7 are
                            // kept. A reply of 11 means more remain: the 11th row is dropped, rows
                            // 0 to 9 are shown, and the next request starts at 10.
                            if (tempList.size() < pageSize) {//下一页没有数据了
                                list.addAll(tempList);
                                isRequestData = false;
                            } else {//多取的一条只用来判断是否还有下一页
                                tempList.remove(tempList.size() - 1);
                                list.addAll(tempList);
                                isRequestData = true;
                            }
                        }else {
                            isRequestData = false;
                        }

                        // The empty notice depends on the accumulated list, not the latest page. A
                        // load-more that returns nothing keeps the earlier rows visible.
                        if (list.size() == 0) {//无数据
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        // The adapter always receives the whole accumulated list, not just the new
                        // page.
                        adapter.addList(list);
                        // On success the spinner is hidden after a one-second delay. On failure it
                        // is hidden at once.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        // On a failed load-more the offset steps back by the same pageSize - 1 it
                        // advanced, and paging is re-enabled so the user can scroll again to
                        // retry.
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
     * Wires pull-to-refresh and scroll-to-bottom loading. Both reuse the current filter fields and
     * differ only in the startIndex they set.
     */
    private void bindEven() {
        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting the offset makes the handler clear list before adding the reply.
                startIndex = 0;
                httpGetBasicalReport(day,type,orderType,orderId,   customerId ,
                         createUserName ,  startTime,
                         endTime,   categoryIds,
                         brandIds,   salesmanUserId,  storeId, province, city, area);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //记录最后一个可见的子项，用于滑到底部时上拉加载
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast holds because recyclerView was given a LinearLayoutManager in
                // initRecycleView.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Loads more only when paging is allowed, rows are shown, scrolling has stopped
                // and the last row is the last one visible. For example, with 10 rows,
                // lastVisibleItemPosition must be 9.
                if (isRequestData && visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {
                        isRequestData = false;
                        // With pageSize 11 the offsets go 0, 10, 20, matching the 10 rows kept
                        // from each full page.
                        startIndex += pageSize - 1;
                        httpGetBasicalReport(day,type,orderType,orderId,   customerId ,
                                 createUserName ,  startTime,
                                 endTime,   categoryIds,
                                 brandIds,   salesmanUserId,  storeId, province, city, area);
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same activity the receiver was registered on, then clears the field
        // so a second call does not unregister twice.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Resets every filter to its default: 0 for the type fields, empty strings for the text
     * filters and -1 for the store and salesman ids. It keeps day and reloads from the first page.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            startIndex=0;
            orderType=0;
            type=0;
            orderId="";
            createUserName="";
            customerId="";
            startTime="";
            endTime="";
            categoryIds="";
            brandIds="";
            storeId=-1;
            salesmanUserId=-1;
            province="";
            city="";
            area="";
            //重新刷新
            httpGetBasicalReport(day ,type,orderType,orderId,   customerId ,
                     createUserName ,  startTime,
                     endTime,   categoryIds,
                    brandIds,   salesmanUserId,  storeId, province, city, area);
        }
    }



}
