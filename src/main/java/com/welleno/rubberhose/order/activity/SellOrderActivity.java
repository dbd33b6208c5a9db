/*
 * Builds and submits one sales order on a single screen, either from items handed over in the
 * launching intent or by loading an existing order by id. orderItemList is the shared working
 * state. Child screens return through onActivityResult, which dispatches on the result code, and
 * two local broadcast receivers also merge into or replace the list. Every path that changes the
 * list ends in refreshAdapter, which hands the list to the adapter and recomputes the count and
 * total labels. createOrderInfo later reads those labels and the form fields back into orderInfo,
 * so it must run after refreshAdapter and before any save or print. Network replies reach handler
 * as messages whose what code picks the branch.
 */
package com.welleno.rubberhose.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.welleno.rubberhose.activity.OfflineCustomerActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.bean.SalemanReponse;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.IndexUserGroup;
import com.welleno.rubberhose.model.OrderDetailInfo1;
import com.welleno.rubberhose.model.OrderInfo;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.network.OrderInfoHttpUtils;
import com.welleno.rubberhose.order.adapter.ProductItem1Adapter;
import com.welleno.rubberhose.permission.PermissionsActivity;
import com.welleno.rubberhose.permission.PermissionsChecker;
import com.welleno.rubberhose.printer.activity.PrinterActivity;
import com.welleno.rubberhose.shopCart.adapter.OrderFactory;
import com.welleno.rubberhose.utils.FullyLinearLayoutManager;
import com.welleno.rubberhose.utils.LoadingDialog;
import com.welleno.rubberhose.utils.NoDoubleClickListener;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.anko.ToastsKt;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Description: 销售单
 */
public class SellOrderActivity extends BaseActivity {

    private TextView topTvTitle;
    private RelativeLayout orderTypeSelect;
    private ImageView expendIv;
    private RelativeLayout expend_relayout;
    private LinearLayout zkLinearLayout;
    private TextView zhekouTv;
    /**
     * Lines of the order being edited. Results 7 and 8, the edit broadcast and fillData replace
     * this reference outright, so any holder of the old list goes stale until refreshAdapter
     * passes the new one to the adapter.
     */
    private List<OrderItem> orderItemList = new ArrayList<>();
    private RecyclerView listView;
    private ProductItem1Adapter productItemAdapter;
    private RelativeLayout addRelayout;
    private TextView productSumNumTv;
    private ImageView purchaseIv;
    private ImageView saoYiSaoIv;
    private RelativeLayout printIv;
    private ImageView addIv;
    /**
     * 0 while the system-customer details are collapsed, 1 while expanded; the expend_relayout
     * click flips it together with the arrow icon.
     */
    private int isExpend = 0;
    private RelativeLayout stockShopSelectRelayout;
    private TextView stockShopEt;
    private EditText addressEt;
    private EditText telephoneEt;
    private EditText linkManEt;
    private TextView orderTypeTv;
    private TextView sellerTv;
    /**
     * Comma-joined cart ids from the launching intent, copied into orderInfo by createOrderInfo.
     * refreshAdapter rebuilds it from the current items, but only while it is non-blank, so an
     * order not started from a cart keeps it empty.
     */
    private String cartIds;

    private RelativeLayout noEdit_sell_shop_relayout;
    private RelativeLayout noEdit_address_relayout;
    private RelativeLayout noEdit_telephone_relayout;
    private RelativeLayout noEdit_link_man_relayout;

    private TextView noEdit_sell_shop;
    private TextView noEdit_sell_address;
    private TextView noEdit_telephone;
    private TextView noEdit_link_man;

    private RelativeLayout auto_sell_shop_relayout;
    private RelativeLayout auto_address_relayout;
    private RelativeLayout auto_telephone_relayout;
    private RelativeLayout auto_link_man_relayout;

    private TextView summaryTv;
    private TextView summaryUpperTv;
    private EmojiEditText remark; // 备注
    /**
     * Decides which customer id goes out as the buyer: buyerId when 0, offlineSalemanId parsed as
     * an int when 1. It also decides which set of customer text fields createOrderInfo reads.
     */
    private int isManual = 0;
    /**
     * 0 means no system customer is chosen yet; the purchase and scan buttons refuse to open
     * pickers in system mode while it is 0.
     */
    private Integer buyerId = 0;
    /**
     * Stays null until a store comes back as result 3 or an order is loaded, and createOrderInfo
     * refuses to build an order while it is null.
     */
    private Integer sellerStoreId;
    /**
     * Sent as the order type. A value of 1 shows the free-item add row, and after saving the
     * detail title depends on whether it is 0.
     */
    private Integer type = 0;// 订单类型

    private ImageView isAutoInputIv;
    private EditText companyAddressEt;
    private EditText telephone2Et;
    private EditText faxEt;
    private EditText linkMan2Et;
    private TextView businessDateTv;
    private TextView sellStoreTv;
    private RelativeLayout sellStoreRelayout;
    private TextView saveDraftTv;
    private TextView saveSellOrderTv;
    /**
     * Reused for every save and print: createOrderInfo writes into this same object, and handler
     * message 1 swaps in the server copy before fillData reads it.
     */
    private OrderInfo orderInfo = new OrderInfo();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True when the screen edits an order loaded by orderId; it turns the submit label to "提交",
     * fetches the order and keeps the type picker locked.
     */
    private boolean isFromOrder = false;
    private int orderId;
    private OrderDetailInfo1 orderDetailInfo1;
    private TextView tv_delete;
    private RelativeLayout rl_newOrder;
    /**
     * Marks the copy opened from rl_newOrder. fillData then leaves orderId out of orderInfo, so
     * saving the copy does not carry the loaded order's id.
     */
    private boolean isNewOrder = false;

    /**
     * Whole-order discount as a percentage string; "100" means list price. createOrderInfo parses
     * it with Integer.valueOf, so it must always hold digits.
     */
    private String zhekou = "100";// 整单折扣
    private CommedityReceiver commedityReceiver;
    private CommedityEditReceiver commedityEditReceiver;
    private TextView tv_title;

    private EditText orderDiscountEt;// 整单折扣比例

    RelativeLayout rl_payWay;
    RelativeLayout rl_sendWay;
    TextView tv_payWay;
    TextView tv_sendWay;
    RelativeLayout rl_salesman;
    private TextView tv_ywy;
    BasePickerView payWayPicker;
    BasePickerView sendWayPicker;
    /**
     * Set just before each save request so that handler message 666 can tell a submit (0, open the
     * detail screen) from a draft (1, reopen this screen on the saved draft).
     */
    private int saveType = -1;// 0提交；1存草稿

    /**
     * Stays 0 until a choice is made; createOrderInfo sends 0 as it is, because only the delivery
     * way is required.
     */
    int mPayType = 0;// 付款方式(1：现金，2：转账，3：欠款 4：待定)
    int mSendType = 0;// 发货方式(1：自提，2：送货，3：物流快递)
    private SalemanReponse.SalemanInfo salemanInfo = null;
    /**
     * Salesman user id sent with every save, or empty when none is known. It is filled by result
     * 10, by the customer picked in results 2 and 11, and by a loaded order.
     */
    private String salemanId = "";
    /**
     * Id of the hand-entered customer picked in result 11 (or the loaded order's buyer id). In
     * manual mode it is parsed with Integer.parseInt wherever a buyer id is needed, so the callers
     * check that it is non-empty first.
     */
    private String offlineSalemanId = "";
    /**
     * Returned with the customer in result 2 and passed on to ProductSelectActivity; a cancelled
     * customer switch puts the previous value back.
     */
    private int classPrice = 0;

    /**
     * Order must match the payment codes: the picker stores index + 1, so picking "欠款" at index 2
     * gives mPayType 3.
     */
    List<String> payWayString = new ArrayList<String>() {{
        add("现金");
        add("转账");
        add("欠款");
        add("待定");
    }};

    /**
     * Same index + 1 rule as payWayString: index 0 "自提" gives mSendType 1, and 0 is left for "not
     * chosen".
     */
    List<String> sendWayString = new ArrayList<String>() {{
        add("自提");
        add("送货");
        add("物流快递");
    }};

    private RelativeLayout rl_area;
    private RelativeLayout rl_area_m;
    private TextView tv_area;
    private TextView tv_area_m;
    BasePickerView buyerAreaPicker;
    private RelativeLayout rl_area_s;
    private TextView tv_area_s;
    BasePickerView sellerAreaPicker;


