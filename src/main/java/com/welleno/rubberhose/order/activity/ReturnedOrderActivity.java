/*
 * Runs the screen where a return order is built, edited, saved as a draft or submitted, and can
 * also serve as a stock-in warehouse form when tttype is 20. Intent extras pick the mode. An
 * existing order is fetched through NetworkUtils, and the reply reaches the handler, which calls
 * fillData to copy it into fields and views. Product lines live in orderItemList, which child
 * screens, local broadcasts and price replies all change. Each change goes through refreshAdapter,
 * which recomputes the totals and writes them into TextViews. createOrderInfo checks the inputs,
 * copies them and those totals into orderInfo, and the send step then posts orderInfo and handles
 * the reply in the handler.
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
import com.cosage.zzh.kotlin.JsonBean;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.OfflineCustomerActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.IndexUserGroup;
import com.welleno.rubberhose.model.OrderInfo;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.network.OrderInfoHttpUtils;
import com.welleno.rubberhose.order.adapter.ProductItem1Adapter;
import com.welleno.rubberhose.printer.activity.PrinterActivity;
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
import java.math.RoundingMode;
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
 * 退货单
 */
public class ReturnedOrderActivity extends BaseActivity {
    /**
     * 0 while the counterparty detail rows are collapsed and 1 while they are expanded; only the
     * expend_relayout click toggles it.
     */
    private int isExpend = 0;
    /**
     * 0 means the counterparty was picked from a list and is identified by buyerId; 1 means it was
     * typed in by hand and is identified by offlineSalemanId. createOrderInfo reads a different
     * set of views for each value.
     */
    private int isManual = 0;
    /**
     * The order's product lines. Result codes 7 and 8, CommedityEditReceiver and fillData replace
     * the whole list object, so anything that holds the old reference goes stale until
     * refreshAdapter hands the list to the adapter again.
     */
    private List<OrderItem> orderItemList = new ArrayList<>();
    private RecyclerView listView;
    /**
     * Id of the counterparty picked from the list; 0 means none is chosen yet, which blocks
     * scanning and product picking unless isManual is 1.
     */
    private Integer buyerId = 0;
    /**
     * Order type returned under result code 1 and copied into orderInfo by createOrderInfo.
     */
    private Integer type = 0;

    //订单类型
    private TextView orderTypeTv;
    //折扣
    private LinearLayout zkLinearLayout;
    private ImageView expendIv;
    //输入框
    private TextView stockShopEt;
    private RelativeLayout stockShopSelectRelayout;
    private TextView sellerTv;
    private EditText addressEt, telephoneEt, linkManEt;
    private RelativeLayout shoudongluru;
    private RelativeLayout auto_address_relayout, auto_telephone_relayout,
            auto_link_man_relayout, noEdit_address_relayout, auto_sell_shop_relayout;
    //非输入框
    private RelativeLayout rl_area, rl_area_m, rl_area_s;
    private TextView tv_area, tv_area_m, tv_area_s;

    private RelativeLayout select2;
    BasePickerView buyerAreaPicker;
    BasePickerView sellerAreaPicker;
    private RelativeLayout noEdit_telephone_relayout, noEdit_link_man_relayout, noEdit_sell_shop_relayout, expend_relayout;
    private TextView noEdit_link_man, noEdit_telephone, noEdit_sell_shop, noEdit_sell_address;
    //特殊
    private TextView topTvTitle, tv_cangku_type, tv_type;
    //商品合计
    private TextView productSumNumTv, summaryTv, summaryUpperTv;
    //日期
    private TextView businessDateTv;
    //备注
    private EmojiEditText remark;
    //底部图标
    private ImageView isAutoInputIv, saoYiSaoIv, purchaseIv, addIv;
    private RelativeLayout printIv, sellStoreRelayout, rl_newOrder;
    private TextView zhekouTv, sellStoreTv;
    //商家信息
    private EditText companyAddressEt, telephone2Et, faxEt, linkMan2Et;
    private TextView saveDraftTv, saveSellOrderTv;

    //adapter
    private ProductItem1Adapter productItemAdapter;
    /**
     * Read from the intent; 20 turns the screen into the stock-in warehouse variant, which hides
     * drafts, delete and manual entry and submits through newReturnedOrder1.
     */
    private int tttype;
    /**
     * Static, so it is shared by every instance of this activity and the last one created
     * overwrites it. The value 10 is set when a saved draft is reopened, and it makes the detail
     * request pass 2 instead of 1.
     */
    public static int mtype;

    /**
     * The object sent to the server and to the printer. Handler case 1 replaces it with the loaded
     * order, and createOrderInfo overwrites its fields before every send or print.
     */
    private OrderInfo orderInfo = new OrderInfo();
    /**
     * Business date text uses this year-month-day pattern, and createOrderInfo sends it back
     * unchanged as the business time.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    private CommedityReceiver commedityReceiver;
    private CommedityEditReceiver commedityEditReceiver;

    private boolean isFromOrder = false; // 判断是否从订单界面进入
    private boolean isNewOrder = false;  // 为界面新增的订单
    /**
     * Set just before each save request so that handler case 666 knows which screen to open after
     * success.
     */
    private int saveType = -1; //保存类型 0：提交 1：保存

    private TextView tv_delete;

    //销售仓库Id
    private Integer sellerStoreId;
    /**
     * Merchant-side area. setSellerArea seeds it from the logged-in user, and the seller picker or
     * fillData may replace it; all three parts must be non-empty to submit.
     */
    private String sellerProvince = "", sellerCity = "", sellerArea = "";
    /**
     * Counterparty area plus the hand-entered customer id. offlineSalemanId is parsed as an int
     * and becomes the buyer id when isManual is 1.
     */
    private String province = "", city = "", area = "", offlineSalemanId = "";
    /**
     * When true, fillData shows the loaded order with buyer and seller swapped, so the other party
     * of the original order appears as the counterparty.
     */
    private boolean from_return;
    /**
     * -1 when the intent carries no orderId.
     */
    private int orderId;
    /**
     * Handed to the adapter on every refreshAdapter. It follows isManual: 1 in manual mode and -1
     * otherwise.
     */
    private int isNeedDiscount = -1; // 是否设置整单折扣，-1 否，1 是

