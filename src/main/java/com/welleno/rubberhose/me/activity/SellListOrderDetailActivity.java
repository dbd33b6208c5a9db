/*
 * Shows the details of a single order and lets the user act on it according to the order's kind
 * and its numeric state. The order kind comes from the title passed in the "name" extra: sales,
 * free sales, purchase, free purchase or return. The order is fetched through NetworkUtils, and
 * the reply reaches the Handler as message 1, where it is parsed into orderInfo, its items are
 * prepared by initOrderInfo, and the views are drawn by fillData. fillData chooses the bottom
 * buttons from the title and state pair, and the third button's click handler branches on the same
 * pair to submit, delete, confirm or receive. Pickers, child screens and the local "CommedityEdit"
 * broadcast write into shared fields, and createOrderInfo copies those fields back into orderInfo
 * before a sales order is resubmitted.
 */
package com.welleno.rubberhose.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BasePickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.ChooseSalesmanActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.base.BaseSubscriber;
import com.welleno.rubberhose.bean.SalemanReponse;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.OrderInfo;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.network.OrderInfoHttpUtils;
import com.welleno.rubberhose.order.activity.MyStoreSelectListActivity;
import com.welleno.rubberhose.order.activity.ProductSelectEditActivity;
import com.welleno.rubberhose.order.activity.ReturnedOrderActivity;
import com.welleno.rubberhose.order.activity.SellOrderActivity;
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.welleno.rubberhose.order.adapter.ProductItem1Adapter;
import com.welleno.rubberhose.printer.activity.PrinterActivity;
import com.welleno.rubberhose.utils.LoadingDialog;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Trans2RMB;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmojiEditText;
import com.welleno.rubberhose.view.MyAlertDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.math.NumberUtils;

/**
 * orderInfo stays null until the Handler receives message 1, and most click handlers read its
 * state, so they assume that first load has finished.
 */
public class SellListOrderDetailActivity extends BaseActivity {
    private ImageView iv_icon;
    private EditText et_chuanzhen;
    private TextView tv_remark;
    private TextView tv_zhekou;
    private RelativeLayout rl_zhekou;
    private RelativeLayout rl_print;
    /**
     * 订单入库仓库
     */
    private TextView saller_order_detail_3_tv_dj_cangku;
    private RelativeLayout saller_order_detail_3_rl_cangku;
    private EditText et_linkPerson;
    private EditText et_phone;
    private TextView tv_title;
    private TextView tv_inputUnit;
    private TextView tv_inputLinkPerson;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_createTime;
    private RecyclerView recyclerView;
    private TextView tv_orderState;
    private TextView tv_orderNum;
    private TextView tv_commodityNum;
    private TextView tv_totalPrice;
    private TextView tv_totalPriceUpeer;
    private TextView tv_orderTime;
    private TextView tv_companyAddress;
    private TextView tv_sallLinkPerson;
    private TextView tv_sallPhone;
    private EditText et_companyAddress;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_btn1;
    private RelativeLayout rl_btn2;
    private RelativeLayout rl_btn3;
    /**
     * 底部条按钮
     */
    private TextView tv_btn1;
    private TextView tv_btn2;
    private TextView tv_btn3;
    private RelativeLayout rl_newOrder;
    /**
     * 销售仓库
     */
    private RelativeLayout rl_repertory;
    private TextView tv_repertory;
    /**
     * The item list being shown and edited. It is replaced as a whole by initOrderInfo, by results
     * from the edit screen and by the edit broadcast, and each time it is handed to the adapter
     * again.
     */
    private List<OrderItem> orderItemList = new ArrayList<>();
    private ProductItem1Adapter adapter;
    private Integer sellerId = 0;
    private LinearLayout ll_4;
    /**
     * The warehouse that stock comes into, used by purchase orders. The value -1 is what the third
     * button checks for "not chosen" in state 2, while receiveOrderDialog treats 0 as not chosen.
     * fillData overwrites it from the order each time it runs.
     */
    private int storeId = -1;
    private int orderId;
    private RelativeLayout rl_jinhuoRepertory;
    private TextView tv_jinhuoRepertory;
    private TextView tv_jinhuoTitle;
    private int orderCategory = 0;
    /**
     * Whole-order discount percent, kept as text. The default "100" is replaced by the server's
     * value in fillData, for example 85 becomes "85". zhekouDialog only stores values from 0 to
     * 100, and createOrderInfo parses it with Integer.valueOf.
     */
    private String zhekou = "100";
    /**
     * Formats the order's create time, for example as "2020-01-02 13:04:05".
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ImageView iv_repertoryMore;
    private TextView tv_jinhuo_name;
    private RelativeLayout myStoreRelayout;
    private TextView tv_payWay;
    private TextView tv_sendWay;
    private TextView tv_maker;
    private TextView tv_salesman;
    private RelativeLayout rl_payWay;
    private RelativeLayout rl_sendWay;
    private RelativeLayout rl_maker;
    private RelativeLayout rl_salesman;
    private OrderInfo orderInfo;
    private TextView tv_sallChuanzhen;
    private TextView tv_buyerArea;
    private RelativeLayout rl_sell_area;
    private TextView tv_sellerArea;
    private TextView tv_type_return;
    private TextView order_detail_tv_type;
    private TextView tv_cangku_type;


    /**
     * The sales warehouse id. createOrderInfo refuses to submit while it is null or 0. fillData
     * sets it only when the order has a sales warehouse name, and the warehouse picker result sets
     * it otherwise.
     */
    private Integer sellerStoreId;

    /**
     * The chosen salesman, which arrives with result code 10. Its id is sent with newSellOrder,
     * and an empty string means no salesman is chosen.
     */
    private SalemanReponse.SalemanInfo salemanInfo = null;
    private String salesmanUserId = "";
    //发货人地区
    private String sellerProvince = "";
    private String sellerCity = "";
    private String sellerArea = "";
    //收货人地区
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Registered in initReceiver and unregistered in onDestroy, so those two calls must stay
     * paired.
     */
    private CommedityEditReceiver commedityEditReceiver;
    /**
     * For return orders, 20 switches the view to the received-return layout and makes the delete
     * call use order type 1. The value is also handed to the item adapter.
     */
    private int mtype;
    /**
     * For return orders, 30 forces the received-return labels, and both 20 and 30 hide the delete
     * bar in state 5.
     */
    private int mmtype;
    private TextView tv_repertory_name;
    private String titleName;
    private boolean isFromStockChange;
    /**
     * When this equals the report's sales-detail marker, the bottom bar is hidden for completed
     * (state 5) sales orders.
     */
    private String tttype;