    /**
     * Seller area parts, set only through setSellerArea so that the three fields and tv_area_s
     * stay in step. They start as the login user's area.
     */
    private String sellerProvince = "";
    private String sellerCity = "";
    private String sellerArea = "";

    /**
     * Buyer area parts, filled from the chosen customer, from the area picker or from a loaded
     * order. Switching input mode clears them, and createOrderInfo needs all six area strings to
     * be non-empty.
     */
    private String province = "";
    private String city = "";
    private String area = "";

    /**
     * Every reply carries its JSON text under "result" in the message bundle, and that text is
     * parsed before the switch, so every branch reads the same jsonObject.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);

            switch (msg.what) {
                // Failure reply: the loading dialog is dismissed if one exists and the server's
                // "result" text is shown, while the form stays as it was.
                case -1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(SellOrderActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                    break;
                // Reply to getOrderInfo: the server copy replaces orderInfo wholesale and fillData
                // rebuilds the screen from it.
                case 1:
                    Log.e("订单详情", result);
                    orderInfo = jsonObject.getObject("orderInfo", OrderInfo.class);
                    fillData();
                    break;
                // Reply to getSellerPrice. "map" is keyed by product id as text. An item whose
                // entry says hasProduct false is dropped, one with an entry is repriced, and one
                // with no entry is left untouched.
                case 2:
                    Map<String, JSONObject> map = (Map<String, JSONObject>) JSON.parse(jsonObject.getString("map"));
                    Iterator<OrderItem> it = orderItemList.iterator();
                    while (it.hasNext()) {
                        OrderItem orderItem = it.next();
                        if (map.get("" + orderItem.getProductId()) != null) {
                            if (!map.get("" + orderItem.getProductId()).getBoolean("hasProduct")) {
                                it.remove();
                            } else {
                                // The new counterparty's price replaces the list price; the line is
                                // priced again at its discount and quantity.
                                orderItem.setBigPrice0(map.get("" + orderItem.getProductId()).getString("bigPrice0"));
                                // With bigPrice0 20.00 and discount 90, the unit price becomes
                                // 20.00 × 90 / 100 = 18.00, and with a base quantity of 3 the line
                                // total is 54.00. Dividing by 100 always gives an exact decimal,
                                // so divide needs no rounding mode here.
                                orderItem.setBigPrice(new BigDecimal(orderItem.getBigPrice0()).multiply(new BigDecimal(orderItem.getDiscount())).divide(new BigDecimal(100)));
                                orderItem.setBigTotalPrice(orderItem.getBigPrice().multiply(new BigDecimal(orderItem.getBaseAssistConfig().getSumNum())));
                            }
                        }
                    }

                    refreshAdapter();

                    break;
                // Codes 4 and 7 act alike: they show the reply's "info" text and close the screen
                // whatever the outcome.
                case 4:
                    Toast.makeText(SellOrderActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 7:
                    Toast.makeText(SellOrderActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Drops items the buyer lacks in the same way as code 2 but does not reprice them,
                // then reopens the customer picker with the current buyerId under request 2.
                case 11: {
                    Map<String, JSONObject> map2 = (Map<String, JSONObject>) JSON.parse(jsonObject.getString("map"));
                    Iterator<OrderItem> it2 = orderItemList.iterator();
                    while (it2.hasNext()) {
                        OrderItem orderItem = it2.next();
                        if (map2.get("" + orderItem.getProductId()) != null) {
                            if (!map2.get("" + orderItem.getProductId()).getBoolean("hasProduct")) {
                                it2.remove();
                            }
                        }
                    }

                    refreshAdapter();

                    Intent intent = null;
                    intent = new Intent(SellOrderActivity.this, OrderCustomerSelectActivity.class);
                    intent.putExtra("userId", buyerId);
                    startActivityForResult(intent, 2);
                    break;
                }
                // Shows the reply text every time but closes the screen only when "success" is
                // true.
                case 110:
                    Toast.makeText(SellOrderActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getBoolean("success")) {
                        finish();
                    }
                    break;
                // Reply to both save buttons. On failure the dialog is only dismissed and the form
                // stays for another try. On success the new order id decides the next screen,
                // chosen by saveType.
                case 666:
                    dialog.dismiss();
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(SellOrderActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                        // This local id is the one the server returned for the saved order and
                        // hides the field of the same name for the rest of this branch.
                        int orderId = jsonObject.getInteger("id");
                        Intent intent = new Intent(SellOrderActivity.this, SellListOrderDetailActivity.class);
                        if (saveType == 0) {
                            intent.putExtra("orderId", orderId);
                            if (type == 0) {
                                intent.putExtra("name", "销售单详情");
                            } else {
                                intent.putExtra("name", "自由销售单详情");
                            }
                        } else {
                            // A saved draft reopens in this same activity in loaded-order mode, so
                            // the user keeps editing the server copy instead of the local one.
                            intent = new Intent(SellOrderActivity.this, SellOrderActivity.class);
                            intent.putExtra("isFromOrder", true);
                            intent.putExtra("orderId", orderId);
                        }
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Reads the launch flags before anything else because later branches depend on them.
     * getOrderInfo is started part-way through, and fillData, which runs from handler message 1,
     * uses views assigned further down this method, such as tv_payWay and tv_area_s, so those
     * assignments have to stay here.
     */
    @Override
    protected void findViewByIDS() {
        isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        // -1 when the intent carries no order id; it is only used when isFromOrder is true.
        orderId = getIntent().getIntExtra("orderId", -1);

        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("销售单");

        orderTypeSelect = (RelativeLayout) Utils.findViewsById(this, R.id.order_type_select);
        listView = (RecyclerView) findViewById(R.id.product_list_view);
        listView.setLayoutManager(new FullyLinearLayoutManager(this));
        // 设置增加或删除条目的动画
        listView.setItemAnimator(new DefaultItemAnimator());

        stockShopSelectRelayout = (RelativeLayout) Utils.findViewsById(this, R.id.stock_shop_select_relayout);

        stockShopEt = (TextView) Utils.findViewsById(this, R.id.sell_shop_ed);
        addressEt = (EditText) Utils.findViewsById(this, R.id.sell_address);
        telephoneEt = (EditText) Utils.findViewsById(this, R.id.telephone);
        linkManEt = (EditText) Utils.findViewsById(this, R.id.link_man);
        orderTypeTv = (TextView) Utils.findViewsById(this, R.id.order_type_tv);
        sellerTv = (TextView) Utils.findViewsById(this, R.id.seller_tv);

        expendIv = (ImageView) Utils.findViewsById(this, R.id.expend_iv);
        expend_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.expend_relayout);
        zkLinearLayout = (LinearLayout) Utils.findViewsById(this, R.id.zk_linearLayout);
        zhekouTv = (TextView) Utils.findViewsById(this, R.id.zhekou_tv);
        noEdit_sell_shop_relayout = (RelativeLayout) Utils
                .findViewsById(this, R.id.noEdit_sell_shop_relayout);
        noEdit_address_relayout = (RelativeLayout) Utils
                .findViewsById(this, R.id.noEdit_address_relayout);
        noEdit_telephone_relayout = (RelativeLayout) Utils
                .findViewsById(this, R.id.noEdit_telephone_relayout);
        noEdit_link_man_relayout = (RelativeLayout) Utils
                .findViewsById(this, R.id.noEdit_link_man_relayout);

        noEdit_sell_shop = (TextView) Utils.findViewsById(this, R.id.noEdit_sell_shop);
        noEdit_sell_address = (TextView) Utils.findViewsById(this, R.id.noEdit_sell_address);
        noEdit_telephone = (TextView) Utils.findViewsById(this, R.id.noEdit_telephone);
        noEdit_link_man = (TextView) Utils.findViewsById(this, R.id.noEdit_link_man);

