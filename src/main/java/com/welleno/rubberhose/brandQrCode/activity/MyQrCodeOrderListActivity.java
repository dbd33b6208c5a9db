/*
 * Shows the signed-in user's brand QR code orders in a pull-to-refresh list that loads more orders
 * as the user scrolls. Every request goes through BrandQrCodeHttpUtils with the user id and token,
 * and its reply goes to the shared handler. The handler either refills or extends qrOrderList and
 * then pushes it to the adapter. The field startIndex is the shared paging cursor: refresh,
 * resume, cancel and delete reset it to 0, and load-more moves it forward. isRequestData stops
 * load-more requests once a short or empty page arrives.
 */
package com.welleno.rubberhose.brandQrCode.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.brandQrCode.adapter.QrcodeOrderAdapter;
import com.welleno.rubberhose.model.QrOrder;
import com.welleno.rubberhose.network.BrandQrCodeHttpUtils;
import com.welleno.rubberhose.utils.DividerItemDecoration;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人二维码订单列表
 */
public class MyQrCodeOrderListActivity extends BaseActivity {
    private RecyclerView qrcodeOrderListView;
    private QrcodeOrderAdapter qrcodeOrderAdapter;
    private SwipeRefreshLayout materialRefreshLayout;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Backing list shared with the adapter; the handler clears it when a first page arrives and
     * appends to it for later pages.
     */
    private List<QrOrder> qrOrderList = new ArrayList<>(); //全部订单列表
    private RelativeLayout newCustomerApply;
    private int startIndex = 0; //开始作为条件
    /**
     * One more than the number of orders kept per page: a full reply of 11 keeps 10 and treats the
     * 11th row only as proof that more orders exist.
     */
    private int pageSize = 11;  //页面大小
    private boolean isRequestData = true; //分页请求是否继续请求
    private TextView topTvTitle;


    @Override
    protected void findViewByIDS() {
        qrcodeOrderListView = Utils.findViewsById(this, R.id.my_qrcode_order_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        qrcodeOrderListView.setLayoutManager(linearLayoutManager);
        qrcodeOrderListView.setItemAnimator(new DefaultItemAnimator());// 设置默认的动画

        qrcodeOrderAdapter = new QrcodeOrderAdapter(this, qrOrderList);
        qrcodeOrderListView.setAdapter(qrcodeOrderAdapter);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {//加载更多
                if (isRequestData) { //继续请求数据
                    // Advances by the 10 orders actually kept, not by pageSize: from 0 the next
                    // request starts at 10, then 20. The row dropped from each full page is
                    // therefore fetched again as the first row of the next page.
                    startIndex = startIndex + pageSize - 1;
                    getServerData(startIndex, pageSize);
                }
            }
        };
        qrcodeOrderListView.addOnScrollListener(endlessRecyclerOnScrollListener);
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDivider(R.drawable.divider_shape1);
        qrcodeOrderListView.addItemDecoration(divider);

        materialRefreshLayout = Utils.findViewsById(this, R.id.order_list_refresh);

        topTvTitle = Utils.findViewsById(this, R.id.top_tv_title);
        topTvTitle.setText("品牌二维码订单");
        // Wires the refresh listener here because materialRefreshLayout is only found a few lines
        // above.
        onBindEvent();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_order_list);
        // Loads the first page; onResume below requests the first page again as well.
        getServerData(startIndex, pageSize);
    }


    /**
     * 获取与我相关的二维码订单
     */
    private void getServerData(int startIndex, int pageSize) {

        // The reply comes back to handler with what = 665 for the first page and 666 for later
        // pages. The user id is sent as a string.
        BrandQrCodeHttpUtils.getMyQrcodeOrderList(this, "" + loginuser.getId(), loginuser.getToken(), startIndex, pageSize, handler, startIndex == 0 ? 665 : 666);
    }


    /**
     * 订单取消
     *
     * @param orderId
     */
    public void cancelOrder(int orderId) {

        // Reply code 2 shows the server's info text and then reloads the list from the first page.
        BrandQrCodeHttpUtils.cancelQrcodeOrder(this, "" + loginuser.getId(), loginuser.getToken(), orderId, handler, 2);

    }

    /**
     * 订单删除
     *
     * @param orderId
     */
    public void deleteOrder(int orderId) {

        // Reply code 3 shows the server's info text and then reloads the list from the first page.
        BrandQrCodeHttpUtils.delete_order(this, "" + loginuser.getId(), loginuser.getToken(), orderId, handler, 3);

    }

    /*======================handler处理===========================*/

    Handler handler = new Handler() {

        // The what codes match the requests: 2 cancel, 3 delete, 665 first list page, 666 later
        // list page. Every reply is
        // parsed as JSON before the switch, so each one must carry a "result" string.
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 2:

                    Toast.makeText(MyQrCodeOrderListActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    // Resetting the cursor lets the reloaded first page pass the 665 guard below
                    // and replace the list.
                    startIndex = 0;
                    getServerData(startIndex, pageSize);
                    break;

                case 3:
                    Toast.makeText(MyQrCodeOrderListActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    startIndex = 0;
                    getServerData(startIndex, pageSize);
                    break;

                case 665:
                    if (startIndex != 0) {
                        // A first page that arrives after load-more has moved on is out of date.
                        break;
                    }
                case 666:
                    Log.e("客户列表", result);
                    // A missing "list" field gives null here, which the check below treats like an
                    // empty page.
                    List<QrOrder> dataList = JSONArray.parseArray(jsonObject.getString("list"), QrOrder.class);

                    if (msg.what == 665) {
                        qrOrderList.clear();
                    }


                    if (dataList == null || dataList.size() == 0) {
                        // An empty page ends paging: onLoadMore sends nothing more until a later
                        // full page sets this back to true.
                        isRequestData = false;
                    } else {
                        if (dataList.size() < pageSize) {//说明没有更多数据，停止请求
                            qrOrderList.addAll(dataList);
                            isRequestData = false;
                        } else {//继续请求数据
                            // Drops the 11th row, which is kept only to detect more data; it comes
                            // back as the first row of the next page.
                            dataList.remove(dataList.size() - 1);
                            qrOrderList.addAll(dataList);
                            isRequestData = true;
                        }
                    }


                    qrcodeOrderAdapter.addList(qrOrderList);
                    qrcodeOrderAdapter.notifyDataSetChanged();
                    // Stops the refresh spinner for first pages and later pages alike.
                    materialRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    public void onBindEvent() {

        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //clear the endless listener
                endlessRecyclerOnScrollListener.clear();
                // Going back to 0 makes the reply arrive as 665, so it replaces the list instead
                // of extending it.
                startIndex = 0;
                getServerData(startIndex, pageSize);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen returns to the foreground.
        startIndex = 0;
        getServerData(startIndex, pageSize);
    }
}
