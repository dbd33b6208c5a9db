/*
 * Lists stock change records for one product, filtered by store and date range, with
 * pull-to-refresh and paged load-more. Every query goes through getStockList, which passes the
 * current filters, startIndex and pageSize to NetworkUtils together with the handler. The handler
 * parses the returned JSON and merges it into list, and changeData then pushes list to the adapter
 * and ends the refresh animations. Picking a store, pressing search or pulling to refresh all
 * reset startIndex to 0 so the handler clears list first, while load-more advances startIndex.
 * Tapping a row opens an order detail screen chosen by the record's type.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.flyco.roundview.RoundTextView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.main.adapter.StockChangeAdapter;
import com.welleno.rubberhose.me.activity.MyRepertoryActivity;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.model.StockChangeInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.view.EmptyView;
import com.welleno.rubberhose.view.WheelDatePicker;
import com.welleno.rubberhose.view.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class StockChangeActivity extends BaseActivity{

    private TextView tv_beginTime,tv_endTime,tv_title;
    private TextView tv_repertory;
    private MaterialRefreshLayout materialRefreshLayout;
    private RelativeLayout rl_beginTime,rl_endTime,rl_repertory;
    private RoundTextView btn_check;
    private String beginTime,endTime;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private StockChangeAdapter adapter;
    /**
     * Product to query, read from the productId extra; it is -1 when that extra is absent.
     */
    private int myProductId;
    /**
     * Stays 0 until a store is returned through onActivityResult.
     */
    private int myStoreId;
    /**
     * Offset of the next page to request; it is reset to 0 for every fresh query.
     */
    private int startIndex = 0;
    /**
     * Each request asks for one more row than a page shows, and that extra row only signals that
     * more data exists, so each full page displays pageSize - 1 rows.
     */
    private int pageSize   = 11;
    /**
     * Cleared when the last response held fewer than pageSize rows; load-more then skips the
     * network call.
     */
    private boolean isRequestData = true;
    List<StockChangeInfo> list = new ArrayList<>();
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // stock list response
                case 666:
                    String result = msg.getData().getString("result");
                    // The reply is a JSON object whose list field holds the records as a JSON
                    // array.
                    List<StockChangeInfo> infoList = JSONArray.parseArray(JSON.parseObject(result).getString("list"),StockChangeInfo.class);
                    Log.e("我的收件列表",result.toString());
                    // A first page replaces the old rows, while later pages are appended to them.
                    if(startIndex == 0){
                        list.clear();
                    }
                    // Example with pageSize 11: 11 rows means the extra row came back, so 10 are
                    // kept and more can be loaded; 7 rows means the end was reached, so all 7 are
                    // kept and load-more stops.
                    if(infoList==null||infoList.size()==0) {
                        isRequestData = false;
                    }else if(infoList.size()<pageSize){
                        list.addAll(infoList);
                        isRequestData = false;
                    }else{
                        // one extra item is requested to detect whether more pages exist
                        infoList.remove(infoList.size() - 1);
                        list.addAll(infoList);
                        isRequestData = true;
                    }
                    changeData();
                    break;
            }
        }
    } ;
    private PopupWindow mPopupWindow;
    private WheelDatePicker wheelDatePicker;
    private int day;
    private int month;
    private int year;
    private WheelPicker datePicker = null;
    @Override
    protected void findViewByIDS() {
        myProductId = getIntent().getIntExtra("productId",-1);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("库存变动");
        btn_check       = (RoundTextView)findViewsById(R.id.stochChange_rtv_search);
        rl_repertory    = (RelativeLayout)findViewsById(R.id.stochChange_rl_repertory);
        rl_beginTime = (RelativeLayout)findViewsById(R.id.stochChange_rl_startTime);
        rl_endTime   = (RelativeLayout)findViewsById(R.id.stochChange_rl_endTime);
        tv_beginTime = (TextView)findViewsById(R.id.stochChange_tv_startTime);
        tv_endTime   = (TextView)findViewsById(R.id.stochChange_tv_endTime);
        tv_repertory = (TextView)findViewsById(R.id.stochChange_tv_repertory);
        materialRefreshLayout = (MaterialRefreshLayout)findViewsById(R.id.stochChange_mrl_flash);
        recyclerView = (RecyclerView)findViewsById(R.id.stochChange_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new StockChangeAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_change);
        // The first load runs before any store or dates are chosen, so it uses myStoreId 0 and
        // null beginTime and endTime.
        getStockList();
        bindEven();
    }

    private void getStockList(){
        NetworkUtils.getStockList(this,loginuser,myStoreId,myProductId,beginTime,endTime,startIndex,pageSize,handler,materialRefreshLayout);
    }

    private void bindEven() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(StockChangeActivity.this, SellListOrderDetailActivity.class);
                // The clicked record's id is sent as orderId, and its type picks the detail title:
                // 0 purchase order, 1 sales order, 2 return order. Any other type opens nothing.
                intent.putExtra("orderId", list.get(position).getId());
                switch (list.get(position).getType()){
                    case 0:
                        intent.putExtra("name","进货单详情");
                        intent.putExtra("isFromStockChange",true);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.putExtra("name","销售单详情");
                        intent.putExtra("isFromStockChange",true);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.putExtra("name","退货单详情");
                        intent.putExtra("isFromStockChange",true);
                        startActivity(intent);
                        break;
                }
            }
        });
        rl_repertory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StockChangeActivity.this,MyRepertoryActivity.class);
                intent.putExtra("type",3);
                // Request code 3 is matched in onActivityResult to read the chosen store.
                startActivityForResult(intent,3);
            }
        });
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates are taken from the labels, so they are sent in the year-month-day text
                // form written by initPopUpWindow; a label never set sends whatever text the
                // layout shows.
                beginTime = tv_beginTime.getText().toString();
                endTime   = tv_endTime.getText().toString();
                startIndex = 0;
                getStockList();
            }
        });
        rl_beginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopUpWindow(0);
            }
        });
        rl_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopUpWindow(1);
            }
        });
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                startIndex = 0;
                getStockList();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {

                if (isRequestData) {
                    // Advances past the rows kept so far: with pageSize 11 the offsets go 0, 10,
                    // 20, so the extra row of one page is fetched again as the first row of the
                    // next.
                    startIndex = startIndex + (pageSize - 1);
                    getStockList();
                } else {
                    // With no more data, the load-more animation is still ended, after a
                    // one-second delay.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            materialRefreshLayout.finishRefreshLoadMore();
                        }
                    }, 1000);
                }


            }


        });
    }

    private void changeData() {


        // Shows the empty notice when no rows remain, such as when a fresh query returns nothing.
        if (list.size() == 0) {
            emptyView.setNotify("暂无库存变动记录");
        } else {
            emptyView.setEmptyViewGone();
        }

        adapter.addList(list);
        adapter.notifyDataSetChanged();
        // Both refresh states are ended here, because the same handler serves pull-to-refresh and
        // load-more.
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();


    }

    /**
     * order 0 writes the picked date to the begin label and 1 to the end label; the query itself
     * only runs when search is pressed.
     */
    public void initPopUpWindow(final int order) {
        View convertView = LayoutInflater.from(this).inflate(
                R.layout.pop_wheelpicker, null);
        TextView cancel = (TextView) convertView.findViewById(R.id.wheelpicker_tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        wheelDatePicker = (WheelDatePicker)convertView.findViewById(R.id.wheelpicker_wdp_picker);
        TextView confirm = (TextView)convertView.findViewById(R.id.wheelpicker_tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(order == 0){
                    day = wheelDatePicker.getCurrentDay();
                    month = wheelDatePicker.getCurrentMonth();
                    year = wheelDatePicker.getCurrentYear();
                    // Year, month and day are joined with hyphens, and month and day are not
                    // zero-padded.
                    tv_beginTime.setText(year + "-" +month+ "-" +day);
                }else if(order == 1){
                    day = wheelDatePicker.getCurrentDay();
                    month = wheelDatePicker.getCurrentMonth();
                    year = wheelDatePicker.getCurrentYear();
                    tv_endTime.setText(year + "-" +month+ "-" +day);
                }
                mPopupWindow.dismiss();
            }
        });

        // A new popup is built on every open and stored in mPopupWindow, so the cancel and confirm
        // handlers dismiss the one currently shown.
        mPopupWindow = new PopupWindow(convertView,
                ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));
        mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the store screen closes without a result, and storeId falls back to -1
        // if its extra is missing. Choosing a store restarts paging at 0 and reloads at once.
        if(requestCode == 3&&data!=null){
            myStoreId = data.getIntExtra("storeId",-1);
            String repertoryName = data.getStringExtra("name");
            tv_repertory.setText(repertoryName);
            startIndex = 0;
            getStockList();
        }
    }
}