        auto_sell_shop_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.auto_sell_shop_relayout);
        auto_address_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.auto_address_relayout);
        auto_telephone_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.auto_telephone_relayout);
        auto_link_man_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.auto_link_man_relayout);

        saoYiSaoIv = (ImageView) Utils.findViewsById(this, R.id.saoyisao_iv);
        purchaseIv = (ImageView) Utils.findViewsById(this, R.id.purchase_iv);
        addIv = (ImageView) Utils.findViewsById(this, R.id.add_iv);
        printIv = (RelativeLayout) Utils.findViewsById(this, R.id.print_iv);
        addRelayout = (RelativeLayout) Utils.findViewsById(this, R.id.add_relayout);

        addRelayout.setVisibility(View.VISIBLE);// 添加按钮可见

        productSumNumTv = (TextView) Utils.findViewsById(this, R.id.product_sum_num_tv);
        summaryTv = (TextView) Utils.findViewsById(this, R.id.summary_tv);
        summaryUpperTv = (TextView) Utils.findViewsById(this, R.id.summary_upper_tv);
        businessDateTv = (TextView) Utils.findViewsById(this, R.id.business_date_tv);
        remark = (EmojiEditText) Utils.findViewsById(this, R.id.remark_et);
        isAutoInputIv = (ImageView) Utils.findViewsById(this, R.id.is_auto_input_iv);
        sellStoreRelayout = (RelativeLayout) Utils.findViewsById(this, R.id.sell_store_relayout);
        sellStoreTv = (TextView) Utils.findViewsById(this, R.id.sell_store_tv);
        companyAddressEt = (EditText) Utils.findViewsById(this, R.id.company_address_et);
        telephone2Et = (EditText) Utils.findViewsById(this, R.id.telephone2_et);
        faxEt = (EditText) Utils.findViewsById(this, R.id.fax_et);
        linkMan2Et = (EditText) Utils.findViewsById(this, R.id.link_man2_et);
        saveDraftTv = (TextView) Utils.findViewsById(this, R.id.save_draft_tv);
        saveSellOrderTv = (TextView) Utils.findViewsById(this, R.id.save_sell_order_tv);

        productItemAdapter = new ProductItem1Adapter(this, 0);
        listView.setAdapter(productItemAdapter);

        rl_newOrder = (RelativeLayout) findViewsById(R.id.rl_newOrder);
        isNewOrder = getIntent().getBooleanExtra("isNewOrder", false);

        tv_delete = (TextView) findViewsById(R.id.sallorder_tv_delete);

        // Three modes. In a fresh order the delete and copy buttons are hidden. In a loaded draft
        // both are shown, though tv_delete only through its layout default since it is never set
        // visible here. In a copy opened through rl_newOrder both are hidden again.
        if (isFromOrder) {
            saveSellOrderTv.setText("提交");
            getOrderInfo(orderId);

            if (isNewOrder) {// 当前页面是否是草稿单新建激活页面
                tv_delete.setVisibility(View.GONE);
                rl_newOrder.setVisibility(View.GONE);
            } else {
                rl_newOrder.setVisibility(View.VISIBLE);
            }
        } else {
            tv_delete.setVisibility(View.GONE);
            rl_newOrder.setVisibility(View.GONE);
        }


        tv_payWay = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_fkfs);
        tv_sendWay = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_fhfs);
        rl_payWay = (RelativeLayout) findViewsById(R.id.saller_order_detail_3_rl_dj_fkfs);
        rl_sendWay = (RelativeLayout) findViewsById(R.id.saller_order_detail_3_rl_dj_fhfs);

        // 业务员
        rl_salesman = (RelativeLayout) findViewsById(R.id.saller_order_detail_3_rl_dj_ywy);
        // The salesman picker answers with result code 10, which onActivityResult handles; 78 is
        // never checked because dispatch is on the result code.
        rl_salesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SellOrderActivity.this, ChooseSalesmanActivity.class);
                startActivityForResult(intent, 78);
            }
        });

        tv_ywy = (TextView) findViewsById(R.id.saller_order_detail_3_tv_dj_ywy);

        // The picker gives a zero-based index; the code keeps index + 1 so that 0 can keep meaning
        // "not chosen".
        payWayPicker = new BasePickerView()
                .init(this)
                .setData(payWayString)
                .start(new BasePickerView.PickerListener() {
                    @Override
                    public void onPicked(int options, int options2, int options3) {
                        tv_payWay.setText(payWayString.get(options));
                        mPayType = options + 1;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        sendWayPicker = new BasePickerView()
                .init(this)
                .setData(sendWayString)
                .start(new BasePickerView.PickerListener() {
                    @Override
                    public void onPicked(int options, int options2, int options3) {
                        tv_sendWay.setText(sendWayString.get(options));
                        mSendType = options + 1;
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        rl_payWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWayPicker.show();
            }
        });
        rl_sendWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendWayPicker.show();
            }
        });

        // Opens the hand-entered customer list in choose mode. The pick comes back as result code
        // 11, not as the request code 33.
        auto_sell_shop_relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellOrderActivity.this, OfflineCustomerActivity.class);
                intent.putExtra("isChoose", true);
                startActivityForResult(intent, 33);
            }
        });

        rl_area = (RelativeLayout) findViewsById(R.id.sell_order_rl_area);
        rl_area_m = (RelativeLayout) findViewsById(R.id.sell_order_rl_area_m);
        tv_area = (TextView) findViewsById(R.id.sell_order_tv_area);
        tv_area_m = (TextView) findViewsById(R.id.sell_order_tv_area_m);

        // One buyer-area picker serves both the system and the manual layouts. The value of
        // isManual at pick time decides which label shows the text, while province, city and area
        // are set either way.
        buyerAreaPicker = new BasePickerView().init(this)
                .initData(new BasePickerView.PickerListener() {
                    @Override
                    public void onPicked(int options, int options2, int options3) {
                        // Joins province, city and area names with single spaces from the picker's
                        // nested data: the province list, its city list, then that city's area
                        // list.
                        String areaStr = buyerAreaPicker.getData1().get(options).getName()
                                + " " + buyerAreaPicker.getData1().get(options).getCity().get(options2).getName()
                                + " " + buyerAreaPicker.getData1().get(options).getCity().get(options2).getArea().get(options3);

                        province = buyerAreaPicker.getData1().get(options).getName();
                        city = buyerAreaPicker.getData1().get(options).getCity().get(options2).getName();
                        area = buyerAreaPicker.getData1().get(options).getCity().get(options2).getArea().get(options3);
                        if (isManual == 0) {
                            tv_area.setText(areaStr);
                        } else {
                            tv_area_m.setText(areaStr);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        rl_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buyerAreaPicker.show();
            }
        });
        rl_area_m.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buyerAreaPicker.show();
            }
        });

        rl_area_s = (RelativeLayout) findViewsById(R.id.sell_order_rl_area_seller);
        tv_area_s = (TextView) findViewsById(R.id.sell_order_tv_area_seller);
        // Seller area picks go through setSellerArea so that the three seller fields and their
        // label change together.
        sellerAreaPicker = new BasePickerView().init(this)
                .initData(new BasePickerView.PickerListener() {
                    @Override
                    public void onPicked(int options, int options2, int options3) {
                        setSellerArea(sellerAreaPicker.getData1().get(options).getName(),
                                sellerAreaPicker.getData1().get(options).getCity().get(options2).getName(),
                                sellerAreaPicker.getData1().get(options).getCity().get(options2).getArea().get(options3));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        rl_area_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sellerAreaPicker.show();
            }
        });

        // The seller area defaults to the login user's own area; fillData later overwrites it with
        // the loaded order's seller area.
        setSellerArea(loginuser.getProvince(), loginuser.getCity(), loginuser.getArea());

        TextView tvMarker = (TextView) findViewsById(R.id.tv_marker);
        tvMarker.setText(loginuser.getName());
    }

    /**
     * The single writer of the three seller area fields; the label shows them joined by spaces in
     * province, city, area order.
     */
    private void setSellerArea(String provinceName, String cityName, String areaName) {
        sellerProvince = provinceName;
        sellerArea = areaName;
        sellerCity = cityName;
        tv_area_s.setText(provinceName + " " + cityName + " " + areaName);
    }

    /**
     * Order matters: the content view must exist before onInitData fills views, onBind attaches
     * listeners to views assigned earlier, and initReceiver registers the receivers that onDestroy
     * unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_order);
        onInitData();
        onBind();
        initReceiver();
    }

    /**
     * Requests the order detail; the reply comes back to handler as message 1 and from there to
     * fillData.
     */
    private void getOrderInfo(int orderId) {
        NetworkUtils.getOrderDetail(this, loginuser, orderId, 1, handler, 1);
    }

    /**
     * Items handed over by the caller, for example from a cart, get their unit configs built by
     * setAssistConfigs before refreshAdapter, because refreshAdapter reads each item's base config
     * for quantities. The seller contact fields default to the login user and the business date to
     * today.
     */
    private void onInitData() {
        cartIds = getIntent().getStringExtra("cartIds");

        @SuppressWarnings("unchecked")
        List<OrderItem> selectItems = (List<OrderItem>) getIntent()
                .getSerializableExtra("orderItemList");
        if (selectItems != null && selectItems.size() > 0) {
            orderItemList.addAll(selectItems);

            setAssistConfigs();

            refreshAdapter();
        }

        businessDateTv.setText(format.format(new Date()));
        companyAddressEt.setText(loginuser.getAddress());
        telephone2Et.setText(loginuser.getPhone());
        linkMan2Et.setText(loginuser.getName());
    }

    public void onBind() {
        // Opens a second instance on the same order with isNewOrder set. That instance loads the
        // same content but fillData does not put orderId into its orderInfo.
        rl_newOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellOrderActivity.this, SellOrderActivity.class);
                intent.putExtra("isFromOrder", true);
                intent.putExtra("isNewOrder", true);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog();
            }
        });
        // Switching input mode clears the buyer area, so an area has to be picked again before
        // createOrderInfo will accept the order. Going to manual also resets buyerId to 0 and
        // empties the system-customer labels, while going back to system mode hides the manual
        // rows but does not restore the earlier customer.
        isAutoInputIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                area = "";
                city = "";
                province = "";

                if (isManual == 0) {// 手动输入信息（0：为在系统内选择对应信息；1：为手动输入；）
                    isAutoInputIv.setImageResource(R.drawable.yes_icon_03);
                    isManual = 1;
                    buyerId = 0;
                    sellerTv.setText("");
                    auto_sell_shop_relayout.setVisibility(View.VISIBLE);
                    auto_address_relayout.setVisibility(View.VISIBLE);
                    auto_telephone_relayout.setVisibility(View.VISIBLE);
                    auto_link_man_relayout.setVisibility(View.VISIBLE);
                    rl_area_m.setVisibility(View.VISIBLE);

                    stockShopSelectRelayout.setVisibility(View.GONE);
                    expend_relayout.setVisibility(View.GONE);

                    noEdit_sell_shop_relayout.setVisibility(View.GONE);
                    noEdit_address_relayout.setVisibility(View.GONE);
                    noEdit_telephone_relayout.setVisibility(View.GONE);
                    noEdit_link_man_relayout.setVisibility(View.GONE);
                    rl_area.setVisibility(View.GONE);

                    noEdit_sell_shop.setText("");
                    noEdit_sell_address.setText("");
                    noEdit_link_man.setText("");
                    noEdit_telephone.setText("");
                    tv_area.setText("");
                } else {
                    isAutoInputIv.setImageResource(R.drawable.no_icon_03);
                    isManual = 0;
                    auto_sell_shop_relayout.setVisibility(View.GONE);
                    auto_address_relayout.setVisibility(View.GONE);
                    auto_telephone_relayout.setVisibility(View.GONE);
                    auto_link_man_relayout.setVisibility(View.GONE);
                    rl_area_m.setVisibility(View.GONE);

                    stockShopSelectRelayout.setVisibility(View.VISIBLE);
                    expend_relayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Collapsing hides the shop row as well, while expanding leaves the shop row as it is and
        // only shows the address, phone, contact and area rows.
        expend_relayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isExpend == 0) {
                    expendIv.setImageResource(R.drawable.xl_icon1_11);
                    noEdit_address_relayout.setVisibility(View.VISIBLE);
                    noEdit_telephone_relayout.setVisibility(View.VISIBLE);
                    noEdit_link_man_relayout.setVisibility(View.VISIBLE);
                    rl_area.setVisibility(View.VISIBLE);
                    isExpend = 1;
                } else {
                    expendIv.setImageResource(R.drawable.xl_icon2_11);
                    noEdit_sell_shop_relayout.setVisibility(View.GONE);
                    noEdit_address_relayout.setVisibility(View.GONE);
                    noEdit_telephone_relayout.setVisibility(View.GONE);
                    noEdit_link_man_relayout.setVisibility(View.GONE);
                    rl_area.setVisibility(View.GONE);
                    isExpend = 0;
                }
            }
        });

        // When no customer is chosen yet but items already exist, isNeedClear 1 goes with the
        // request. The result handling for code 2 reads it back and then drops items without a
        // product id and reprices the rest for the new buyer.
        stockShopSelectRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = null;
                intent = new Intent(SellOrderActivity.this, OrderCustomerSelectActivity.class);
                intent.putExtra("userId", buyerId);
                if (buyerId == 0 && orderItemList.size() > 0) {
                    intent.putExtra("isNeedClear", 1);
                }
                startActivityForResult(intent, 2);
            }
        });
        // The current store id goes along so the picker can mark it; the pick comes back as result
        // code 3.
        sellStoreRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellOrderActivity.this, MyStoreSelectListActivity.class);
                intent.putExtra("selectId", sellerStoreId);
                startActivityForResult(intent, 3);
            }
        });
        // The listener is only attached for a fresh order, so the type of a loaded order cannot be
        // changed from this screen.
        if (!isFromOrder) {
            orderTypeSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SellOrderActivity.this, OrderTypeActivity.class);
                    intent.putExtra("OrderType", "销售单,销售单");
                    startActivityForResult(intent, 1);
                }
            });
        }

        // Validation in createOrderInfo runs first, and nothing is sent when it fails. saveType
        // must be set before the request because handler message 666 reads it when the reply
        // arrives.
        saveDraftTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (createOrderInfo()) {
                    saveType = 1;
                    dialog = new LoadingDialog(SellOrderActivity.this, "提交中");
                    dialog.show();
                    OrderInfoHttpUtils.newSellOrder(SellOrderActivity.this, loginuser.getId() + "", loginuser.getToken(), orderInfo, 1, salemanId, handler, 666);
                }
            }
        });
        saveSellOrderTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Log.e("aaa", "dsafd" + new Date());
                if (createOrderInfo()) {
                    saveType = 0;
                    dialog = new LoadingDialog(SellOrderActivity.this, "提交中");
                    dialog.show();
                    // The argument before salemanId matches saveType: 0 here for submit, 1 in the
                    // draft button above.
                    OrderInfoHttpUtils.newSellOrder(SellOrderActivity.this, loginuser.getId() + "", loginuser.getToken(), orderInfo, 0, salemanId, handler, 666);
                }
            }
        });
        purchaseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // System mode needs a chosen buyerId, manual mode needs a hand-entered customer
                // id. The product picker gets whichever id applies, plus the current items keyed
                // by product id; items sharing a product id collapse to the last one in the map.
                if (buyerId == 0 && isManual == 0) {
                    Toast.makeText(SellOrderActivity.this, "请先选择客户", Toast.LENGTH_SHORT).show();
                } else if (isManual == 1 && StringUtils.isEmpty(offlineSalemanId)) {
                    Toast.makeText(SellOrderActivity.this, "请先选择客户", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(SellOrderActivity.this, ProductSelectActivity.class);
                    intent.putExtra("sellerId", isManual == 0 ? buyerId : Integer.parseInt(offlineSalemanId));
                    intent.putExtra("classPrice", classPrice);
                    intent.putExtra("isManual", isManual);

                    intent.putExtra("type", 1);
                    Map<Integer, OrderItem> map = new HashMap<Integer, OrderItem>();
                    for (OrderItem orderItem : orderItemList) {
                        map.put(orderItem.getProductId(), orderItem);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("map", (Serializable) map);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 5);
                }
            }
        });
        saoYiSaoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera permission is asked for first. Only then is a system customer
                // required, and manual mode passes this check even without a customer.
                if (new PermissionsChecker(SellOrderActivity.this).lacksPermissions("android.permission.CAMERA")) {
                    PermissionsActivity.startActivityForResult(SellOrderActivity.this, 1222, "android.permission.CAMERA");
                } else if (buyerId == 0 && isManual == 0) {
                    Toast.makeText(SellOrderActivity.this, "请选择进货单位", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(SellOrderActivity.this, SaoYiSaoActivity.class);
                    startActivityForResult(intent, 4);
                }
            }
        });
        // The product add screen comes back as result code 9, whose items are appended to the
        // list.
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellOrderActivity.this, ProductSelectAddActivity.class);
                intent.putExtra("addType", 1);
                startActivityForResult(intent, 9);
            }
        });

        // Printing goes through the same createOrderInfo validation as saving, so the printer gets
        // the filled orderInfo, never a half-built one.
        printIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (createOrderInfo()) {
                    Intent intent = new Intent(SellOrderActivity.this, PrinterActivity.class);
                    Bundle bundle1 = new Bundle();

                    bundle1.putSerializable("orderDetailInfo", orderInfo);
                    intent.putExtras(bundle1);
                    intent.putExtra("OrderType", 1);
                    startActivityForResult(intent, 9);
                }
            }
        });
        // Every item gets the same edit type, chosen from the clicked item. For example, with type
        // 1 and a clicked item that has a product id all items get 5, and with type 2 all get 3.
        // With type 0 it is always 5.
        productItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                for (OrderItem orderItem : orderItemList) {
                    if (type != 0) {
                        if (type == 1 && orderItemList.get(position).getProductId() != null) {
                            orderItem.setEditType(5);
                        } else {
                            orderItem.setEditType(3);
                        }
                    } else {
                        orderItem.setEditType(5);
                    }
                }

                Intent intent = null;
                intent = new Intent(SellOrderActivity.this, ProductSelectEditActivity.class);
                Bundle bundle = new Bundle();
                // The whole list goes to the edit screen, which sends back a replacement list
                // either as result code 7 or through the CommedityEdit broadcast.
                bundle.putSerializable("list", (Serializable) orderItemList);
                intent.putExtras(bundle);
                intent.putExtra("position", position);
                intent.putExtra("type", 1);
                intent.putExtra("count", orderItemList.size());
                startActivityForResult(intent, 7);
            }
        });

        // The discount dialog is refused while the list is empty, because setting a discount only
        // reprices existing items.
        zkLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderItemList.size() == 0) {
                    Toast.makeText(SellOrderActivity.this, "您还没选择商品，不能设置整单折扣", Toast.LENGTH_SHORT).show();
                } else {
                    zhekouDialog();
                }
            }
        });
    }


    private void getCustomerManage() {
        CustomerHttpUtils.customerManageHome(this, loginuser.getId() + "", loginuser.getToken(), handler, 666);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. Fields written
     * before a later check fails stay in orderInfo, so a rejected attempt can leave it partly
     * updated until the next call.
     */
    public boolean createOrderInfo() {
        if (orderItemList.size() == 0) {
            Toast.makeText(this, "请至少选择一种商品再进行结算", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (isManual == 1 && StringUtils.isEmpty(offlineSalemanId)) {
            ToastUtils.shortToast(this, "请先选择客户");
            return false;
        }
        if (StringUtils.isEmpty(sellerProvince) || StringUtils.isEmpty(sellerArea) || StringUtils.isEmpty(sellerCity)
                || StringUtils.isEmpty(province) || StringUtils.isEmpty(area) || StringUtils.isEmpty(city)) {
            ToastUtils.shortToast(this, "请先选择地区");
            return false;
        }
        orderInfo.setProvince(province);
        orderInfo.setCity(city);
        orderInfo.setArea(area);

        orderInfo.setSellerProvince(sellerProvince);
        orderInfo.setSellerCity(sellerCity);
        orderInfo.setSellerArea(sellerArea);

        orderInfo.setType(type);
        // The manual branch is safe to parse only because the check above already rejected an
        // empty offlineSalemanId.
        orderInfo.setBuyerId(isManual == 0 ? buyerId : Integer.parseInt(offlineSalemanId));

        orderInfo.setIsManual(isManual);
        String wholesaleName = "", address = "", phone = "", userName = "";
        // System mode reads the read-only customer labels that the picker filled, while manual
        // mode reads the editable fields and demands a non-blank customer name.
        if (isManual == 0) {// 获取客户信息
            wholesaleName = noEdit_sell_shop.getText().toString();
            address = noEdit_sell_address.getText().toString();
            userName = noEdit_link_man.getText().toString();
            phone = noEdit_telephone.getText().toString();
        } else {
            wholesaleName = stockShopEt.getText().toString();
            if (org.apache.commons.lang.StringUtils.isBlank(wholesaleName)) {
                Toast.makeText(SellOrderActivity.this, "客户名称不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
            address = addressEt.getText().toString();
            userName = linkManEt.getText().toString();
            phone = telephoneEt.getText().toString();
        }

        orderInfo.setAddress(address);
        orderInfo.setWholesaleName(wholesaleName);
        orderInfo.setUserName(userName);
        orderInfo.setPhone(phone);
        orderInfo.setCarIds(cartIds);

        // A store picked as result 3 without an id extra arrives as 0, which passes this check.
        if (sellerStoreId == null) {
            Toast.makeText(SellOrderActivity.this, "出货仓库不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        orderInfo.setSellerStoreId(sellerStoreId);
        orderInfo.setDiscount(Integer.valueOf(zhekou));

        // The total is read back from the label by dropping its first character. "¥54.00" gives
        // 54.00. When prices are pending refreshAdapter writes "0.00", which becomes ".00" and
        // parses as 0.00. Scale is fixed at 2 with half-down rounding, so 54.005 becomes 54.00.
        if (StringUtils.isNotEmpty(summaryTv.getText().toString())
                && !summaryTv.getText().toString().equals("待报价")) {
            BigDecimal bigDecimal = new BigDecimal(summaryTv.getText().toString()
                    .substring(1, summaryTv.getText().toString().length()));
            orderInfo.setTotalPrice(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN) + "");
        } else {
            orderInfo.setTotalPrice("0");
        }

        orderInfo.setUpperPrice(summaryUpperTv.getText().toString());

        // refreshAdapter writes "x" plus the count, so dropping the first character of "x12" gives
        // 12.
        if (StringUtils.isNotEmpty(productSumNumTv.getText().toString())) {
            orderInfo.setSumNum(Integer.valueOf(productSumNumTv.getText().toString().substring(1,
                    productSumNumTv.getText().toString().length())));
        }
        if (StringUtils.isNotEmpty(remark.getEmojiContent())) {
            orderInfo.setRemark(remark.getEmojiContent());
        }

        orderInfo.setBusinessTime(businessDateTv.getText().toString());
        orderInfo.setSellerAddress(companyAddressEt.getText().toString());
        orderInfo.setSellerPhone(telephone2Et.getText().toString());
        orderInfo.setSellerFax(faxEt.getText().toString());
        orderInfo.setSellerUserName(linkMan2Et.getText().toString());

        orderInfo.setOrderItems(orderItemList);
        orderInfo.setPaymentType(mPayType + "");
        // The delivery way is the last check and is required, unlike the payment way, which may
        // still be 0.
        if (mSendType == 0) {
            ToastUtils.shortToast(this, "请选择发货方式");
            return false;
        } else {
            orderInfo.setSendType(mSendType + "");
        }
        return true;
    }

    /**
     * Asks for a percentage and reprices every item from its list price. For example, input "90"
     * on an item with bigPrice0 10.00 and quantity 4 gives a unit price of 9.00 and a line total
     * of 36.00. Empty input and values outside 0..100 only show a toast and change nothing.
     */
    @SuppressWarnings({"deprecation"})
    private void zhekouDialog() {
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);// 设置文本显示部分
        logoutDialog.builder().setTitle("整单折扣%").setEditText("")
                .setEditTextHint("请输入折扣（0-100）")
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("打折", new OnClickListener() {

            @Override
            public void onClick(View v) {
                String input = logoutDialog.getResult();
                if (!StringUtils.isEmpty(input)) {
                    // Not a whole number that fits an int: -1, refused as out of range.
                    int num = NumberUtils.toInt(input, -1);
                    if (num >= 0 && num <= 100) {// 如果输入的0-100之间则操作，否则弹框提示
                        // The raw input text is kept as the discount string, while the label shows
                        // the parsed number.
                        zhekou = input;
                        zhekouTv.setText("整单折扣" + num + "%");

                        // 按整单折扣重新计算每个商品的单价和总价
                        for (OrderItem orderItem : orderItemList) {
                            orderItem.setDiscount(Integer.parseInt(zhekou));
                            orderItem.setBigPrice(new BigDecimal(orderItem.getBigPrice0())
                                    .multiply(new BigDecimal(orderItem.getDiscount()))
                                    .divide(new BigDecimal(100)));
                            orderItem.setBigTotalPrice(orderItem.getBigPrice().multiply(new BigDecimal(orderItem.getBaseAssistConfig().getSumNum())));
                        }
                        refreshAdapter();
                    } else {
                        ToastUtils.shortToast(SellOrderActivity.this, "折扣请设置在0-100之间");
                    }
                } else {
                    ToastUtils.shortToast(SellOrderActivity.this, "折扣设置不能为空");
                }
            }
        }).show();
        // 延时触发弹框软键盘
        Timer timer = new Timer();
        // The keyboard is requested 300 ms after the dialog opens, on the Timer's own thread.
        timer.schedule(new TimerTask() {
            public void run() {
                logoutDialog.showKeyboard();
            }
        }, 300);
    }

    /**
     * Dispatch is on resultCode, the code each child screen sets when it finishes, not on the
     * request code passed when it was started. Each case reads the extras that its child puts into
     * data.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            // 单据类型返回
            case 1: {
                // A new order type is stored at once. Leaving type 1 for another type asks before
                // clearing the items, and cancel puts the old type back, though the label and rows
                // are only updated on confirm. Any other change applies the label and row
                // visibility straight away.
                if (data != null) {
                    final String name = data.getStringExtra("name");
                    final int preType = new Integer(type);
                    type = data.getIntExtra("value", 0);

                    // 如果之前是自由单且类型切换时
                    if (preType == 1 && preType != type) {
                        MyAlertDialog alertDialog = new MyAlertDialog(SellOrderActivity.this);
                        alertDialog.builder().setTitle("温馨提示").setMsg("切换单据类型将会移除已选商品，确定是否移除？").setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                type = preType;
                            }
                        }).setPositiveButton("确认", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (type == 1) {
                                    addRelayout.setVisibility(View.VISIBLE);
                                } else {
                                    addRelayout.setVisibility(View.GONE);
                                    saoYiSaoIv.setVisibility(View.VISIBLE);
                                }
                                orderTypeTv.setText(name);
                                orderItemList.clear();

                                refreshAdapter();
                            }
                        }).show();
                    } else {
                        if (type == 1) {
                            addRelayout.setVisibility(View.VISIBLE);
                        } else {
                            addRelayout.setVisibility(View.GONE);
                            saoYiSaoIv.setVisibility(View.VISIBLE);
                        }
                        orderTypeTv.setText(name);
                    }
                }
                break;
            }
            // Choosing the first customer, or the same one again, applies at once. Switching to a
            // different customer asks first; buyerId and classPrice are already overwritten by
            // then, so cancel restores both from the saved copies.
            case 2:// 公司名称对话框返回结果
                final IndexUserGroup indexUserGroup = (IndexUserGroup) data
                        .getSerializableExtra("userInfo");

                final Integer preSellerId = new Integer(buyerId);
                int isNeedClear = data.getIntExtra("isNeedClear", 0);
                final int preClassPrice = classPrice;
                classPrice = data.getIntExtra("classPrice", 0);
                buyerId = indexUserGroup.getUserId();
                if (preSellerId == 0 || preSellerId.equals(buyerId)) {
                    final String sellerName = indexUserGroup.getWholesaleName();
                    noEdit_link_man.setText(indexUserGroup.getName());
                    noEdit_sell_address.setText(indexUserGroup.getNewAddress());
                    noEdit_sell_shop.setText(indexUserGroup.getWholesaleName());
                    noEdit_telephone.setText(indexUserGroup.getPhone());

                    province = indexUserGroup.getProvince();
                    city = indexUserGroup.getCity();
                    area = indexUserGroup.getArea();
                    tv_area.setText(indexUserGroup.getProvince() + " " + indexUserGroup.getCity() + " " + indexUserGroup.getArea());

                    tv_ywy.setText(indexUserGroup.getSalesmanName() == null ? "请选择" : indexUserGroup.getSalesmanName());
                    // The salesman id is only taken when a salesman name exists, so a customer
                    // with an id but no name leaves salemanId empty.
                    salemanId = indexUserGroup.getSalesmanName() == null ? "" : indexUserGroup.getSalesmanUserId() + "";

                    // The one-argument URLDecoder.decode uses the platform default charset.
                    sellerTv.setText(URLDecoder.decode(sellerName));

                    // Items without a product id, which only exist as hand-added lines, are
                    // dropped. What remains is repriced for the new buyer through handler message
                    // 2, which also refreshes; an empty result is refreshed directly.
                    if (isNeedClear == 1) { // 清除商品
                        Iterator<OrderItem> it = orderItemList.iterator();
                        while (it.hasNext()) {
                            OrderItem orderItem = it.next();

                            if (orderItem.getProductId() == null || orderItem.getProductId() == 0) {
                                it.remove();
                            }
                        }

                        if (orderItemList.size() == 0) {
                            refreshAdapter();
                        } else {
                            // 刷新orderItemList价格
                            OrderInfoHttpUtils.getSellerPrice(this, loginuser.getId() + "", loginuser.getToken(), buyerId, orderItemList, "1", handler, 2);
                        }
                    }

                } else {
                    new MyAlertDialog(SellOrderActivity.this).builder().setTitle("温馨提示").setMsg("切换进货单位将会移除对方没有销售的商品，确定是否移除？").setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buyerId = preSellerId;
                            classPrice = preClassPrice;
                        }
                    }).setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final String sellerName = indexUserGroup.getWholesaleName();
                            noEdit_link_man.setText(indexUserGroup.getName());
                            noEdit_sell_address.setText(indexUserGroup.getNewAddress());
                            noEdit_sell_shop.setText(indexUserGroup.getWholesaleName());
                            noEdit_telephone.setText(indexUserGroup.getPhone());

                            province = indexUserGroup.getProvince();
                            city = indexUserGroup.getCity();
                            area = indexUserGroup.getArea();
                            tv_area.setText(indexUserGroup.getProvince() + " " + indexUserGroup.getCity() + " " + indexUserGroup.getArea());

                            sellerTv.setText(URLDecoder.decode(sellerName));

                            tv_ywy.setText(indexUserGroup.getSalesmanName() == null ? "请选择" : indexUserGroup.getSalesmanName());
                            salemanId = indexUserGroup.getSalesmanName() == null ? "" : indexUserGroup.getSalesmanUserId() + "";

                            // With items present, prices are fetched for the new buyer, and items
                            // that buyer lacks are removed in handler message 2; an empty list
                            // needs no request.
                            if (orderItemList.size() != 0) {
                                // 刷新orderItemList价格
                                OrderInfoHttpUtils.getSellerPrice(SellOrderActivity.this, loginuser.getId() + "", loginuser.getToken(), buyerId, orderItemList, "1", handler, 2);
                            }
                        }
                    }).show();
                }
                break;
            // Store pick: a missing id extra gives 0 and a missing name gives an empty label.
            case 3:
                sellerStoreId = data.getIntExtra("sellerStoreId", 0);
                sellStoreTv.setText(data.getStringExtra("sellerStoreName"));
                break;
            // 扫条形码返回
            case 4: {
                // Two scan formats are accepted. Text containing "product-detail" carries a
                // product id after its first "=", for example "…product-detail?id=57" gives 57 and
                // opens the picker for a result. Anything else is split on "#" into a kind and an
                // id, so "x=3#12" gives kind 3 and id 12, and kind 3, 4, 5 or 6 opens the picker
                // without waiting for a result.
                String result = data.getStringExtra("result");
                Intent intent = new Intent(SellOrderActivity.this, ProductSelectActivity.class);
                Map<Integer, OrderItem> map = new HashMap<Integer, OrderItem>();
                for (OrderItem orderItem : orderItemList) {
                    map.put(orderItem.getProductId(), orderItem);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", (Serializable) map);
                intent.putExtras(bundle);
                intent.putExtra("isManual", isManual);
                intent.putExtra("isFromScan", true);
                if (StringUtils.isEmpty(result)) {
                    Toast.makeText(SellOrderActivity.this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                } else {
                    if (result.contains("product-detail")) {
                        try {
                        intent.putExtra("myProductId", Integer.valueOf(result.substring(result.indexOf("=") + 1,
                                result.length())));
                        } catch (NumberFormatException e) {
                            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                            return;
                        }
                        // The seller id is buyerId unless manual mode has a hand-entered customer,
                        // so a manual order without one falls back to buyerId.
                        intent.putExtra("sellerId", isManual == 0 || StringUtils.isEmpty(offlineSalemanId) ? buyerId : Integer.parseInt(offlineSalemanId));
                        intent.putExtra("type", type);
                        startActivityForResult(intent, 5);
                    } else {
                        String[] split = result.split("#");
                        // This local kind hides the order type field, so the "type" extras below
                        // carry the scanned kind.
                        int type;
                        try {
                            String tStr = split[0];
                            if (tStr.contains("=")) {
                                String[] strArr = tStr.split("=");
                                tStr = strArr[1];
                            }
                            type = Integer.valueOf(tStr);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                            return;
                        }
                        intent.putExtra("fromScan", true);
                        try {
                        // Kinds 1 and 2 are rejected with a toast and any other unlisted kind does
                        // nothing. A missing or non-numeric id after "#" lands in the catch below.
                        switch (type) {
                            case 1:
                                Toast.makeText(SellOrderActivity.this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(SellOrderActivity.this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                intent.putExtra("brandId", Integer.valueOf(split[1]));
                                intent.putExtra("sellerId", isManual == 0 || StringUtils.isEmpty(offlineSalemanId) ? buyerId : Integer.parseInt(offlineSalemanId));
                                intent.putExtra("type", type);
                                startActivity(intent);
                                break;
                            case 4:
                                intent.putExtra("minorCategoryId", Integer.valueOf(split[1]));
                                intent.putExtra("sellerId", isManual == 0 || StringUtils.isEmpty(offlineSalemanId) ? buyerId : Integer.parseInt(offlineSalemanId));
                                intent.putExtra("type", type);
                                startActivity(intent);
                                break;
                            case 5:
                                Log.i("test", "s:" + Integer.valueOf(split[1]));
                                intent.putExtra("myProductId", Integer.valueOf(split[1]));
                                intent.putExtra("sellerId", isManual == 0 || StringUtils.isEmpty(offlineSalemanId) ? buyerId : Integer.parseInt(offlineSalemanId));
                                intent.putExtra("type", type);
                                startActivity(intent);
                                break;
                            case 6:
                                intent.putExtra("combinationId", Integer.valueOf(split[1]));
                                intent.putExtra("sellerId", isManual == 0 || StringUtils.isEmpty(offlineSalemanId) ? buyerId : Integer.parseInt(offlineSalemanId));
                                intent.putExtra("type", type);
                                startActivity(intent);
                                break;
                        }
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                        }
                    }
                }
                break;
            }
            // The child's "result" text is only shown; the list is not touched.
            case 5:
                String result = data.getStringExtra("result");

                Toast.makeText(SellOrderActivity.this, result, Toast.LENGTH_SHORT).show();
                break;
            // Merges picked items by item id: a picked item whose id matches an existing line
            // replaces it in place and is taken out of the picked list, and whatever is left is
            // appended. For example, existing ids [1,2] with picked [2,3] give [1, new 2, 3].
            case 6: {
                List<OrderItem> selectResult = (List<OrderItem>) data
                        .getSerializableExtra("orderItemList");
                Iterator<OrderItem> it = selectResult.iterator();
                while (it.hasNext()) {
                    OrderItem newItem = it.next();
                    for (int i = 0; i < orderItemList.size(); i++) {
                        if (newItem.getId().equals(orderItemList.get(i).getId())) {
                            orderItemList.set(i, newItem);
                            it.remove();
                            break;
                        }
                    }
                }
                orderItemList.addAll(selectResult);
                refreshAdapter();
                break;
            }
            // Codes 7 and 8 both replace the whole list with the edited copy from the child
            // screen.
            case 7:
                orderItemList = (List<OrderItem>) data.getSerializableExtra("list");
                refreshAdapter();
                break;
            case 8:
                orderItemList = (List<OrderItem>) data.getSerializableExtra("list");
                refreshAdapter();
                break;

            // Appends hand-added items; their missing base configs are built by refreshAdapter
            // through OrderFactory.
            case 9:
                // 自由销售单，新建商品
                List<OrderItem> orderItems = (List<OrderItem>) data.getSerializableExtra("orderItem");
                orderItemList.addAll(orderItems);
                refreshAdapter();
                break;
            // A null salesman clears salemanId and puts the label back to "请选择".
            case 10:
                salemanInfo = (SalemanReponse.SalemanInfo) data.getSerializableExtra("data");
                salemanId = salemanInfo == null ? "" : salemanInfo.getId();
                tv_ywy.setText(salemanInfo == null ? "请选择" : salemanInfo.getName());
                break;
            // Fills the manual customer fields and the buyer area from the chosen record and keeps
            // its id for use as the buyer. The salesman changes only when the record has one,
            // otherwise the earlier choice stays.
            case 11: {
                OfflineCustomInfo.UserListBean userListBean = (OfflineCustomInfo.UserListBean) data.getSerializableExtra("data");
                if (userListBean != null) {
                    stockShopEt.setText(userListBean.getWholesaleName());
                    addressEt.setText(userListBean.getAddress());
                    telephoneEt.setText(userListBean.getPhone());
                    linkManEt.setText(userListBean.getName());
                    province = userListBean.getProvince();
                    city = userListBean.getCity();
                    area = userListBean.getArea();
                    tv_area_m.setText(userListBean.getProvince() + " " + userListBean.getCity() + " " + userListBean.getArea());
                    offlineSalemanId = userListBean.getId();
                    if (userListBean.getSalesmanUserId() != null) {
                        salemanId = userListBean.getSalesmanUserId() == null ? "" : userListBean.getSalesmanUserId();
                        tv_ywy.setText(userListBean.getSalesmanName() == null ? "请选择" : userListBean.getSalesmanName());
                    }
                }
                break;
            }

        }
    }

    /**
     * @Title: refreshAdapter
     * @Description: 刷新adapter
     */
    public void refreshAdapter() {

        // cartIds is only rebuilt when it already holds something. Items with cart id 0 are
        // skipped, and a comma follows an included id unless it belongs to the last item: cart ids
        // [5, 0, 7] give "5,7".
        if (org.apache.commons.lang.StringUtils.isNotBlank(cartIds)) {
            cartIds = "";
            int i = 0;
            for (OrderItem orderItem : orderItemList) {
                i++;
                if (orderItem.getCartId() != 0) {
                    cartIds += orderItem.getCartId();
                    if (i < orderItemList.size()) {
                        cartIds += ",";
                    }
                }
            }
        }
        // The adapter gets the current list reference every time, because orderItemList is
        // reassigned in several places.
        productItemAdapter.addList(orderItemList);
        int count = 0;
        BigDecimal allPrice = new BigDecimal(0);
        boolean isPriceNoSure = false;
        for (OrderItem orderItem : orderItemList) {
            // A missing base config, or one with no quantity, is built by OrderFactory before the
            // quantity is read, so items added without setAssistConfigs still count.
            if (orderItem.getBaseAssistConfig() == null
                    || orderItem.getBaseAssistConfig().getSumNum() == null) {
                OrderFactory.setBaseAssistConfig(orderItem);
            }
            if (orderItem.getBaseAssistConfig().getSumNum() != null) {
                count += orderItem.getBaseAssistConfig().getSumNum();
            }

            if (orderItem.getBigTotalPrice() != null) {
                allPrice = allPrice.add(orderItem.getBigTotalPrice());
            }
            // A single line priced at 0.00 marks the whole order as pending, so the total shows
            // "待报价" even when other lines have prices.
            if (orderItem.getBigPrice().toString().equals("0.00")) {
                isPriceNoSure = true;
            }
        }

        productSumNumTv.setText("x" + count);

        // A pending or zero total is written as "0.00" without the currency sign; createOrderInfo
        // reads it back as 0.00.
        if (isPriceNoSure || allPrice.toString().equals("0.00")) {
            summaryUpperTv.setText("待报价");
            summaryTv.setText("0.00");
        } else {

            // The word form of the total comes from the Trans2RMB chain and only replaces the
            // label when it is non-empty, so an empty result leaves the previous text.
            summaryTv.setText("¥" + allPrice.toString());

            Trans2RMB t2r = new Trans2RMB(allPrice + "");
            String s = t2r.cleanZero(t2r.splitNum(t2r.roundString(t2r.getNum())));
            if (!StringUtils.isEmpty(s)) {
                summaryUpperTv.setText(s);
            }
        }
    }

    /**
     * Copies a loaded order into the fields and views, then replaces orderItemList with the
     * order's items, builds their unit configs and refreshes. The final refreshAdapter overwrites
     * the count, total and word-total labels set from the server values above.
     */
    private void fillData() {

        type = orderInfo.getType();
        buyerId = orderInfo.getBuyerId();
        sellerStoreId = orderInfo.getSellerStoreId();
        // Both types show the same label; only a non-zero type also shows the add row.
        if (orderInfo.getType() == 0) {
            orderTypeTv.setText("销售单");
        } else {
            orderTypeTv.setText("销售单");
            addRelayout.setVisibility(View.VISIBLE);
        }

        // Only an existing draft being edited keeps its id, so saving updates that order, while
        // the copy from rl_newOrder saves without it.
        if (isFromOrder && !isNewOrder) {
            orderInfo.setOrderId(orderId);
        }

        if (orderInfo.getIsManual() == 1) {// 1手动输入 0从系统选择
            isAutoInputIv.setImageResource(R.drawable.yes_icon_03);
            isManual = 1;
            sellerTv.setText("");
            auto_sell_shop_relayout.setVisibility(View.VISIBLE);
            auto_address_relayout.setVisibility(View.VISIBLE);
            auto_telephone_relayout.setVisibility(View.VISIBLE);
            auto_link_man_relayout.setVisibility(View.VISIBLE);
            stockShopSelectRelayout.setVisibility(View.GONE);
            expend_relayout.setVisibility(View.GONE);
            noEdit_sell_shop_relayout.setVisibility(View.GONE);
            noEdit_address_relayout.setVisibility(View.GONE);
            noEdit_telephone_relayout.setVisibility(View.GONE);
            noEdit_link_man_relayout.setVisibility(View.GONE);

            stockShopEt.setText(orderInfo.getWholesaleName());
            addressEt.setText(orderInfo.getAddress());
            telephoneEt.setText(orderInfo.getPhone());
            linkManEt.setText(orderInfo.getUserName());
            tv_area_m.setText(orderInfo.getProvince() + " " + orderInfo.getCity() + " " + orderInfo.getArea());

            province = orderInfo.getProvince();
            city = orderInfo.getCity();
            area = orderInfo.getArea();
            // The manual buyer id is kept as text so createOrderInfo can parse it back as the
            // buyer id on the next save.
            offlineSalemanId = orderInfo.getBuyerId() + "";
        } else {
            isAutoInputIv.setImageResource(R.drawable.no_icon_03);
            isManual = 0;
            sellerTv.setText(URLDecoder.decode(orderInfo.getWholesaleName()));
            auto_sell_shop_relayout.setVisibility(View.GONE);
            auto_address_relayout.setVisibility(View.GONE);
            auto_telephone_relayout.setVisibility(View.GONE);
            auto_link_man_relayout.setVisibility(View.GONE);
            stockShopSelectRelayout.setVisibility(View.VISIBLE);
            expend_relayout.setVisibility(View.VISIBLE);

            noEdit_sell_shop.setText(orderInfo.getWholesaleName());
            noEdit_sell_address.setText(orderInfo.getAddress());
            noEdit_telephone.setText(orderInfo.getPhone());
            noEdit_link_man.setText(orderInfo.getUserName());

            province = orderInfo.getProvince();
            city = orderInfo.getCity();
            area = orderInfo.getArea();
            tv_area.setText(orderInfo.getProvince() + " " + orderInfo.getCity() + " " + orderInfo.getArea());
        }

        setSellerArea(orderInfo.getSellerProvince(), orderInfo.getSellerCity(), orderInfo.getSellerArea());

        mPayType = Integer.parseInt(orderInfo.getPaymentType());
        tv_payWay.setText(orderInfo.getPaymentTypeStr());
        mSendType = Integer.parseInt(orderInfo.getSendType());
        tv_sendWay.setText(orderInfo.getSendTypeStr());

        tv_ywy.setText(orderInfo.getSalesmanName());
        salemanId = orderInfo.getSalesmanUserId();

        productSumNumTv.setText(orderInfo.getSumNum() + "");
        summaryTv.setText("¥" + orderInfo.getTotalPrice());
        summaryUpperTv.setText(orderInfo.getUpperPrice());
        businessDateTv.setText(orderInfo.getBusinessTime());
        remark.setText(orderInfo.getRemark());
        sellStoreTv.setText(orderInfo.getSellerStoreName());

        companyAddressEt.setText(orderInfo.getSellerAddress());
        telephone2Et.setText(orderInfo.getSellerPhone());
        faxEt.setText(orderInfo.getSellerFax());
        linkMan2Et.setText(orderInfo.getSellerUserName());
        // The label here uses "整单折扣：" while the discount dialog writes "整单折扣" with no colon.
        zhekouTv.setText("整单折扣：" + orderInfo.getDiscount() + "%");
        zhekou = orderInfo.getDiscount() + "";
        orderItemList = orderInfo.getOrderItems();
        productItemAdapter.addList(orderInfo.getOrderItems());

        setAssistConfigs();

        refreshAdapter();
    }

    /**
     * Builds one unit config per item. The quantity is the item count, times the default unit's
     * conversion when unit configs exist; for example 2 with a conversion of 12 gives 24. The unit
     * name is the item's own unit, otherwise the first config marked basic. The same object
     * becomes the base, last and fuzhu config, so a change through one is seen by all three.
     */
    private void setAssistConfigs() {
        // 设置辅助单位信息
        for (int i = 0; i < orderItemList.size(); i++) {
            AssistConfigs assistConfig = new AssistConfigs();

            orderItemList.get(i).setMyProductId(orderItemList.get(i).getMyProductId());
            // The item's stock goes into partSumNum and its spec into productSpec.
            orderItemList.get(i).setPartSumNum(orderItemList.get(i).getStock());
            orderItemList.get(i).setProductSpec(orderItemList.get(i).getSpec());

            int num = orderItemList.get(i).getSumNum();
            if (orderItemList.get(i).getAssistConfigs() != null && orderItemList.get(i).getAssistConfigs().size() > 0) {
                num = orderItemList.get(i).getAssistConfigs().get(orderItemList.get(i).getDefaultIndex()).getUnitConver()
                        * orderItemList.get(i).getSumNum();
            }
            assistConfig.setSumNum(num);
            if (orderItemList.get(i).getUnit() == null) {
                for (AssistConfigs it : orderItemList.get(i).getAssistConfigs()) {
                    if (it.getIsBasic() == 1) {
                        assistConfig.setName(it.getName());
                        break;
                    }
                }
            } else {
                assistConfig.setName(orderItemList.get(i).getUnit());
            }
            orderItemList.get(i).setBaseAssistConfig(assistConfig);
            orderItemList.get(i).setLastAssistConfig(assistConfig);
            orderItemList.get(i).setFuzhuAssistConfig(assistConfig);
        }
    }

    /**
     * Sends the delete only after the user confirms, and the reply arrives through handler. The
     * negative button ("点错了") just closes the dialog.
     */
    @SuppressWarnings({"deprecation"})
    private void deleteDialog() {
        MyAlertDialog logoutDialog = new MyAlertDialog(this);// 设置文本显示部分
        logoutDialog.builder().setTitle("提示").setMsg("是否要撤销草稿单？").setNegativeButton("点错了", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("撤销", new OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.deleteDraftOrder(SellOrderActivity.this, loginuser, orderId, 1, handler);

            }
        }).show();

    }

    /**
     * Unregisters both receivers registered in initReceiver, so broadcasts stop reaching this
     * screen once it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commedityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commedityEditReceiver);
    }

    /**
     * 返回商品选择中
     *
     * 返回编辑商品
     */
    private void initReceiver() {
        // Registers with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach the two receivers. "CommeditySelector" merges picked products and "CommedityEdit"
        // replaces the whole list.
        commedityReceiver = new CommedityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CommeditySelector");
        LocalBroadcastManager.getInstance(this).registerReceiver(commedityReceiver, intentFilter);

        commedityEditReceiver = new CommedityEditReceiver();
        IntentFilter editFilter = new IntentFilter();
        editFilter.addAction("CommedityEdit");
        LocalBroadcastManager.getInstance(this).registerReceiver(commedityEditReceiver, editFilter);
    }

    /**
     * Replaces the list with the edited copy, closes the product edit screen through the app's
     * activity manager, then refreshes the totals.
     */
    public class CommedityEditReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderItemList = (List<OrderItem>) intent.getSerializableExtra("list");
            MyApplication.getInstance().getActivityManager().finishActivity(ProductSelectEditActivity.class);
            SellOrderActivity.this.refreshAdapter();
        }
    }

    /**
     * Merges picked products by item id in the same way as result code 6: matching ids replace the
     * old line in place, new ones are appended.
     */
    public class CommedityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<OrderItem> selectResult = (List<OrderItem>) intent.getSerializableExtra("orderItemList");
            Iterator<OrderItem> it = selectResult.iterator();
            while (it.hasNext()) {
                OrderItem o = it.next();
                for (int i = 0; i < orderItemList.size(); i++) {
                    if (o.getId().equals(orderItemList.get(i).getId())) {
                        orderItemList.set(i, o);
                        it.remove();
                        break;
                    }
                }
            }
            orderItemList.addAll(selectResult);
            SellOrderActivity.this.refreshAdapter();
        }
    }
}