    @Override
    protected void findViewByIDS() {
        // The intent extras are read before any view is set up because later code calls
        // titleName.replace and titleName.equals, so the "name" extra must be present.
        titleName = getIntent().getStringExtra("name");
        tttype = getIntent().getStringExtra("tttype");
        mtype = getIntent().getIntExtra("mtype", 0);
        mmtype = getIntent().getIntExtra("mmtype", 0);
        isFromStockChange = getIntent().getBooleanExtra("isFromStockChange", false);
        tv_cangku_type = (TextView) findViewById(R.id.tv_cangku_type);
        saller_order_detail_3_rl_cangku = (RelativeLayout) findViewById(R.id.saller_order_detail_3_rl_cangku);
        saller_order_detail_3_tv_dj_cangku = (TextView) findViewById(R.id.saller_order_detail_3_tv_dj_cangku);

        tv_type_return = (TextView) findViewById(R.id.tv_type_return);
        order_detail_tv_type = (TextView) findViewById(R.id.order_detail_tv_type);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_repertory = (TextView) findViewsById(R.id.saller_order_detail_4_tv_repertory);
        tv_zhekou = (TextView) findViewsById(R.id.tv_zhekou);
        rl_zhekou = (RelativeLayout) findViewsById(R.id.saller_order_detail_2_rl_zhekou);
        rl_repertory = (RelativeLayout) findViewsById(R.id.saller_order_detail_4_rl_repertory);
        et_companyAddress = (EditText) findViewsById(R.id.saller_order_detail_4_et_company_address);
        et_phone = (EditText) findViewsById(R.id.saller_order_detail_4_et_phone);
        et_chuanzhen = (EditText) findViewsById(R.id.saller_order_detail_4_et_cz);
        et_linkPerson = (EditText) findViewsById(R.id.saller_order_detail_4_et_linkPerson);
        //titlebar
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        // The id of the order to show. It defaults to -1 when the extra is missing.
        orderId = getIntent().getIntExtra("orderId", -1);
        tv_inputUnit = (TextView) findViewsById(R.id.saller_order_detail_1_tv_inputStore);
        tv_address = (TextView) findViewsById(R.id.saller_order_detail_1_tv_address);
        tv_phone = (TextView) findViewsById(R.id.saller_order_detail_1_tv_phone);
        tv_inputLinkPerson = (TextView) findViewsById(R.id.saller_order_detail_1_tv_linkperson);
        tv_orderState = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_state);
        tv_orderNum = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_hao);
        tv_commodityNum = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_num);
        tv_totalPrice = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_heji);
        tv_totalPriceUpeer = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_hjdx);
        tv_orderTime = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_ywrq);
        tv_createTime = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_createtime);
        tv_remark = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_remark);
        tv_companyAddress = (TextView) findViewsById(R.id.saller_order_detail_4_tv_company_address);
        tv_sallPhone = (TextView) findViewsById(R.id.saller_order_detail_4_tv_phone);
        tv_sallChuanzhen = (TextView) findViewsById(R.id.saller_order_detail_4_tv_cz);
        tv_sallLinkPerson = (TextView) findViewsById(R.id.saller_order_detail_4_tv_linkperson);
        ll_bottom = (LinearLayout) findViewsById(R.id.sallser_list_order_ll_bottom);
        rl_btn1 = (RelativeLayout) findViewsById(R.id.saller_list_order_rl_1);
        rl_btn2 = (RelativeLayout) findViewsById(R.id.saller_list_order_rl_2);
        rl_btn3 = (RelativeLayout) findViewsById(R.id.saller_list_order_rl_3);
        tv_btn1 = (TextView) findViewsById(R.id.saller_list_order_tv_1);
        tv_btn2 = (TextView) findViewsById(R.id.saller_list_order_tv_2);
        tv_btn3 = (TextView) findViewsById(R.id.saller_list_order_tv_3);


        recyclerView = (RecyclerView) findViewsById(R.id.saller_order_detail_2_lv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置商品适配器
        adapter = new ProductItem1Adapter(SellListOrderDetailActivity.this, 100, mtype);
        recyclerView.setAdapter(adapter);
        // Removes the "free" prefix from the shown title, so "自由销售单详情" is displayed as "销售单详情".
        // titleName itself keeps the prefix for all later branching.
        tv_title.setText(titleName.replace("自由", ""));
        tv_jinhuoTitle = (TextView) findViewsById(R.id.order_detail_tv_jinhuoTitle);
        rl_jinhuoRepertory = (RelativeLayout) findViewsById(R.id.saller_order_detail_3_rl_repertory);
        tv_jinhuoRepertory = (TextView) findViewsById(R.id.saller_order_detail_3_tv_repertory);
        ll_4 = (LinearLayout) findViewsById(R.id.order_detail_ll_4);
        rl_print = (RelativeLayout) findViewsById(R.id.order_detail_rl_print);
        iv_repertoryMore = (ImageView) findViewsById(R.id.repertoryIv_more);
        tv_jinhuo_name = (TextView) findViewsById(R.id.tv_jinhuo_name);
        rl_newOrder = (RelativeLayout) findViewsById(R.id.order_detail_rl_copy);
        tv_payWay = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_fkfs);
        tv_sendWay = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_fhfs);
        tv_maker = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_zdr);
        tv_salesman = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_ywy);
        rl_payWay = (RelativeLayout) findViewsById(R.id.saller_order_detail_3_rl_dj_fkfs);
        rl_sendWay = (RelativeLayout) findViewsById(R.id.saller_order_detail_3_rl_dj_fhfs);
        rl_maker = (RelativeLayout) findViewsById(R.id.saller_order_detail_3_rl_dj_zdr);
        rl_salesman = (RelativeLayout) findViewsById(R.id.saller_order_detail_3_rl_dj_ywy);

        // The salesman can be changed only while the order is in state 3. The chooser's reply is
        // handled in onActivityResult under result code 10, not under request code 78.
        rl_salesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo.getState().intValue() == 3) {
                    Intent intent = new Intent(SellListOrderDetailActivity.this, ChooseSalesmanActivity.class);
                    startActivityForResult(intent, 78);
                }
            }
        });

        /**
         * 商品付款周期(1-现金，2-转账，3-欠款，4-待定)
         */
        payWayPicker = new BasePickerView().init(this).setData(payWayString).start(new BasePickerView.PickerListener() {
            public void onPicked(int options, int options2, int options3) {
                tv_payWay.setText(payWayString.get(options));
                mPayType = options + 1;
                orderInfo.setPaymentType("" + mPayType);
            }

            @Override
            public void onCancel() {

            }
        });


        /**
         * 送货方式1-自提 2-送货 3-物流快递
         */
        sendWayPicker = new BasePickerView().init(this).setData(sendWayString).start(new BasePickerView.PickerListener() {
            public void onPicked(int options, int options2, int options3) {
                tv_sendWay.setText(sendWayString.get(options));
                mSendType = options + 1;
                orderInfo.setSendType("" + mSendType);
            }

            @Override
            public void onCancel() {

            }
        });
        // The payment and delivery pickers open only in state 3, the only state in which the sales
        // order is resubmitted with edits.
        rl_payWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderInfo.getState().intValue() == 3) {
                    payWayPicker.show();
                }
            }
        });
        rl_sendWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderInfo.getState().intValue() == 3) {
                    sendWayPicker.show();
                }
            }
        });
        /**
         *  地区选择
         */
        tv_buyerArea = (TextView) findViewsById(R.id.saller_order_detail_1_tv_area);
        tv_sellerArea = (TextView) findViewsById(R.id.saller_order_detail_4_tv_company_area);
        rl_sell_area = (RelativeLayout) findViewsById(R.id.sell_rl_area);

        // This three-level region picker resolves the province name, then that province's city,
        // then that city's area string, and joins them with single spaces for display. For
        // example, "P", "C" and "A" are shown as "P C A". The picker can be opened in any state.
        sellerAreaPicker = new BasePickerView().init(this).initData(new BasePickerView.PickerListener() {
            public void onPicked(int options, int options2, int options3) {
                sellerProvince = sellerAreaPicker.getData1().get(options).getName();
                sellerCity = sellerAreaPicker.getData1().get(options).getCity().get(options2).getName();
                sellerArea = sellerAreaPicker.getData1().get(options).getCity().get(options2).getArea().get(options3);
                String areaStr = sellerProvince + " " + sellerCity + " " + sellerArea;
                tv_sellerArea.setText(areaStr);
            }

            @Override
            public void onCancel() {

            }
        });

        /**
         *地区
         */
        rl_sell_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sellerAreaPicker.show();
            }
        });

        tv_repertory_name = (TextView) findViewsById(R.id.tv_repertory_name);
        if (titleName.equals("退货单详情")) {

        }


        // Choosing the incoming warehouse here is allowed only in state 4. Request code 3 is
        // shared with the other warehouse pickers, and the reply is routed by result code 3.
        myStoreRelayout = (RelativeLayout) Utils.findViewsById(this, R.id.my_store_relayout);
        myStoreRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo.getState().intValue() == 4) {
                    Intent intent = new Intent(SellListOrderDetailActivity.this, MyStoreSelectListActivity.class);
                    intent.putExtra("tips", "你还没有选择进货仓库");
                    intent.putExtra("selectId", storeId);
                    startActivityForResult(intent, 3);
                }
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saller_list_order_detail);
        // The detail type is 1 for the sales, free sales and return titles, and 0 for the purchase
        // titles. The same rule is repeated for refetching and printing.
        if (titleName.equals("销售单详情") || titleName.equals("自由销售单详情") || titleName.equals("退货单详情")) {
            getOrderInfo(orderId, 1);
        } else {
            getOrderInfo(orderId, 0);
        }
        // The listeners and the receiver are set up right after the request starts. The reply is
        // handled later on the main thread through the Handler.
        bindEven();
        initReceiver();
    }

    private void bindEven() {
        // Copies the order into a new one. The title picks the creation screen, and each screen
        // gets isFromOrder, isNewOrder and this orderId. Returns also get from_return.
        rl_newOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleName.equals("销售单详情") || titleName.equals("自由销售单详情")) {
                    Intent intent1 = new Intent(SellListOrderDetailActivity.this, SellOrderActivity.class);
                    intent1.putExtra("isFromOrder", true);
                    intent1.putExtra("isNewOrder", true);
                    intent1.putExtra("orderId", orderId);
                    startActivity(intent1);
                } else if (titleName.equals("进货单详情") || titleName.equals("自由进货单详情")) {
                    Intent intent1 = new Intent(SellListOrderDetailActivity.this, StockOrderActivity.class);
                    intent1.putExtra("isFromOrder", true);
                    intent1.putExtra("isNewOrder", true);
                    intent1.putExtra("orderId", orderId);
                    startActivity(intent1);
                } else if (titleName.equals("退货单详情")) {
                    Intent intent1 = new Intent(SellListOrderDetailActivity.this, ReturnedOrderActivity.class);
                    intent1.putExtra("isFromOrder", true);
                    intent1.putExtra("isNewOrder", true);
                    intent1.putExtra("orderId", orderId);
                    intent1.putExtra("from_return", true);
                    startActivity(intent1);
                }
            }
        });
        // The printer gets the whole orderInfo as a serializable extra, plus OrderType chosen by
        // the same 1 or 0 rule used for fetching.
        rl_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellListOrderDetailActivity.this, PrinterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderDetailInfo", orderInfo);
                intent.putExtras(bundle);
                Integer orderType = 0;
                if (titleName.equals("销售单详情") || titleName.equals("自由销售单详情") || titleName.equals("退货单详情")) {
                    orderType = 1;
                } else {
                    orderType = 0;
                }
                intent.putExtra("OrderType", orderType);
                startActivityForResult(intent, 9);
            }
        });
        // The incoming warehouse can be picked only for purchase titles and only in states 2 or 4.
        rl_jinhuoRepertory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleName.equals("进货单详情") || titleName.equals("自由进货单详情")) {
                    if (orderInfo.getState().intValue() == 2 || orderInfo.getState().intValue() == 4) {
                        Intent intent = new Intent(SellListOrderDetailActivity.this, MyStoreSelectListActivity.class);
                        intent.putExtra("tips", "你还没有选择进货仓库");
                        intent.putExtra("selectId", storeId);
                        startActivityForResult(intent, 3);
                    }
                }
            }
        });
        // Item editing is open only for sales titles in state 3. The whole list is sent to the
        // edit screen, and its reply (result code 7 or 8) replaces orderItemList.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (titleName.equals("销售单详情") || titleName.equals("自由销售单详情")) {
                    if (orderInfo.getState().intValue() == 3) {
                        for (OrderItem orderItem : orderItemList) {
                            // Tracing the condition: for "销售单详情" the first test is false, so every
                            // item gets edit type 5. For "自由销售单详情", items with a null productId
                            // get 3 and all others get 5.
                            if (!titleName.equals("销售单详情")
                                    && (!titleName.equals("自由销售单详情")
                                    || orderItem.getProductId() == null)) {
                                orderItem.setEditType(3);
                            } else {
                                orderItem.setEditType(5);
                            }
                        }
                        Intent intent = new Intent(SellListOrderDetailActivity.this, ProductSelectEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) orderItemList);
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("type", 1);
                        intent.putExtra("count", orderItemList.size());
                        startActivityForResult(intent, 7);
                    }
                }
            }
        });

        // The discount dialog has no state check here. It can only be reached while rl_zhekou is
        // visible, which fillData allows in states 1 and 3 of the sales title.
        rl_zhekou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhekouDialog();
            }
        });
        /**
         * 销售仓库
         */
        rl_repertory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo.getState().intValue() == 3) {
                    Intent intent = new Intent(SellListOrderDetailActivity.this, MyStoreSelectListActivity.class);
                    intent.putExtra("tips", "你还没有选择销售仓库");
                    intent.putExtra("selectId", sellerStoreId);
                    startActivityForResult(intent, 3);
                }
            }
        });

        // Button 1 cancels the order, and fillData shows it only in state 3 for sales and in state
        // 4 for purchases. After confirmation the withdraw call is sent with user id, token and
        // order id, and on success the order is fetched again using the usual type rule.
        rl_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyAlertDialog logoutDialog = new MyAlertDialog(SellListOrderDetailActivity.this);
                logoutDialog.builder().setTitle("提示")
                        .setMsg("确定要取消订单吗？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RetrofitUtils.Factory(RetrofitUtils.apiService().withdraw_draft_order("" + loginuser.getId(), loginuser.getToken(), orderInfo.getId() + ""))
                                .subscribe(new BaseSubscriber<BaseResponse>() {
                                    @Override
                                    public void onCall(BaseResponse baseResponse) {
                                        ToastUtils.shortToast(SellListOrderDetailActivity.this, "取消成功");
                                        getOrderInfo(orderInfo.getId(), ((titleName.equals("销售单详情") || titleName.equals("自由销售单详情") || titleName.equals("退货单详情")) ? 1 : 0));
                                    }
                                });


                    }
                }).show();
            }
        });
        rl_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The action branches first on the full title (with the "free" prefix kept) and then on
        // the state. States with no case here do nothing.
        rl_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (titleName) {
                    case "销售单详情":

                        switch (orderInfo.getState()) {
                            // States -1 and 5 of sales orders delete the order using order type 1.
                            case -1:
                                deleteOrderDialog(1);
                                break;
                            // State 1 and state 3 both rebuild orderInfo through createOrderInfo
                            // and resubmit it, but only if validation passes. The loading dialog
                            // is dismissed by the Handler on message 666 or 996. State 1 asks for
                            // 666, which also hides the bottom bar, and state 3 asks for 996.
                            case 1:
                                if (createOrderInfo()) {
                                    dialog = new LoadingDialog(SellListOrderDetailActivity.this, "提交中");
                                    dialog.show();
                                    OrderInfoHttpUtils.newSellOrder(SellListOrderDetailActivity.this, loginuser.getId() + "", loginuser.getToken(), orderInfo, 0, salesmanUserId, handler, 666);
                                }
                                break;
                            case 3:
                                if (createOrderInfo()) {
                                    dialog = new LoadingDialog(SellListOrderDetailActivity.this, "提交中");
                                    dialog.show();
                                    OrderInfoHttpUtils.newSellOrder(SellListOrderDetailActivity.this, loginuser.getId() + "", loginuser.getToken(), orderInfo, 0, salesmanUserId, handler, 996);

                                }
                                break;
                            case 5:
                                deleteOrderDialog(1);
                                break;
                        }

                        break;
                    case "自由销售单详情":
                        switch (orderInfo.getState()) {
                            case -1:
                                deleteOrderDialog(1);
                                break;
                            case 1:
                                if (createOrderInfo()) {
                                    dialog = new LoadingDialog(SellListOrderDetailActivity.this, "提交中");
                                    dialog.show();
                                    OrderInfoHttpUtils.newSellOrder(SellListOrderDetailActivity.this, loginuser.getId() + "", loginuser.getToken(), orderInfo, 0, salesmanUserId, handler, 666);
                                }
                                break;
                            // Unlike the regular sales title, the free sales title uses reply code
                            // 666 for state 3 as well.
                            case 3:
                                if (createOrderInfo()) {
                                    dialog = new LoadingDialog(SellListOrderDetailActivity.this, "提交中");
                                    dialog.show();
                                    OrderInfoHttpUtils.newSellOrder(SellListOrderDetailActivity.this, loginuser.getId() + "", loginuser.getToken(), orderInfo, 0, salesmanUserId, handler, 666);
                                }
                                break;
                            case 5:
                                deleteOrderDialog(1);
                                break;
                        }
                        break;
                    // Purchase orders delete with order type 0 in states -1 and 5.
                    case "进货单详情":
                        switch (orderInfo.getState()) {
                            case -1:
                                deleteOrderDialog(0);
                                break;
                            // State 2 confirms the purchase, which needs an incoming warehouse.
                            // storeId is -1 only when the order's storeId was -1 and none has been
                            // picked since.
                            case 2:
                                if (storeId == -1) {
                                    ToastUtils.shortToast(SellListOrderDetailActivity.this, "请先选择入货仓库");
                                } else {
                                    confirmOrderDialog();
                                }
                                break;
                            // State 4 confirms receipt. receiveOrderDialog itself refuses when
                            // storeId is 0.
                            case 4:
                                receiveOrderDialog();
                                break;
                            case 5:
                                deleteOrderDialog(0);
                                break;
                        }
                        break;
                    case "自由进货单详情":
                        switch (orderInfo.getState()) {
                            case 2:
                                if (storeId == -1) {
                                    ToastUtils.shortToast(SellListOrderDetailActivity.this, "请先选择入货仓库");
                                } else {
                                    confirmOrderDialog();
                                }
                                break;
                            case 4:
                                receiveOrderDialog();
                                break;
                            // Free purchase orders delete with order type 1, unlike regular
                            // purchase orders.
                            case 5:
                                deleteOrderDialog(1);
                                break;
                        }
                        break;
                    // Return orders act only in state 5, deleting with type 1 when mtype is 20 and
                    // with type 0 otherwise.
                    case "退货单详情":
                        switch (orderInfo.getState()) {
                            case 5:
                                if (20 == mtype) {
                                    deleteOrderDialog(1);
                                } else {
                                    deleteOrderDialog(0);
                                }
                                break;
                        }
                        break;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child screens' replies are matched by result code first, because several screens
        // share request code 3.
        switch (resultCode) {
            case 3:
                // A warehouse pick fills the incoming warehouse for purchase titles and the sales
                // warehouse for all other titles. The returned name is URL-decoded before it is
                // shown.
                if (titleName.equals("进货单详情") || titleName.equals("自由进货单详情")) {
                    storeId = data.getIntExtra("sellerStoreId", 0);
                    String sellerStoreName = data.getStringExtra("sellerStoreName");
                    tv_jinhuoRepertory.setText(URLDecoder.decode(sellerStoreName));
                } else {
                    sellerStoreId = data.getIntExtra("sellerStoreId", 0);
                    tv_repertory.setText(URLDecoder.decode(data.getStringExtra("sellerStoreName")));
                }
                break;
            // Result codes 7 and 8 both replace the item list with the edited copy. refreshAdapter
            // then recomputes the count and the total, and asks for deletion if the list came back
            // empty.
            case 7:
                orderItemList = (List<OrderItem>) data.getSerializableExtra("list");
                refreshAdapter();
                break;
            case 8:
                orderItemList = (List<OrderItem>) data.getSerializableExtra("list");
                refreshAdapter();
                break;
            // A null salesman clears salesmanUserId to "" and shows the grey "请选择" placeholder.
            // Any other salesman shows its name in dark text.
            case 10:
                salemanInfo = (SalemanReponse.SalemanInfo) data.getSerializableExtra("data");
                salesmanUserId = salemanInfo == null ? "" : salemanInfo.getId();
                tv_salesman.setText(salemanInfo == null ? "请选择" : salemanInfo.getName());
                tv_salesman.setTextColor(Color.parseColor(salemanInfo == null ? "#cccccc" : "#333333"));
                break;

        }
        // Independently of the result code, request code 1 sets the incoming storeId and shows its
        // decoded name.
        if (requestCode == 1) {
            if (data != null) {
                storeId = data.getIntExtra("storeId", -1);
                String repertoryName = data.getStringExtra("name");
                tv_repertory.setText(URLDecoder.decode(repertoryName));
            }
        } else if (requestCode == 2) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                orderInfo.getOrderItems().set(position, (OrderItem) data.getSerializableExtra("orderItemInfo"));
                orderItemList = orderInfo.getOrderItems();
                adapter.addList(orderInfo.getOrderItems());
            }
        }
    }


    //支付方式字符串
    //    备注：结算付款方式（1.现金，2.转账，3.欠款，4.待定）
    List<String> payWayString = new ArrayList<String>() {{
        add("现金");
        add("转账");
        add("欠款");
        add("待定");
    }};

    //选择器
    BasePickerView payWayPicker;
    //选择器
    BasePickerView sendWayPicker;
    //支付方式 商品付款周期(1-现金，2-转账，3-欠款，4-待定)
    //送货方式(1:自提,2送货,3物流快递)
    int mPayType = 0;
    int mSendType = 0;

    //送货方式字符串
    List<String> sendWayString = new ArrayList<String>() {{
        add("自提");
        add("送货");
        add("物流快递");
    }};

    //选择器
    BasePickerView sellerAreaPicker;


    /**
     * Checks run in order: at least one item, a sales warehouse, then all six region parts. The
     * first failure shows a toast and returns false with orderInfo unchanged. On success the
     * shared fields and on-screen values are written into orderInfo and true is returned.
     */
    public boolean createOrderInfo() {
        boolean b = false;
        if (orderItemList.size() == 0) {
            Toast.makeText(SellListOrderDetailActivity.this, "请至少选择一种商品再进行结算", Toast.LENGTH_SHORT).show();
        } else if (sellerStoreId == null || sellerStoreId == 0) {
            Toast.makeText(SellListOrderDetailActivity.this, "销售仓库不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(sellerProvince) || StringUtils.isEmpty(sellerArea) || StringUtils.isEmpty(sellerCity) || StringUtils.isEmpty(province) || StringUtils.isEmpty(area) || StringUtils.isEmpty(city)) {
            ToastUtils.shortToast(SellListOrderDetailActivity.this, "请先选择地区");
        } else {
            orderInfo.setProvince(province);
            orderInfo.setCity(city);
            orderInfo.setArea(area);
            orderInfo.setSellerProvince(sellerProvince);
            orderInfo.setSellerCity(sellerCity);
            orderInfo.setSellerArea(sellerArea);
            orderInfo.setSellerStoreId(sellerStoreId);
            // zhekou is valid text here because it comes either from the server's integer discount
            // or from dialog input accepted in the 0 to 100 range.
            orderInfo.setDiscount(Integer.valueOf(zhekou));
            // The total is read back from its own text view, where fillData and refreshAdapter
            // write "¥" plus the amount, so substring(1) drops that sign. For example, "¥12.345"
            // becomes 12.34 under HALF_DOWN, and "0.00" becomes ".00", which BigDecimal reads as
            // zero. Empty text or "待报价" (awaiting quote) gives "0".
            if (StringUtils.isNotEmpty(tv_totalPrice.getText().toString()) && !tv_totalPrice.getText().toString().equals("待报价")) {
                BigDecimal bb = new BigDecimal(tv_totalPrice.getText().toString().substring(1, tv_totalPrice.getText().toString().length()));
                orderInfo.setTotalPrice("" + bb.setScale(2, BigDecimal.ROUND_HALF_DOWN));
            } else {
                orderInfo.setTotalPrice("0");
            }
            //金额大写
            orderInfo.setUpperPrice(tv_totalPriceUpeer.getText().toString());
            //总数量

            if (StringUtils.isNotEmpty(tv_commodityNum.getText().toString())) {
                orderInfo.setSumNum(Integer.valueOf(tv_commodityNum.getText().toString().substring(1, tv_commodityNum.getText().toString().length())));
            }

            // These edit fields are filled from the order only in state 3. In other states they
            // are hidden, but they would still be read if this method ran.
            orderInfo.setSellerAddress(et_companyAddress.getText().toString());
            orderInfo.setSellerPhone(et_phone.getText().toString());
            orderInfo.setSellerFax(et_chuanzhen.getText().toString());

            //销售人员
            orderInfo.setSellerUserName(EmojiEditText.filterEmoji(et_linkPerson.getText().toString()));

            orderInfo.setOrderItems(orderItemList);
            b = true;
        }
        return b;
    }

    /**
     * An empty list makes this request that the server delete the order. Reply 110 closes the
     * screen when it succeeds. Otherwise the list is pushed to the adapter, and the count and
     * total are summed over the items.
     */
    public void refreshAdapter() {
        if (orderItemList.size() == 0) {
            OrderInfoHttpUtils.sellerDeleteOrder(SellListOrderDetailActivity.this, loginuser.getId() + "", loginuser.getToken(), orderInfo.getId(), handler, 110);
        } else {
            adapter.addList(orderItemList);

            int count = 0;
            BigDecimal allPrice = new BigDecimal(0);
            // Null sums and null totals are skipped. For example, items with sumNum 2 and 3 and
            // totals 10.00 and 5.50 give "x5" and "¥15.50".
            for (OrderItem orderItem : orderItemList) {
                if (orderItem.getBaseAssistConfig().getSumNum() != null) {
                    count += orderItem.getBaseAssistConfig().getSumNum();
                }
                if (orderItem.getBigTotalPrice() != null) {

                    allPrice = allPrice.add(orderItem.getBigTotalPrice());
                }
                if (orderItem.getBigPrice().toString().equals("0.00")) {

                }
            }
            tv_commodityNum.setText("x" + count);
            // A total whose text is exactly "0.00" is shown without the currency sign, and its
            // written-out amount is "零".
            if (allPrice.toString().equals("0.00")) {
                tv_totalPriceUpeer.setText("零");
                tv_totalPrice.setText("0.00");
            } else {
                tv_totalPrice.setText("¥" + allPrice.toString());
                // The Trans2RMB chain turns the amount into its written Chinese form. An empty
                // result leaves the previous text in place.
                Trans2RMB t2r = new Trans2RMB(allPrice + "");
                String s = t2r.cleanZero(t2r.splitNum(t2r.roundString(t2r.getNum())));
                if (!StringUtils.isEmpty(s)) {
                    tv_totalPriceUpeer.setText(s);
                }
            }
        }
    }

    /**
     * 获取订单详情
     */
    private void getOrderInfo(int orderId, int type) {
        NetworkUtils.getOrderDetail(this, loginuser, orderId, type, handler, 1);
    }

    /**
     * Requires orderInfo and orderItemList prepared by initOrderInfo. It is also called again
     * after local state changes, from Handler messages 3, 5 and 6.
     */
    private void fillData() {
        //填充编辑结算信息
        if (orderInfo.getState().intValue() == 3 || orderInfo.getState().intValue() == 4
                || orderInfo.getState().intValue() == 5 || orderInfo.getState().intValue() == -1) {

            tv_sendWay.setText(orderInfo.getSendTypeStr());
            tv_payWay.setText(orderInfo.getPaymentTypeStr());
            tv_maker.setText(orderInfo.getCreateUserName());
            rl_sendWay.setVisibility(View.VISIBLE);
            rl_maker.setVisibility(View.VISIBLE);
            rl_salesman.setVisibility(View.VISIBLE);
            if (orderInfo.getSalesmanName() != null) {
                tv_salesman.setText(orderInfo.getSalesmanName());
            } else {
                tv_salesman.setText("请选择");
            }
        }
        //收货人地区
        province = orderInfo.getProvince();
        city = orderInfo.getCity();
        area = orderInfo.getArea();
        //发货人地区
        sellerProvince = StringUtils.isEmpty(orderInfo.getSellerProvince()) == true ? "" : orderInfo.getSellerProvince();
        sellerCity = StringUtils.isEmpty(orderInfo.getSellerCity()) == true ? "" : orderInfo.getSellerCity();
        sellerArea = StringUtils.isEmpty(orderInfo.getSellerArea()) == true ? "" : orderInfo.getSellerArea();
        adapter.addList(orderInfo.getOrderItems());
        adapter.setState(orderInfo.getState());
        // Any incoming warehouse picked earlier is replaced by the order's stored value each time
        // this runs.
        storeId = orderInfo.getStoreId();
        zhekou = "" + orderInfo.getDiscount();
        //根据type填充订单信息
        if (titleName.equals("退货单详情")) {
            tv_maker.setText(orderInfo.getCreateUserName());

            if (20 == mtype) {
                tv_type_return.setText("销售商详情");
                tv_sellerArea.setText((StringUtils.isEmpty(orderInfo.getSellerProvince()) == true ? "" : orderInfo.getSellerProvince()) + " "
                        + (StringUtils.isEmpty(orderInfo.getSellerCity()) == true ? "" : orderInfo.getSellerCity()) + " "
                        + (StringUtils.isEmpty(orderInfo.getSellerArea()) == true ? "" : orderInfo.getSellerArea()));
                tv_inputUnit.setText(URLDecoder.decode(orderInfo.getWholesaleName()));
                tv_buyerArea.setText(orderInfo.getProvince() + " " + orderInfo.getCity() + " " + orderInfo.getArea());
                tv_address.setText(URLDecoder.decode(orderInfo.getAddress()));
                tv_phone.setText(URLDecoder.decode(orderInfo.getPhone()));
                tv_inputLinkPerson.setText(URLDecoder.decode(orderInfo.getUserName()));

            } else {
                tv_type_return.setText("客户信息");
                tv_sellerArea.setText((StringUtils.isEmpty(orderInfo.getProvince()) == true ? "" : orderInfo.getProvince()) + " "
                        + (StringUtils.isEmpty(orderInfo.getCity()) == true ? "" : orderInfo.getCity()) + " "
                        + (StringUtils.isEmpty(orderInfo.getArea()) == true ? "" : orderInfo.getArea()));
                tv_inputUnit.setText(URLDecoder.decode(orderInfo.getSellerWholesaleName()));
                tv_buyerArea.setText(orderInfo.getSellerProvince() + " " + orderInfo.getSellerCity() + " " + orderInfo.getSellerArea());
                tv_address.setText(URLDecoder.decode(orderInfo.getSellerAddress()));
                tv_phone.setText(URLDecoder.decode(orderInfo.getSellerPhone()));
                tv_inputLinkPerson.setText(URLDecoder.decode(orderInfo.getSellerUserName()));
            }
            if (30 == mmtype) {
                tv_type_return.setText("销售商详情");
            }

        } else {
            tv_sellerArea.setText((StringUtils.isEmpty(orderInfo.getSellerProvince()) == true ? "" : orderInfo.getSellerProvince()) + " "
                    + (StringUtils.isEmpty(orderInfo.getSellerCity()) == true ? "" : orderInfo.getSellerCity()) + " "
                    + (StringUtils.isEmpty(orderInfo.getSellerArea()) == true ? "" : orderInfo.getSellerArea()));
            tv_inputUnit.setText(URLDecoder.decode(orderInfo.getWholesaleName()));
            tv_buyerArea.setText(orderInfo.getProvince() + " " + orderInfo.getCity() + " " + orderInfo.getArea());
            tv_address.setText(URLDecoder.decode(orderInfo.getAddress()));
            tv_phone.setText(URLDecoder.decode(orderInfo.getPhone()));
            tv_inputLinkPerson.setText(URLDecoder.decode(orderInfo.getUserName()));
        }
        // In state 3 the seller contact fields are editable and prefilled with decoded values. In
        // every other state the editors and the discount row are hidden, and read-only texts show
        // the contact.
        if (orderInfo.getState().intValue() == 3) {
            //销售单位
            et_companyAddress.setText(URLDecoder.decode(orderInfo.getSellerAddress()));
            et_phone.setText(URLDecoder.decode(orderInfo.getSellerPhone()));
            et_chuanzhen.setText(URLDecoder.decode(orderInfo.getSellerFax()));
            et_linkPerson.setText(URLDecoder.decode(orderInfo.getSellerUserName()));
        } else {
            rl_zhekou.setVisibility(View.GONE);


            et_companyAddress.setVisibility(View.GONE);
            et_phone.setVisibility(View.GONE);
            et_linkPerson.setVisibility(View.GONE);
            et_chuanzhen.setVisibility(View.GONE);


            // For returns not received (mtype other than 20), the read-only contact block shows
            // the order's buyer-side fields. All other cases show the seller-side fields.
            if (titleName.equals("退货单详情")) {
                if (20 == mtype) {
                    tv_sallLinkPerson.setText(URLDecoder.decode(orderInfo.getSellerUserName()));
                    tv_companyAddress.setText(URLDecoder.decode(orderInfo.getSellerAddress()));
                    tv_sallPhone.setText(URLDecoder.decode(orderInfo.getSellerPhone()));
                    tv_sallChuanzhen.setText(URLDecoder.decode(orderInfo.getSellerFax()));
                } else {
                    tv_sallLinkPerson.setText(URLDecoder.decode(orderInfo.getUserName()));
                    tv_companyAddress.setText(URLDecoder.decode(orderInfo.getAddress()));
                    tv_sallPhone.setText(URLDecoder.decode(orderInfo.getPhone()));
                    tv_sallChuanzhen.setText(URLDecoder.decode(orderInfo.getFax()));

                }
            } else {
                tv_companyAddress.setText(URLDecoder.decode(orderInfo.getSellerAddress()));
                tv_sallPhone.setText(URLDecoder.decode(orderInfo.getSellerPhone()));
                tv_sallChuanzhen.setText(URLDecoder.decode(orderInfo.getSellerFax()));
                tv_sallLinkPerson.setText(URLDecoder.decode(orderInfo.getSellerUserName()));
            }

        }
        // sellerStoreId is taken from the order only when a sales warehouse name is present.
        // Without one it keeps its earlier value and the row shows a "请选择" hint.
        if (StringUtils.isEmpty(orderInfo.getSellerStoreName())) {
            tv_repertory.setHint("请选择");
        } else {
            tv_repertory.setText(URLDecoder.decode(orderInfo.getSellerStoreName()));
            sellerStoreId = orderInfo.getSellerStoreId();
        }
        tv_orderState.setText(orderInfo.getStateStr());
        tv_orderNum.setText("" + orderInfo.getOrderNumber());
        // These texts use the "x" and "¥" prefixes that createOrderInfo strips when it reads them
        // back.
        tv_commodityNum.setText("x" + orderInfo.getSumNum());
        tv_totalPrice.setText("¥" + orderInfo.getTotalPrice());
        tv_totalPriceUpeer.setText("" + orderInfo.getUpperPrice());
        tv_orderTime.setText(orderInfo.getBusinessTime());
        tv_createTime.setText(format.format(orderInfo.getCreatetime()));
        if (StringUtils.isEmpty(orderInfo.getRemark())) {
            tv_remark.setText("--");
        } else {
            tv_remark.setText(URLDecoder.decode(orderInfo.getRemark()));
        }
        if (isFromStockChange) {
            rl_btn3.setVisibility(View.GONE);
        }

        // refreshAdapter recomputes the count and total from the items, replacing the server
        // values just written. An order with no items therefore leads to a delete request here.
        refreshAdapter();
        // Each title and state pair below sets which bottom buttons show, their labels and the
        // adapter's discount mode. Sales titles use mode 1 in editable states and 0 otherwise.
        // Purchase titles use -1 whenever getIsManual() is not 1.
        switch (titleName) {
            case "销售单详情":
                tv_jinhuoTitle.setText("客户信息详情");
                switch (orderInfo.getState()) {
                    // Sales states -1 and 5 offer delete, 1 offers submit-edit, 3 offers cancel
                    // plus ship, and 7 relabels all three buttons. States 2, 4, 6 and 8 hide the
                    // bar.
                    case -1:
                        adapter.setIsDiscount(0);
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("删除");
                        break;
                    case 1:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("提交编辑");
                        rl_zhekou.setVisibility(View.VISIBLE);
                        adapter.setIsDiscount(1);
                        break;
                    case 2:
                        ll_bottom.setVisibility(View.GONE);
                        adapter.setIsDiscount(0);
                        break;
                    case 3:
                        rl_zhekou.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.VISIBLE);
                        tv_btn1.setText("取消订单");
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("发货");
                        adapter.setIsDiscount(1);
                        break;
                    case 4:
                        ll_bottom.setVisibility(View.GONE);

                        adapter.setIsDiscount(0);
                        break;
                    case 5:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("删除");
                        adapter.setIsDiscount(0);
                        if ("报表的销售单详情".equals(tttype)) {
                            ll_bottom.setVisibility(View.GONE);
                        }
                        break;
                    case 6:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 7:
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_btn1.setText("提交");
                        tv_btn2.setText("编辑");
                        tv_btn3.setText("关闭");
                        break;
                    case 8:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                }
                break;
            case "自由销售单详情":
                tv_jinhuoTitle.setText("客户信息");
                switch (orderInfo.getState()) {
                    case 1:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("提交编辑");
                        adapter.setIsDiscount(1);
                        break;
                    case 2:
                        ll_bottom.setVisibility(View.GONE);
                        adapter.setIsDiscount(0);
                        break;
                    case 3:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.VISIBLE);
                        tv_btn1.setText("取消订单");
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("发货");
                        adapter.setIsDiscount(1);
                        break;
                    case 4:
                        ll_bottom.setVisibility(View.GONE);
                        adapter.setIsDiscount(0);
                        break;
                    case 5:
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("删除");
                        adapter.setIsDiscount(0);
                        break;
                    case 6:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 7:
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_btn1.setText("提交");
                        tv_btn2.setText("编辑");
                        tv_btn3.setText("关闭");
                        break;
                    case 8:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                }
                break;
            // Purchase titles swap the sales warehouse row for the incoming warehouse row, and the
            // selector arrow appears only in states where a warehouse can still be picked (2 and
            // 4).
            case "进货单详情":
                iv_repertoryMore.setVisibility(View.GONE);
                tv_jinhuoTitle.setText("进货单位信息");
                rl_repertory.setVisibility(View.GONE);
                rl_jinhuoRepertory.setVisibility(View.VISIBLE);
                tv_jinhuoRepertory.setText(URLDecoder.decode(orderInfo.getStoreName()));
                switch (orderInfo.getState()) {
                    case -1:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("删除");
                        break;
                    case 1:
                        ll_bottom.setVisibility(View.GONE);

                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(0);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    case 2:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("确认");
                        tv_jinhuoRepertory.setText(URLDecoder.decode(orderInfo.getStoreName()));
                        rl_jinhuoRepertory.setVisibility(View.VISIBLE);
                        iv_repertoryMore.setVisibility(View.VISIBLE);
                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(0);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    // Only purchase state 3 reveals ll_4.
                    case 3:
                        ll_bottom.setVisibility(View.GONE);
                        ll_4.setVisibility(View.VISIBLE);
                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(0);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    // Purchase state 4 offers both cancel and receipt confirmation.
                    case 4:
                        iv_repertoryMore.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.VISIBLE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn1.setText("取消订单");
                        tv_btn3.setText("确认收货");
                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(0);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    case 5:
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("删除");
                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(0);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    case 6:
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_btn1.setText("提交");
                        tv_btn2.setText("编辑");
                        tv_btn3.setText("关闭");
                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(1);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    case 7:
                        ll_bottom.setVisibility(View.GONE);
                        adapter.setIsDiscount(-1);
                        break;

                    case 8:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                }
                break;
            case "自由进货单详情":
                tv_jinhuoRepertory.setText(URLDecoder.decode(orderInfo.getStoreName()));
                iv_repertoryMore.setVisibility(View.GONE);
                rl_jinhuoRepertory.setVisibility(View.VISIBLE);
                rl_repertory.setVisibility(View.GONE);
                tv_jinhuoTitle.setText("进货单位信息");
                switch (orderInfo.getState()) {
                    case 1:
                        ll_4.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);

                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(0);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    case 2:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("确认");
                        tv_jinhuoRepertory.setText(URLDecoder.decode(orderInfo.getStoreName()));
                        rl_jinhuoRepertory.setVisibility(View.VISIBLE);
                        iv_repertoryMore.setVisibility(View.VISIBLE);
                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(0);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    case 3:
                        ll_bottom.setVisibility(View.GONE);
                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(0);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    // Unlike the regular purchase title, free purchase state 4 shows only the
                    // receipt button.
                    case 4:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("确认收货");
                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(0);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    case 5:
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("删除");
                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(0);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    case 6:
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_btn1.setText("提交");
                        tv_btn2.setText("编辑");
                        tv_btn3.setText("关闭");
                        if (orderInfo.getIsManual() == 1) {
                            adapter.setIsDiscount(1);
                        } else {
                            adapter.setIsDiscount(-1);
                        }
                        break;
                    case 7:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 8:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                }
                break;
            // Returns hide the salesman, payment, delivery and sales warehouse rows, and show the
            // maker, a direction label and one warehouse row. Received returns (mtype 20, or
            // mmtype 30) label it as the inbound warehouse and show the seller warehouse name.
            // Returns the user started show the return warehouse from getStoreName.
            case "退货单详情":
                rl_salesman.setVisibility(View.GONE);
                rl_payWay.setVisibility(View.GONE);
                rl_sendWay.setVisibility(View.GONE);
                rl_repertory.setVisibility(View.GONE);
                rl_maker.setVisibility(View.VISIBLE);
                saller_order_detail_3_rl_cangku.setVisibility(View.VISIBLE);
                order_detail_tv_type.setVisibility(View.VISIBLE);
                if (20 == mtype) {
                    tv_jinhuoTitle.setText("客户信息");
                    tv_jinhuo_name.setText("客户");
                    order_detail_tv_type.setText("我收到的");
                    tv_cangku_type.setText("入库仓库");
                    saller_order_detail_3_tv_dj_cangku.setText(orderInfo.getSellerStoreName());
                } else {
                    order_detail_tv_type.setText("我发起的");
                    tv_cangku_type.setText("退货仓库");
                    saller_order_detail_3_tv_dj_cangku.setText(orderInfo.getStoreName());
                }
                if (30 == mmtype) {
                    tv_jinhuoTitle.setText("客户信息");
                    tv_jinhuo_name.setText("客户");
                    order_detail_tv_type.setText("我收到的");
                    tv_cangku_type.setText("入库仓库");
                    saller_order_detail_3_tv_dj_cangku.setText(orderInfo.getSellerStoreName());
                }

                switch (orderInfo.getState()) {
                    case 1:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("提交编辑");
                        break;
                    case 2:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 3:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("发货");
                        break;
                    case 4:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 5:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("删除");
                        // Returns opened with mmtype 20 or 30 never show the delete bar in state
                        // 5.
                        if (30 == mmtype || 20 == mmtype) {
                            ll_bottom.setVisibility(View.GONE);
                        }
                        break;
                    case 6:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 7:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 8:
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_btn1.setText("提交");
                        tv_btn2.setText("编辑");
                        tv_btn3.setText("关闭");
                        break;
                }
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message's "result" text is parsed as JSON before the branch on the message
            // code.
            String result = msg.getData().getString("result");
            final JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                // Reply to the empty-list delete: the server's info text is always shown, and the
                // screen closes only when success is true.
                case 110:
                    Toast.makeText(SellListOrderDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getBoolean("success")) {
                        finish();
                    }
                    break;
                // Sales resubmit succeeded: the bar is hidden, and the order is fetched again so
                // fillData can redraw it in its new state.
                case 666:
                    ToastUtils.shortToast(SellListOrderDetailActivity.this, "发货成功");
                    ll_bottom.setVisibility(View.GONE);
                    if (titleName.equals("销售单详情") || titleName.equals("自由销售单详情") || titleName.equals("退货单详情")) {
                        getOrderInfo(orderId, 1);
                    } else {
                        getOrderInfo(orderId, 0);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;

                case 1:
                    Log.e("订单详情", result);
                    // initOrderInfo must run before fillData, because refreshAdapter reads each
                    // item's base config, which initOrderInfo creates.
                    orderInfo = jsonObject.getObject("orderInfo", OrderInfo.class);
                    initOrderInfo();
                    fillData();
                    break;
                // Purchase confirmed: the state is set locally to 3 ("待发货") and redrawn without
                // asking the server.
                case 5:
                    ToastUtils.shortToast(SellListOrderDetailActivity.this, "确认进货单成功");
                    orderInfo.setStateStr("待发货");
                    tv_jinhuoRepertory.setVisibility(View.GONE);
                    orderInfo.setState(3);
                    fillData();
                    break;
                // Failure path: any loading dialog is dismissed and the JSON's "result" text is
                // shown.
                case -1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(SellListOrderDetailActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                    break;
                // Order deleted: an app-wide broadcast with action "com.welleno.rubber" is sent,
                // then result 416 is set before the screen closes.
                case 2:
                    ToastUtils.shortToast(SellListOrderDetailActivity.this, "删除订单成功");
                    Intent i = new Intent("com.welleno.rubber");
                    sendBroadcast(i);
                    setResult(416);
                    finish();
                    break;
                // The state is moved locally to 4 ("待收货") and the screen is redrawn.
                case 3:
                    orderInfo.setState(4);
                    ll_bottom.setVisibility(View.GONE);
                    orderInfo.setStateStr("待收货");
                    tv_orderState.setText(orderInfo.getStateStr());
                    fillData();
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    break;
                // Receipt confirmed: the state is moved locally to 5 ("已完成") and the screen is
                // redrawn.
                case 6:
                    ToastUtils.shortToast(SellListOrderDetailActivity.this, "确认收货成功");
                    orderInfo.setStateStr("已完成");
                    tv_orderState.setText(orderInfo.getStateStr());
                    tv_jinhuoRepertory.setVisibility(View.GONE);
                    orderInfo.setState(5);
                    fillData();
                    break;
                case 7:
                    ToastUtils.shortToast(SellListOrderDetailActivity.this, "订单已关闭");
                    finish();
                    break;
                // Same as 666, except the bar stays until the refetched order redraws it.
                case 996:
                    ToastUtils.shortToast(SellListOrderDetailActivity.this, "发货成功");
                    if (titleName.equals("销售单详情") || titleName.equals("自由销售单详情") || titleName.equals("退货单详情")) {
                        getOrderInfo(orderId, 1);
                    } else {
                        getOrderInfo(orderId, 0);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    /*zhekou 弹出框*/
    private void zhekouDialog() {
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog.builder().setTitle("整单折扣%").setEditText("").setEditTextHint("请输入折扣（0-100）").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("打折", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = logoutDialog.getResult();
                if (!StringUtils.isEmpty(result)) {
                    // Not a whole number that fits an int: -1, refused as out of range.
                    int num = NumberUtils.toInt(result, -1);
                    if (num >= 0 && num <= 100) {
                        zhekou = result;
                        tv_zhekou.setText("整单折扣" + num + "%");
                        for (int i = 0; i < orderItemList.size(); i++) {
                            orderItemList.get(i).setDiscount(num);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.shortToast(SellListOrderDetailActivity.this, "折扣请设置在0-100之间");
                    }
                }
            }
        }).show();
    }

    /**
     * orderType is passed straight to the delete call: 1 for the sales titles, free purchase and
     * received returns, and 0 for the rest. The server's reply comes back through the Handler.
     */
    private void deleteOrderDialog(int orderType) {
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog.builder().setTitle("提示").setMsg("确定要删除订单吗？").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.deleteOrder(SellListOrderDetailActivity.this, loginuser, orderId, orderType, handler);
            }
        }).show();
    }

    /*确认订单*/
    private void confirmOrderDialog() {
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog.builder().setTitle("提示").setMsg("是否确认此操作？").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.confirmOrder(SellListOrderDetailActivity.this, loginuser, orderId, storeId, handler);
            }
        }).show();
    }

    /**
     * A storeId of 0 stops the receipt here. The id is sent as text, for example "12".
     */
    private void receiveOrderDialog() {
        if (storeId == 0) {
            ToastUtils.shortToast(SellListOrderDetailActivity.this, "请先选择入货仓库");
        } else {
            final MyAlertDialog logoutDialog = new MyAlertDialog(this);
            logoutDialog.builder().setTitle("提示").setMsg("是否确认收货？").setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetworkUtils.confirmReceiveOrder(SellListOrderDetailActivity.this, loginuser, orderId, storeId + "", handler);
                }
            }).show();
        }
    }

    /**
     * Copies id into orderId. Each item then gets one AssistConfigs holding its sumNum and unit
     * name, and that single instance is used as its base, last and auxiliary config, so a change
     * through one is seen through all three. Stock and spec are copied into partSumNum and
     * productSpec.
     */
    public void initOrderInfo() {
        orderInfo.setOrderId(orderInfo.getId());
        orderItemList = orderInfo.getOrderItems();

        for (int i = 0; i < orderItemList.size(); i++) {
            AssistConfigs assistConfig = new AssistConfigs();
            orderItemList.get(i).setMyProductId(orderItemList.get(i).getMyProductId());

            orderItemList.get(i).setPartSumNum(orderItemList.get(i).getStock());
            orderItemList.get(i).setProductSpec(orderItemList.get(i).getSpec());
            int num = orderItemList.get(i).getSumNum();
            assistConfig.setSumNum(num);
            assistConfig.setName(orderItemList.get(i).getUnit());
            orderItemList.get(i).setBaseAssistConfig(assistConfig);
            orderItemList.get(i).setLastAssistConfig(assistConfig);
            orderItemList.get(i).setFuzhuAssistConfig(assistConfig);
        }
    }

    /**
     * Unregisters the local receiver registered in initReceiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commedityEditReceiver);
    }

    /**
     * The receiver uses the local broadcast manager, so only "CommedityEdit" broadcasts sent
     * inside this app's process reach it.
     */
    private void initReceiver() {
        commedityEditReceiver = new CommedityEditReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("CommedityEdit");
        LocalBroadcastManager.getInstance(this).registerReceiver(commedityEditReceiver, intentFilter1);
    }


    /**
     * Takes the edited list from the broadcast, closes the open ProductSelectEditActivity through
     * the app's activity manager, and recomputes the totals. An empty list leads to the delete
     * request in refreshAdapter.
     */
    public class CommedityEditReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderItemList = (List<OrderItem>) intent.getSerializableExtra("list");
            MyApplication.getInstance().getActivityManager().finishActivity(ProductSelectEditActivity.class);
            refreshAdapter();
        }
    }
}