    @Override
    protected void findViewByIDS() {
        // Reads the mode flags first, because the adapter and the branches below depend on them.
        from_return = getIntent().getBooleanExtra("from_return", false);
        mtype = getIntent().getIntExtra("mtype", 0);
        tttype = getIntent().getIntExtra("tttype", 0);
        ((TextView) findViewsById(R.id.tv_marker)).setText(loginuser.getName());
        // The title is fixed to the Chinese for "return order" whatever mode the screen opens in.
        topTvTitle = (TextView) Utils.findViewsById(this, R.id.top_tv_title);
        topTvTitle.setText("退货单");
        tv_cangku_type = (TextView) findViewById(R.id.tv_cangku_type);
        select2 = (RelativeLayout) Utils.findViewsById(this, R.id.select2);
        stockShopSelectRelayout = (RelativeLayout) Utils.findViewsById(this, R.id.stock_shop_select_relayout);
        listView = (RecyclerView) findViewById(R.id.product_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setItemAnimator(new DefaultItemAnimator());
        tv_type = (TextView) Utils.findViewsById(this, R.id.tv_type);
        stockShopEt = (TextView) Utils.findViewsById(this, R.id.sell_shop_ed);
        addressEt = (EditText) Utils.findViewsById(this, R.id.sell_address);
        telephoneEt = (EditText) Utils.findViewsById(this, R.id.telephone);
        linkManEt = (EditText) Utils.findViewsById(this, R.id.link_man);

        orderTypeTv = (TextView) Utils.findViewsById(this, R.id.order_type_tv);

        sellerTv = (TextView) Utils.findViewsById(this, R.id.seller_tv);

        expendIv = (ImageView) Utils.findViewsById(this, R.id.expend_iv);
        expend_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.expend_relayout);

        shoudongluru = (RelativeLayout) Utils.findViewsById(this, R.id.shoudongluru);

        noEdit_sell_shop_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.noEdit_sell_shop_relayout);
        noEdit_address_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.noEdit_address_relayout);
        noEdit_telephone_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.noEdit_telephone_relayout);
        noEdit_link_man_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.noEdit_link_man_relayout);
        noEdit_sell_shop = (TextView) Utils.findViewsById(this, R.id.noEdit_sell_shop);
        noEdit_sell_address = (TextView) Utils.findViewsById(this, R.id.noEdit_sell_address);
        noEdit_telephone = (TextView) Utils.findViewsById(this, R.id.noEdit_telephone);
        noEdit_link_man = (TextView) Utils.findViewsById(this, R.id.noEdit_link_man);

        auto_sell_shop_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.auto_sell_shop_relayout);
        auto_address_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.auto_address_relayout);
        auto_telephone_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.auto_telephone_relayout);
        auto_link_man_relayout = (RelativeLayout) Utils.findViewsById(this, R.id.auto_link_man_relayout);

        productSumNumTv = (TextView) Utils.findViewsById(this, R.id.product_sum_num_tv);
        summaryTv = (TextView) Utils.findViewsById(this, R.id.summary_tv);
        summaryUpperTv = (TextView) Utils.findViewsById(this, R.id.summary_upper_tv);

        businessDateTv = (TextView) Utils.findViewsById(this, R.id.business_date_tv);
        remark = (EmojiEditText) Utils.findViewsById(this, R.id.remark_et);

        isAutoInputIv = (ImageView) Utils.findViewsById(this, R.id.is_auto_input_iv);
        saoYiSaoIv = (ImageView) Utils.findViewsById(this, R.id.saoyisao_iv);
        purchaseIv = (ImageView) Utils.findViewsById(this, R.id.purchase_iv);
        addIv = (ImageView) Utils.findViewsById(this, R.id.add_iv);
        printIv = (RelativeLayout) Utils.findViewsById(this, R.id.print_iv);

        zkLinearLayout = (LinearLayout) Utils.findViewsById(this, R.id.zk_linearLayout);
        zhekouTv = (TextView) Utils.findViewsById(this, R.id.zhekou_tv);

        sellStoreRelayout = (RelativeLayout) Utils.findViewsById(this, R.id.sell_store_relayout);
        sellStoreTv = (TextView) Utils.findViewsById(this, R.id.sell_store_tv);

        companyAddressEt = (EditText) Utils.findViewsById(this, R.id.company_address_et);
        telephone2Et = (EditText) Utils.findViewsById(this, R.id.telephone2_et);
        faxEt = (EditText) Utils.findViewsById(this, R.id.fax_et);
        linkMan2Et = (EditText) Utils.findViewsById(this, R.id.link_man2_et);

        saveDraftTv = (TextView) Utils.findViewsById(this, R.id.save_draft_tv);
        saveSellOrderTv = (TextView) Utils.findViewsById(this, R.id.save_sell_order_tv);

        // The adapter is built while isNeedDiscount is still -1; refreshAdapter passes the current
        // value later.
        productItemAdapter = new ProductItem1Adapter(this, 2, tttype);
        productItemAdapter.setIsDiscount(isNeedDiscount);
        listView.setAdapter(productItemAdapter);
        tv_delete = (TextView) findViewsById(R.id.sallorder_tv_delete);
        rl_newOrder = (RelativeLayout) findViewsById(R.id.rl_newOrder);

        isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        isNewOrder = getIntent().getBooleanExtra("isNewOrder", false);
        // The order to load or to copy; it defaults to -1 when absent.
        orderId = getIntent().getIntExtra("orderId", -1);

        // When opened from the order list the main button reads "submit". A new order hides delete
        // and the "new order" shortcut, and an existing order shows the shortcut so a fresh order
        // can be made from it.
        if (isFromOrder) {
            saveSellOrderTv.setText("提交");
            if (isNewOrder) {
                tv_delete.setVisibility(View.GONE);
                rl_newOrder.setVisibility(View.GONE);
            } else {
                rl_newOrder.setVisibility(View.VISIBLE);
            }
            // mtype 10 is what handler case 666 sets when it reopens a just-saved draft. That path
            // asks for the detail with 2 as the fourth argument, while getOrderInfo passes 1; both
            // route the reply to handler case 1.
            if (10 == mtype) {
                NetworkUtils.getOrderDetail(this, loginuser, orderId, 2, handler, 1);
            } else {
                getOrderInfo(orderId);
            }
        } else {
            tv_delete.setVisibility(View.GONE);
            rl_newOrder.setVisibility(View.GONE);
        }
        // Runs after the branch above, so in warehouse mode its settings win. For example,
        // tv_delete ends up hidden even for an existing order.
        if (20 == tttype) { // 进货仓库
            saveSellOrderTv.setText("提交");
            saveDraftTv.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            shoudongluru.setVisibility(View.GONE);
            tv_cangku_type.setText("入库仓库");
            tv_type.setText("用户");
            select2.setVisibility(View.GONE);
        }
        // onBind touches rl_area and rl_area_m only inside click callbacks, and clicks can arrive
        // only after this method returns, so it works even though those views are bound below.
        onBind();

        rl_area = (RelativeLayout) findViewsById(R.id.buy_order_rl_area);
        rl_area_m = (RelativeLayout) findViewsById(R.id.buy_order_rl_area_m);
        tv_area = (TextView) findViewsById(R.id.buy_order_tv_area);
        tv_area_m = (TextView) findViewsById(R.id.buy_order_tv_area_m);
        // The buyer picker turns three indexes (province, city, area) into names. It stores them
        // in province, city and area, and shows the joined text in the list-mode or manual-mode
        // area row according to isManual.
        buyerAreaPicker = new BasePickerView().init(this).initData(new BasePickerView.PickerListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPicked(int options, int options2, int options3) {
                // For picked indexes 0, 1 and 2, this joins the first province's name, that
                // province's second city's name and that city's third area with single spaces.
                String areaStr = buyerAreaPicker.getData1().get(options).getName() + " " + buyerAreaPicker.getData1().get(options).getCity()
                        .get(options2).getName() + " " + buyerAreaPicker.getData1().get(options).getCity().get(options2).getArea()
                        .get(options3);
                province = buyerAreaPicker.getData1().get(options).getName();
                city = buyerAreaPicker.getData1().get(options).getCity()
                        .get(options2).getName();
                area = buyerAreaPicker.getData1().get(options).getCity().get(options2).getArea()
                        .get(options3);
                if (isManual == 0) {
                    tv_area.setText(areaStr);
                } else {
                    tv_area_m.setText(areaStr);
                }
            }
        });
        rl_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In warehouse mode the list-mode area row cannot be changed.
                if (tttype != 20) {
                    buyerAreaPicker.show();
                }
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
        // The seller picker goes through setSellerArea, so the three seller fields and their label
        // are always updated together.
        sellerAreaPicker = new BasePickerView().init(this).initData(new BasePickerView.PickerListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPicked(int options, int options2, int options3) {
                setSellerArea(sellerAreaPicker.getData1().get(options).getName(),
                        sellerAreaPicker.getData1().get(options).getCity()
                                .get(options2).getName(),
                        sellerAreaPicker.getData1().get(options).getCity().get(options2).getArea()
                                .get(options3));

            }
        });
        rl_area_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sellerAreaPicker.show();
            }
        });
        // The merchant area defaults to the logged-in user's area, and fillData may overwrite it
        // for a loaded order.
        setSellerArea(loginuser.getProvince(), loginuser.getCity(), loginuser.getArea());

        auto_sell_shop_relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReturnedOrderActivity.this, OfflineCustomerActivity.class);
                intent.putExtra("isChoose", true);
                // onActivityResult switches on the result code rather than on this request code,
                // so the chosen customer is handled by whichever result case the customer screen
                // sets.
                startActivityForResult(intent, 33);
            }
        });
    }

    /**
     * The only writer of the seller area fields apart from their initial values. createOrderInfo
     * refuses to build the order if any of the three parts is empty.
     */
    private void setSellerArea(String b_province, String b_city, String b_area) {
        sellerProvince = b_province;
        sellerArea = b_area;
        sellerCity = b_city;
        tv_area_s.setText(b_province + " " + b_city + " " + b_area);
    }

    /**
     * onInitData and initReceiver use fields that only findViewByIDS assigns, so that method must
     * already have run by the time they are called here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returned_order);
        onInitData();
        initReceiver();
    }

    /**
     * Fills defaults for a new order: today's date and the merchant's address, phone and name from
     * the logged-in user. For a loaded order, fillData overwrites them when the detail arrives.
     */
    private void onInitData() {
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog();
            }
        });
        businessDateTv.setText(format.format(new Date()));
        companyAddressEt.setText(loginuser.getAddress());
        telephone2Et.setText(loginuser.getPhone());
        // The one-argument URLDecoder.decode uses the platform default charset.
        linkMan2Et.setText(URLDecoder.decode(loginuser.getName()));
    }

    /**
     * Asks for the order detail with 1 as the fourth argument; the reply lands in handler case 1.
     */
    private void getOrderInfo(int orderId) {
        NetworkUtils.getOrderDetail(this, loginuser, orderId, 1, handler, 1);
    }

    /**
     * Wires every button and row click. The product-related handlers all read and write the shared
     * orderItemList, buyerId and isManual.
     */
    public void onBind() {
        rl_newOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another instance of this screen as a new order seeded from the same
                // orderId. from_return is set to true, so fillData swaps buyer and seller when the
                // copy loads.
                Intent intent1 = new Intent(ReturnedOrderActivity.this, ReturnedOrderActivity.class);
                intent1.putExtra("isFromOrder", true);
                intent1.putExtra("isNewOrder", true);
                intent1.putExtra("from_return", true);
                intent1.putExtra("orderId", orderId); //订单ID
                startActivity(intent1);
            }
        });
        // Switches between list-picked and hand-entered counterparty.
        isAutoInputIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering manual mode drops the list-picked counterparty (buyerId becomes 0 and
                // the read-only rows are cleared) and turns the whole-order discount on. Leaving
                // it does not bring back an earlier buyerId, so the counterparty has to be picked
                // again.
                if (isManual == 0) {
                    isAutoInputIv.setImageResource(R.drawable.yes_icon_03);
                    isManual = 1;
                    zkLinearLayout.setVisibility(View.VISIBLE);
                    isNeedDiscount = 1;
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
                } else {
                    isAutoInputIv.setImageResource(R.drawable.no_icon_03);
                    isManual = 0;
                    zkLinearLayout.setVisibility(View.GONE);
                    isNeedDiscount = -1;
                    auto_sell_shop_relayout.setVisibility(View.GONE);
                    auto_address_relayout.setVisibility(View.GONE);
                    auto_telephone_relayout.setVisibility(View.GONE);
                    auto_link_man_relayout.setVisibility(View.GONE);
                    rl_area.setVisibility(View.GONE);

                    stockShopSelectRelayout.setVisibility(View.VISIBLE);
                    expend_relayout.setVisibility(View.VISIBLE);

                }
                // Refreshing sends the changed isNeedDiscount to the adapter and redraws the
                // totals.
                refreshAdapter();
            }
        });

        expend_relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows the address, phone, contact and area rows. Collapsing hides
                // those and also the shop row.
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
        stockShopSelectRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counterparty cannot be changed in warehouse mode.
                if (tttype != 20) {
                    Intent intent = new Intent(ReturnedOrderActivity.this, OrderCustomerSelectActivity.class);
                    intent.putExtra("userId", buyerId);
                    // When products were added before any counterparty was chosen, isNeedClear 1
                    // is sent. The picker's reply carries the flag back, and result case 2 then
                    // drops lines that have no product id.
                    if (buyerId == 0 && orderItemList.size() > 0) {
                        intent.putExtra("isNeedClear", 1);
                    }
                    startActivityForResult(intent, 2);
                }

            }
        });

        sellStoreRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current warehouse id is passed so the list can show it as selected; the
                // choice returns under result code 3.
                Intent intent = new Intent(ReturnedOrderActivity.this, MyStoreSelectListActivity.class);
                intent.putExtra("selectId", sellerStoreId);
                startActivityForResult(intent, 3);
            }
        });


        // Draft save: a loading dialog is shown and createOrderInfo validates the form. On failure
        // only the dialog is closed; on success saveType is set to 1 and the order is sent with
        // flag 1. Handler case 666 closes the dialog when the reply arrives.
        saveDraftTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog = new LoadingDialog(ReturnedOrderActivity.this, "提交中");
                dialog.show();
                if (!createOrderInfo()) {
                    dialog.dismiss();
                } else {
                    saveType = 1;
                    OrderInfoHttpUtils.newReturnedOrder(ReturnedOrderActivity.this, loginuser.getId() + "", loginuser.getToken(), orderInfo, 1, handler, 666);
                }
            }
        });

        // Submit follows the same steps as the draft save but with flag 0. Warehouse mode goes
        // through newReturnedOrder1 instead of newReturnedOrder.
        saveSellOrderTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog = new LoadingDialog(ReturnedOrderActivity.this, "提交中");
                dialog.show();
                if (!createOrderInfo()) {
                    dialog.dismiss();
                } else {
                    saveType = 0;
                    if (20 == tttype) { // 进货仓库
                        OrderInfoHttpUtils.newReturnedOrder1(ReturnedOrderActivity.this, loginuser.getId() + "", loginuser.getToken(), orderInfo, 0, handler, 666);
                    } else {
                        OrderInfoHttpUtils.newReturnedOrder(ReturnedOrderActivity.this, loginuser.getId() + "", loginuser.getToken(), orderInfo, 0, handler, 666);
                    }
                }
            }
        });

        saoYiSaoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs a counterparty unless the counterparty is entered by hand; the
                // scan text comes back under result code 4.
                if (buyerId == 0 && isManual == 0) {
                    Toast.makeText(ReturnedOrderActivity.this, "请先选择进货单位", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ReturnedOrderActivity.this, SaoYiSaoActivity.class);
                    startActivityForResult(intent, 4);
                }
            }
        });
        purchaseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyerId == 0 && isManual == 0) {
                    Toast.makeText(ReturnedOrderActivity.this, "请先选择进货单位", Toast.LENGTH_SHORT).show();
                } else {
                    // Existing lines are sent as a map keyed by product id. Lines that share a
                    // product id collapse into one entry (the last one wins), and lines without an
                    // id share the null key that HashMap permits.
                    Intent intent = new Intent(ReturnedOrderActivity.this, ProductSelectActivity.class);
                    intent.putExtra("sellerId", buyerId);
                    intent.putExtra("type", 1);
                    intent.putExtra("isManual", isManual);
                    Map<Integer, OrderItem> map = new HashMap<>();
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
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new product comes back under result code 9 as a list that is appended
                // without any duplicate check.
                Intent intent = new Intent(ReturnedOrderActivity.this, ProductSelectAddActivity.class);
                intent.putExtra("addType", 1);
                startActivityForResult(intent, 9);

            }
        });
        printIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing first rebuilds orderInfo through createOrderInfo, so the printer gets
                // the current form, and nothing opens when validation fails.
                if (createOrderInfo()) {
                    Intent intent = new Intent(ReturnedOrderActivity.this, PrinterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderDetailInfo", orderInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("OrderType", 1);
                    startActivityForResult(intent, 9);
                }
            }
        });
        zkLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A whole-order discount needs at least one product line to apply to.
                if (orderItemList.size() == 0) {
                    Toast.makeText(ReturnedOrderActivity.this, "您还没选择商品，不能设置整单折扣", Toast.LENGTH_SHORT).show();
                } else {
                    zhekouDialog();
                }

            }
        });

        productItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Every line gets the same edit type, decided by the clicked line: 5 when the
                // clicked line has a product id and 3 when it does not. The edit screen receives
                // the whole list plus the clicked position.
                for (OrderItem orderItem : orderItemList) {
                    if (orderItemList.get(position).getProductId() != null) {
                        orderItem.setEditType(5);
                    } else {
                        orderItem.setEditType(3);
                    }
                }
                Intent intent = new Intent(ReturnedOrderActivity.this, ProductSelectEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) orderItemList);
                intent.putExtras(bundle);
                intent.putExtra("position", position);
                intent.putExtra("type", 1);
                intent.putExtra("count", orderItemList.size());
                startActivityForResult(intent, 7);
            }
        });

    }

    /**
     * Asks for a percentage and applies it to every line. Each price becomes list price × discount
     * / 100, and each total becomes that price × the base quantity. For example, a list price of
     * 12.50 at 80 gives 10.00, and with a quantity of 3 the total is 30.00.
     */
    private void zhekouDialog() {
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog.builder()
                .setTitle("整单折扣%")
                .setEditText("")
                .setEditTextHint("请输入折扣（0-100）")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("打折", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = logoutDialog.getResult();
                if (!StringUtils.isEmpty(input)) {
                    // Not a whole number that fits an int: -1, refused as out of range.
                    int num = NumberUtils.toInt(input, -1);
                    // Only whole numbers from 0 to 100 are accepted, and 100 leaves the prices
                    // unchanged.
                    if (num >= 0 && num <= 100) {
                        // The raw text is kept. Because it passed the parse above, the
                        // Integer.parseInt here and Integer.valueOf in createOrderInfo both
                        // succeed; for example "050" is stored as typed and read back as 50.
                        zhekou = input;
                        zhekouTv.setText("整单折扣" + num + "%");
                        for (OrderItem orderItem : orderItemList) {
                            orderItem.setDiscount(Integer.parseInt(zhekou));
                            // Dividing by 100 always ends in a finite decimal, so the divide
                            // without a rounding mode cannot throw.
                            orderItem.setBigPrice(new BigDecimal(orderItem.getBigPrice0()).multiply(new BigDecimal(orderItem.getDiscount())).divide(new BigDecimal(100)));
                            orderItem.setBigTotalPrice(orderItem.getBigPrice().multiply(new BigDecimal(orderItem.getBaseAssistConfig().getSumNum())));
                        }
                        refreshAdapter();
                    } else {
                        ToastUtils.shortToast(ReturnedOrderActivity.this, "折扣请设置在0-100之间");
                    }
                } else {
                    ToastUtils.shortToast(ReturnedOrderActivity.this, "折扣设置不能为空");
                }
            }
        }).show();
        // The Timer runs the task once, on its own background thread, 300 ms after the dialog is
        // shown.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                logoutDialog.showKeyboard();
            }
        }, 300);

    }

    /**
     * Whole-order discount as text. It defaults to "100" (no reduction) and is sent by
     * createOrderInfo as an int.
     */
    private String zhekou = "100";
    /**
     * Handles network replies by message code, on the thread that created it. Each call in this
     * screen passes the code of the case that should receive its reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case first parses the bundle's "result" string as JSON, so every reply, error
            // replies included, must be JSON text.
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                //得到订单详情
                case 1:
                    Log.e("订单详情", result);
                    // Replaces orderInfo entirely; fillData then copies it into the form.
                    orderInfo = jsonObject.getObject("orderInfo", OrderInfo.class);

                    fillData();
                    break;
                case 7:
                    Toast.makeText(ReturnedOrderActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 666:
                    // Every request that reports under this code is started after a loading dialog
                    // is created, so dialog is set whenever this case runs. When success is false,
                    // only the dialog closes and the form stays as it is.
                    dialog.dismiss();
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(ReturnedOrderActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                        // This local shadows the orderId field and holds the id the server
                        // returned.
                        int orderId = jsonObject.getInteger("id");
                        Intent intent = new Intent(ReturnedOrderActivity.this, SellListOrderDetailActivity.class);
                        // A submitted order opens its detail screen. A saved draft instead reopens
                        // this screen on the stored draft with mtype 10, and either way this
                        // instance finishes.
                        if (saveType == 0) { //提交
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("name", "退货单详情");
                        } else { //保存

                            intent = new Intent(ReturnedOrderActivity.this, ReturnedOrderActivity.class);
                            intent.putExtra("isFromOrder", true);
                            intent.putExtra("orderId", orderId); //订单ID
                            intent.putExtra("mtype", 10);
                        }
                        startActivity(intent);
                        finish();
                    }
                    break;
                // Reply to getSellerPrice. The map is keyed by product id as text, and lines whose
                // id is missing from it are left as they are.
                case 2://获取批发价
                    Map<String, JSONObject> map = (Map<String, JSONObject>) JSON.parse(jsonObject.getString("map"));
                    Iterator<OrderItem> it = orderItemList.iterator();
                    while (it.hasNext()) {
                        OrderItem orderItem = it.next();
                        if (map.get(orderItem.getProductId() + "") != null) {
                            if (!map.get(orderItem.getProductId() + "").getBoolean("hasProduct")) {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException. For example, a line for a
                                // product whose entry has hasProduct false disappears from the
                                // order.
                                it.remove();
                            } else {
                                // The new counterparty's price replaces the list price; the line is
                                // priced again at its discount and quantity.
                                orderItem.setBigPrice0(map.get(orderItem.getProductId() + "").getString("bigPrice0"));
                                orderItem.setBigPrice(new BigDecimal(orderItem.getBigPrice0()).multiply(new BigDecimal(orderItem.getDiscount())).divide(new BigDecimal(100)));
                                orderItem.setBigTotalPrice(orderItem.getBigPrice().multiply(new BigDecimal(orderItem.getBaseAssistConfig().getSumNum())));
                            }
                        }
                    }
                    refreshAdapter();

                    break;
                // Drops the lines the reply marks as not stocked, without repricing the rest, and
                // then opens the counterparty picker, whose answer comes back under result code 2.
                case 11:
                    Map<String, JSONObject> map1 = (Map<String, JSONObject>) JSON.parse(jsonObject.getString("map"));
                    Iterator<OrderItem> it1 = orderItemList.iterator();
                    while (it1.hasNext()) {
                        OrderItem orderItem = it1.next();
                        if (map1.get(orderItem.getProductId() + "") != null) {
                            if (!map1.get(orderItem.getProductId() + "").getBoolean("hasProduct")) {
                                it1.remove();
                            }
                        }
                    }
                    refreshAdapter();
                    Intent intent = new Intent(ReturnedOrderActivity.this, OrderCustomerSelectActivity.class);
                    intent.putExtra("userId", buyerId);
                    startActivityForResult(intent, 2);
                    break;
                // Error reply; the message sits under "result" inside the parsed JSON. dialog can
                // be null here if no save was ever started, hence the check.
                case -1:
                    if (dialog != null) dialog.dismiss();
                    Toast.makeText(ReturnedOrderActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };


    /**
     * Dispatches on resultCode, not requestCode, so each child screen identifies its payload by
     * the code it returns. RESULT_CANCELED (0) and RESULT_OK (-1) match no case, so a cancelled
     * child does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1: //订单类型
                if (data != null) {
                    String name = data.getStringExtra("name");
                    // value defaults to 0 when the extra is missing.
                    type = data.getIntExtra("value", 0);
                    orderTypeTv.setText(URLDecoder.decode(name));
                }
                break;
            case 2:
                //填写进货单位
                IndexUserGroup indexUserGroup = (IndexUserGroup) data.getSerializableExtra("userInfo");
                // A separate Integer holding the old id, so the dialog's cancel button can put it
                // back after buyerId has already been changed below.
                final Integer preSellerId = new Integer(buyerId);
                buyerId = indexUserGroup.getUserId();
                final int isNeedClear = data.getIntExtra("isNeedClear", 0);
                // Only a real switch from one chosen counterparty to a different one asks for
                // confirmation; equals compares values, so picking id 5 again when 5 is current
                // goes to the direct branch. Confirming copies the new details and reprices every
                // line through handler case 2, and cancelling restores the old id and leaves the
                // details shown.
                if (preSellerId != 0 && !preSellerId.equals(buyerId)) {
                    new MyAlertDialog(this).builder().setTitle("温馨提示")
                            .setMsg("切换进货单位将会移除对方没有销售的商品，确定是否移除？")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    buyerId = preSellerId;
                                }
                            })
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String sellerName = indexUserGroup.getWholesaleName();
                                    noEdit_link_man.setText(indexUserGroup.getName());
                                    noEdit_sell_address.setText(indexUserGroup.getNewAddress());
                                    noEdit_sell_shop.setText(indexUserGroup.getWholesaleName());
                                    noEdit_telephone.setText(indexUserGroup.getPhone());
                                    sellerTv.setText(sellerName);
                                    province = indexUserGroup.getProvince();
                                    city = indexUserGroup.getCity();
                                    area = indexUserGroup.getArea();
                                    tv_area.setText(province + " " + city + " " + area);
                                    if (orderItemList.size() != 0) {
                                        OrderInfoHttpUtils.getSellerPrice(ReturnedOrderActivity.this, loginuser.getId() + "", loginuser.getToken(), buyerId, orderItemList, "1", handler, 2);
                                    }
                                }
                            }).show();
                } else {
                    String sellerName = indexUserGroup.getWholesaleName();
                    noEdit_link_man.setText(URLDecoder.decode(indexUserGroup.getName()));
                    noEdit_sell_address.setText(indexUserGroup.getNewAddress());
                    noEdit_sell_shop.setText(URLDecoder.decode(indexUserGroup.getWholesaleName()));
                    noEdit_telephone.setText(indexUserGroup.getPhone());
                    sellerTv.setText(sellerName);
                    province = indexUserGroup.getProvince();
                    city = indexUserGroup.getCity();
                    area = indexUserGroup.getArea();
                    tv_area.setText(province + " " + city + " " + area);

                    // First selection with isNeedClear 1: lines whose product id is null or 0 are
                    // dropped, because they cannot be priced. The rest are sent to getSellerPrice.
                    if (isNeedClear == 1) {
                        Iterator<OrderItem> it = orderItemList.iterator();
                        while (it.hasNext()) {
                            OrderItem orderItem = it.next();
                            if (orderItem.getProductId() == null || orderItem.getProductId() == 0) {
                                it.remove();
                            }
                        }
                        // If every line was dropped, no price request is made and only the view is
                        // refreshed.
                        if (orderItemList.size() == 0) {
                            refreshAdapter();
                        } else {
                            OrderInfoHttpUtils.getSellerPrice(this, loginuser.getId() + "", loginuser.getToken(), buyerId, orderItemList, "1", handler, 2);
                        }
                    }
                }

                break;
            case 3: //仓库
                // 0 when the extra is missing, which createOrderInfo treats as no warehouse
                // chosen.
                sellerStoreId = data.getIntExtra("sellerStoreId", 0);
                sellStoreTv.setText(URLDecoder.decode(data.getStringExtra("sellerStoreName")));
                break;
            // Parses the scanned text and opens the product picker with the current lines
            // attached.
            case 4: //扫一扫
                String result = data.getStringExtra("result");
                Intent intent = new Intent(ReturnedOrderActivity.this, ProductSelectActivity.class);
                intent.putExtra("isManual", isManual);
                Map<Integer, OrderItem> map = new HashMap<>();
                for (OrderItem orderItem : orderItemList) {
                    map.put(orderItem.getProductId(), orderItem);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", (Serializable) map);
                intent.putExtra("isFromScan", true);
                intent.putExtras(bundle);
                if (StringUtils.isEmpty(result)) {
                    Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                } else {
                    // Product-detail format: the text after the first '=' is the product id, for
                    // example "…product-detail?id=42" gives 42. Without any '=', indexOf returns
                    // -1, the whole text is parsed and fails, and the user gets the
                    // cannot-recognise toast.
                    if (result.contains("product-detail")) {
                        try {
                        intent.putExtra("myProductId", Integer.valueOf(result.substring(result.indexOf("=") + 1, result.length())));
                        } catch (NumberFormatException e) {
                            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                            // This break leaves the outer result-code switch, so nothing opens
                            // after a bad code.
                            break;
                        }
                        intent.putExtra("sellerId", buyerId);
                        // On this path the intent's type is the order type field; on the '#' path
                        // below it is the code's own type number.
                        intent.putExtra("type", type);
                        startActivityForResult(intent, 5);
                    } else {
                        // Other format: the part before '#' holds a type number, optionally after
                        // '=', and the part after '#' holds an id. For example "t=5#17" gives type
                        // 5 and product id 17.
                        String[] split = result.split("#");

                        // This local shadows the order-type field for the rest of this case.
                        int type;
                        try {
                            String tStr = split[0];
                            if (tStr.contains("="))
                                tStr = tStr.split("=")[1];
                            type = Integer.valueOf(tStr);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                            break;
                        }
                        intent.putExtra("fromScan", true);
                        try {
                        // Types 1 and 2 are rejected. Types 3 to 6 open the picker filtered by
                        // brand, minor category, product or combination, with startActivity, so no
                        // result comes back. Other numbers are ignored.
                        switch (type) {
                            case 1:
                                Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                                break;

                            case 3:
                                intent.putExtra("brandId", Integer.valueOf(split[1]));
                                intent.putExtra("sellerId", buyerId);
                                intent.putExtra("type", type);
                                startActivity(intent);

                                break;

                            case 4:

                                intent.putExtra("minorCategoryId", Integer.valueOf(split[1]));
                                intent.putExtra("sellerId", buyerId);
                                intent.putExtra("type", type);
                                startActivity(intent);
                                break;

                            case 5:
                                Log.i("test", "s:" + Integer.valueOf(split[1]));

                                intent.putExtra("myProductId", Integer.valueOf(split[1]));
                                intent.putExtra("sellerId", buyerId);
                                intent.putExtra("type", type);
                                startActivity(intent);

                                break;

                            case 6:

                                intent.putExtra("combinationId", Integer.valueOf(split[1]));
                                intent.putExtra("sellerId", buyerId);
                                intent.putExtra("type", type);
                                startActivity(intent);

                                break;

                            default:
                                break;
                        }
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                        }

                    }

                }
                break;
            case 5:
                String result1 = data.getStringExtra("result");
                Toast.makeText(this, result1, Toast.LENGTH_SHORT).show();
                break;
            // Merges picked lines: a returned line whose id matches an existing line replaces it
            // in place and is taken out of the returned list, and the leftovers are appended. For
            // example, existing ids [1, 2] and returned [2, 3] give [1, new 2, 3].
            case 6:
                List<OrderItem> selectResult = (List<OrderItem>) data.getSerializableExtra("orderItemList");
                Iterator<OrderItem> it1 = selectResult.iterator();
                while (it1.hasNext()) {
                    OrderItem o1 = it1.next();
                    for (int i1 = 0; i1 < orderItemList.size(); i1++) {
                        if (o1.getId().equals(orderItemList.get(i1).getId())) {
                            orderItemList.set(i1, o1);
                            it1.remove();
                            break;
                        }
                    }
                }
                orderItemList.addAll(selectResult);
                refreshAdapter();
                break;
            case 7: //修改商品
                // The edit screen returns the whole list, which replaces the current list object.
                orderItemList = (List<OrderItem>) data.getSerializableExtra("list");
                refreshAdapter();
                break;
            case 8: //配置商品
                orderItemList = (List<OrderItem>) data.getSerializableExtra("list");
                refreshAdapter();
                break;
            case 9: //新建商品
                // New products are appended without any check against existing lines.
                List<OrderItem> orderItem = (List<OrderItem>) data.getSerializableExtra("orderItem");
                orderItemList.addAll(orderItem);
                refreshAdapter();
                break;
            case 11:
                // Hand-entered counterparty chosen from the offline customer list. Its id becomes
                // offlineSalemanId, which createOrderInfo uses as the buyer id in manual mode.
                OfflineCustomInfo.UserListBean userListBean = (OfflineCustomInfo.UserListBean) data.getSerializableExtra("data");
                if (userListBean != null) {
                    stockShopEt.setText(userListBean.getWholesaleName());
                    addressEt.setText(userListBean.getAddress());
                    telephoneEt.setText(userListBean.getPhone());
                    linkManEt.setText(userListBean.getName());
                    province = userListBean.getProvince();
                    city = userListBean.getCity();
                    area = userListBean.getArea();
                    offlineSalemanId = userListBean.getId();
                    tv_area_m.setText(userListBean.getProvince() + " " + userListBean.getCity() + " " + userListBean.getArea());
                }
                break;
        }
    }

    private void getCustomerManage() {
        CustomerHttpUtils.customerManageHome(this, loginuser.getId() + "", loginuser.getToken(), handler, 666);
    }

    /**
     * Validates the form in a fixed order and writes it into orderInfo, showing a toast and
     * returning false at the first problem. Because fields are written before the later checks
     * run, a failed call can leave orderInfo partly updated.
     */
    public boolean createOrderInfo() {
        if (orderItemList.size() == 0) {
            Toast.makeText(this, "请至少选择一种商品再进行结算", Toast.LENGTH_SHORT).show();
            return false;
        } else if (isManual == 1 && StringUtils.isEmpty(offlineSalemanId)) {
            ToastUtils.shortToast(this, "请先选择客户");
            return false;
        } else if (StringUtils.isEmpty(sellerProvince) || StringUtils.isEmpty(sellerArea) || StringUtils.isEmpty(sellerCity)) {
            ToastUtils.shortToast(this, "请先选择地区");
            return false;
        } else if (StringUtils.isEmpty(province) || StringUtils.isEmpty(area) || StringUtils.isEmpty(city)) {
            ToastUtils.shortToast(this, "请先选择地区");
            return false;
        } else {

            orderInfo.setProvince(province);
            orderInfo.setCity(city);
            orderInfo.setArea(area);

            orderInfo.setSellerProvince(sellerProvince);
            orderInfo.setSellerCity(sellerCity);
            orderInfo.setSellerArea(sellerArea);

            orderInfo.setType(type);
            orderInfo.setSellerId(loginuser.getId());
            // In manual mode offlineSalemanId must be numeric text, since Integer.parseInt throws
            // otherwise.
            orderInfo.setBuyerId(isManual == 0 ? buyerId : Integer.parseInt(offlineSalemanId));
            orderInfo.setIsManual(isManual);

            String wholesaleName = "";
            String address = "";
            String userName = "";
            String phone = "";

            // List mode sends the read-only rows filled from the picked counterparty; manual mode
            // sends the editable fields and requires a non-blank shop name.
            if (isManual == 0) {
                wholesaleName = noEdit_sell_shop.getText().toString();
                address = noEdit_sell_address.getText().toString();
                userName = noEdit_link_man.getText().toString();
                phone = noEdit_telephone.getText().toString();
            } else {
                wholesaleName = stockShopEt.getText().toString();
                if (org.apache.commons.lang.StringUtils.isBlank(wholesaleName)) {
                    Toast.makeText(this, "进货单位名称不能为空", Toast.LENGTH_SHORT).show();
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
            // The warehouse check runs last. Its message says stock-in warehouse in warehouse mode
            // and return warehouse otherwise.
            if (sellerStoreId == null || sellerStoreId == 0) {

                if (tttype == 20) {
                    Toast.makeText(this, "进货仓库不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "退货仓库不能为空", Toast.LENGTH_SHORT).show();
                }
                return false;
            } else {
                orderInfo.setSellerStoreId(sellerStoreId);
                // zhekou always holds parseable text, because it starts as "100" and is only
                // replaced after a range-checked parse.
                orderInfo.setDiscount(Integer.valueOf(zhekou));
                // The total is read back from the label that refreshAdapter or fillData wrote, and
                // the first character (the ¥ sign) is dropped: "¥30.00" becomes 30.00. When prices
                // are unknown the label reads "0.00" with no sign, the substring gives ".00", and
                // that still parses as 0.00.
                if (StringUtils.isNotEmpty(summaryTv.getText().toString()) && !summaryTv.getText().toString().equals("待报价")) {
                    BigDecimal bb = new BigDecimal(summaryTv.getText().toString().substring(1, summaryTv.getText().toString().length()));
                    // Half-down rounding to two places, so for example 30.125 is sent as 30.12.
                    orderInfo.setTotalPrice("" + bb.setScale(2, BigDecimal.ROUND_HALF_DOWN));
                } else {
                    orderInfo.setTotalPrice("0");
                }
                orderInfo.setUpperPrice(summaryUpperTv.getText().toString());
                if (StringUtils.isNotEmpty(productSumNumTv.getText().toString())) {
                    // The count label has the form "x" plus the number, so "x3" gives 3.
                    orderInfo.setSumNum(Integer.valueOf(productSumNumTv.getText().toString().substring(1, productSumNumTv.getText().toString().length())));
                }
                // An empty remark leaves whatever remark orderInfo already carries, such as one
                // from a loaded order.
                if (StringUtils.isNotEmpty(remark.getEmojiContent())) {
                    orderInfo.setRemark(remark.getEmojiContent());
                }

                orderInfo.setBusinessTime(businessDateTv.getText().toString());
                orderInfo.setSellerAddress(companyAddressEt.getText().toString());
                orderInfo.setSellerPhone(telephone2Et.getText().toString());
                orderInfo.setSellerFax(faxEt.getText().toString());
                orderInfo.setSellerUserName(EmojiEditText.filterEmoji(linkMan2Et.getText().toString()));
                // orderInfo keeps a reference to the same list object, not a copy made here.
                orderInfo.setOrderItems(orderItemList);
                return true;
            }
        }
    }

    /**
     * Pushes the discount flag and the list to the adapter, then recomputes the labels that
     * createOrderInfo later reads back. The quantity is the sum of each line's base sumNum and the
     * total is the sum of bigTotalPrice, with null values skipped in both.
     */
    public void refreshAdapter() {
        productItemAdapter.setIsDiscount(isNeedDiscount);
        productItemAdapter.addList(orderItemList);
        int count = 0;
        BigDecimal allPrice = new BigDecimal(0);
        boolean isPriceNoSure = false;
        for (OrderItem orderItem : orderItemList) {
            if (orderItem.getBaseAssistConfig().getSumNum() != null) {
                count += (int) orderItem.getBaseAssistConfig().getSumNum();
            }
            if (orderItem.getBigTotalPrice() != null) {
                allPrice = allPrice.add(orderItem.getBigTotalPrice());
            }
            // The check compares text, so only a zero with two decimals counts as unpriced; a zero
            // printed as "0" or "0.0" does not match.
            if (orderItem.getBigPrice().toString().equals("0.00")) {
                isPriceNoSure = true;
            }
        }
        productSumNumTv.setText("x" + count);

        // For example, lines priced 10.00 and 0.00 make the order "to be quoted": the amount label
        // shows "0.00" without the ¥ sign.
        if (isPriceNoSure || allPrice.toString().equals("0.00")) {
            summaryUpperTv.setText("待报价");
            summaryTv.setText("0.00");
        } else {
            // Half-up rounding for display, so a total of 30.125 shows as ¥30.13. The capitals
            // label is written only when the Trans2RMB chain returns text; otherwise the previous
            // text stays.
            summaryTv.setText("¥" + allPrice.setScale(2, RoundingMode.HALF_UP).toString());
            Trans2RMB t2r = new Trans2RMB("" + allPrice);
            String s = t2r.cleanZero(t2r.splitNum(t2r.roundString(t2r.getNum())));

            if (!StringUtils.isEmpty(s)) {
                summaryUpperTv.setText(s);
            }
        }

    }

    /**
     * Copies the loaded orderInfo into state and views and picks list or manual mode from the
     * order's isManual. from_return swaps the sides: the counterparty rows show the order's
     * seller, the merchant rows show its buyer, and the areas are exchanged in the same way.
     */
    private void fillData() {
        buyerId = orderInfo.getBuyerId();
        sellerStoreId = orderInfo.getSellerStoreId();
        // Only an edit of an existing order keeps orderId on orderInfo. A new order copied from
        // it, or one loaded by the order list with isNewOrder set, has no id put on it here.
        if (isFromOrder && !isNewOrder) {
            orderInfo.setOrderId(orderId);
        }
        if (orderInfo.getIsManual() == 1) {
            isAutoInputIv.setImageResource(R.drawable.yes_icon_03);
            zkLinearLayout.setVisibility(View.VISIBLE);
            isManual = 1;
            isNeedDiscount = 1;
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
            if (from_return) {
                stockShopEt.setText(orderInfo.getSellerWholesaleName());
                addressEt.setText(orderInfo.getSellerAddress());
                telephoneEt.setText(orderInfo.getSellerPhone());
                linkManEt.setText(orderInfo.getSellerUserName());
                tv_area_m.setText(orderInfo.getSellerProvince() + " " + orderInfo.getSellerCity() + " " + orderInfo.getSellerArea());
            }
            // The hand-entered customer id is the order's seller when the sides are swapped and
            // its buyer otherwise.
            offlineSalemanId = (from_return ? orderInfo.getSellerId() : orderInfo.getBuyerId()) + "";
        } else {
            isAutoInputIv.setImageResource(R.drawable.no_icon_03);
            zkLinearLayout.setVisibility(View.GONE);
            isManual = 0;
            sellerTv.setText(URLDecoder.decode(orderInfo.getWholesaleName()));
            isNeedDiscount = -1;
            auto_sell_shop_relayout.setVisibility(View.GONE);
            auto_address_relayout.setVisibility(View.GONE);
            auto_telephone_relayout.setVisibility(View.GONE);
            auto_link_man_relayout.setVisibility(View.GONE);
            stockShopSelectRelayout.setVisibility(View.VISIBLE);
            expend_relayout.setVisibility(View.VISIBLE);
            noEdit_sell_shop.setText(URLDecoder.decode(orderInfo.getWholesaleName()));
            noEdit_sell_address.setText(URLDecoder.decode(orderInfo.getAddress()));
            noEdit_telephone.setText(orderInfo.getPhone());
            noEdit_link_man.setText(URLDecoder.decode(orderInfo.getUserName()));
            province = orderInfo.getProvince();
            city = orderInfo.getCity();
            area = orderInfo.getArea();
            tv_area.setText(orderInfo.getProvince() + " " + orderInfo.getCity() + " " + orderInfo.getArea());
            if (from_return) {
                noEdit_sell_shop.setText(URLDecoder.decode(orderInfo.getSellerWholesaleName()));
                noEdit_sell_address.setText(URLDecoder.decode(orderInfo.getSellerAddress()));
                noEdit_telephone.setText(orderInfo.getSellerPhone());
                noEdit_link_man.setText(URLDecoder.decode(orderInfo.getSellerUserName()));
                tv_area.setText(orderInfo.getSellerProvince() + " " + orderInfo.getSellerCity() + " " + orderInfo.getSellerArea());
            }
        }
        setSellerArea(orderInfo.getSellerProvince(), orderInfo.getSellerCity(), orderInfo.getSellerArea());
        if (20 == tttype) { // 进货仓库
            // Warehouse mode always shows the discount row, whichever counterparty mode the order
            // uses.
            zkLinearLayout.setVisibility(View.VISIBLE);
        }
        if (from_return) {
            // Runs after the call above, so with from_return the buyer-side area is what ends up
            // as the merchant area.
            setSellerArea(orderInfo.getProvince(), orderInfo.getCity(), orderInfo.getArea());
        }
        // The stored total is shown with the ¥ sign that createOrderInfo strips; refreshAdapter at
        // the end then recomputes it from the lines.
        summaryTv.setText("¥" + orderInfo.getTotalPrice());
        summaryUpperTv.setText(orderInfo.getUpperPrice());
        businessDateTv.setText(orderInfo.getBusinessTime());
        remark.setText(URLDecoder.decode(orderInfo.getRemark()));
        sellStoreTv.setText(URLDecoder.decode(orderInfo.getSellerStoreName()));
        companyAddressEt.setText(orderInfo.getSellerAddress());
        telephone2Et.setText(orderInfo.getSellerPhone());
        faxEt.setText(orderInfo.getSellerFax());
        linkMan2Et.setText(URLDecoder.decode(orderInfo.getSellerUserName()));
        if (from_return) {
            sellStoreTv.setText(URLDecoder.decode(orderInfo.getStoreName()));
            companyAddressEt.setText(orderInfo.getAddress());
            telephone2Et.setText(orderInfo.getPhone());
            faxEt.setText(orderInfo.getFax());
            linkMan2Et.setText(URLDecoder.decode(orderInfo.getUserName()));
        }
        zhekouTv.setText("整单折扣：" + orderInfo.getDiscount() + "%");
        // orderItemList now points at the loaded order's own list, so the loop below changes the
        // lines inside orderInfo too.
        orderItemList = orderInfo.getOrderItems();
        productItemAdapter.addList(orderInfo.getOrderItems());
        for (int i = 0; i < orderItemList.size(); i++) {
            AssistConfigs assistConfig = new AssistConfigs();
            orderItemList.get(i).setMyProductId(orderItemList.get(i).getMyProductId());
            orderItemList.get(i).setPartSumNum(orderItemList.get(i).getStock());
            orderItemList.get(i).setProductSpec(orderItemList.get(i).getSpec());
            // The quantity is scaled by the default unit's conversion factor when the line has
            // assist configs. For example, a factor of 12 with sumNum 2 gives 24; without configs
            // sumNum is used as is.
            int num = orderItemList.get(i).getSumNum();
            if (orderItemList.get(i).getAssistConfigs() != null && orderItemList.get(i).getAssistConfigs().size() > 0) {
                num = orderItemList.get(i).getAssistConfigs().get(orderItemList.get(i).getDefaultIndex()).getUnitConver() * orderItemList.get(i).getSumNum();
            }
            assistConfig.setSumNum(num);
            assistConfig.setName(orderItemList.get(i).getUnit());
            // One new AssistConfigs object is shared as the base, last and fuzhu config of the
            // line, so a change made through any one of them shows in all three.
            orderItemList.get(i).setBaseAssistConfig(assistConfig);
            orderItemList.get(i).setLastAssistConfig(assistConfig);
            orderItemList.get(i).setFuzhuAssistConfig(assistConfig);
        }
        orderItemList = orderInfo.getOrderItems();
        refreshAdapter();
    }

    /**
     * Listens for local broadcasts carrying picked or edited product lists. Registration happens
     * in onCreate and the matching unregistration in onDestroy.
     */
    private void initReceiver() {
        commedityReceiver = new CommedityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CommeditySelector");
        LocalBroadcastManager.getInstance(this).registerReceiver(commedityReceiver, intentFilter);

        commedityEditReceiver = new CommedityEditReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("CommedityEdit");
        LocalBroadcastManager.getInstance(this).registerReceiver(commedityEditReceiver, intentFilter1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commedityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commedityEditReceiver);
    }

    /**
     * Receives the full edited list, replaces orderItemList with it, closes the edit screen
     * through the application's activity manager and redraws.
     */
    public class CommedityEditReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            orderItemList = (List<OrderItem>) intent.getSerializableExtra("list");
            MyApplication.getInstance().getActivityManager().finishActivity(ProductSelectEditActivity.class);
            refreshAdapter();
        }
    }

    /**
     * Merges broadcast picks the same way result code 6 does: lines with a matching id replace the
     * old line in place, and the rest are appended.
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
            refreshAdapter();
        }
    }

    /**
     * Asks for confirmation before revoking the draft. Only the positive button calls
     * deleteDraftOrder with this screen's orderId and handler.
     */
    private void deleteDialog() {
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog.builder()
                .setTitle("提示")
                .setMsg("是否要撤销草稿单？")
                .setNegativeButton("点错了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("撤销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.deleteDraftOrder(ReturnedOrderActivity.this, loginuser, orderId, 2, handler);
            }
        }).show();
    }
}
