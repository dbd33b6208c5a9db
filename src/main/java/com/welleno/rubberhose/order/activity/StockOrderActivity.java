/*
 * Builds, edits and saves a stock-purchase order. The screen gathers a counterparty, a receiving
 * store, a region, payment and shipping choices, and a list of OrderItem lines, then posts them as
 * a draft or as a submitted order. The counterparty is either picked from a selection list
 * (isManual 0, sellerId) or entered by hand as an offline customer (isManual 1, offlineSalemanId).
 * Items arrive from child screens through onActivityResult result codes and from two local
 * broadcasts, and every change ends in refreshAdapter, which recomputes the count and total
 * labels. createOrderInfo reads those views back into the shared orderInfo before a save or print.
 * Server replies come back through handler, keyed by message code.
 */
package com.welleno.rubberhose.order.activity;

import android.Manifest;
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
import android.view.Gravity;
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
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.network.OrderInfoHttpUtils;
import com.welleno.rubberhose.order.adapter.ProductItem1Adapter;
import com.welleno.rubberhose.permission.PermissionsActivity;
import com.welleno.rubberhose.permission.PermissionsChecker;
import com.welleno.rubberhose.printer.activity.PrinterActivity;
import com.welleno.rubberhose.shopCart.adapter.OrderFactory;
import com.welleno.rubberhose.utils.CodeUtils;
import com.welleno.rubberhose.utils.LoadingDialog;
import com.welleno.rubberhose.utils.NoDoubleClickListener;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Trans2RMB;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmojiEditText;
import com.welleno.rubberhose.view.MyAlertDialog;
import com.welleno.rubberhose.view.RedPacketView;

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
 * One screen both creates new orders and reopens saved ones; isFromOrder, isNewOrder and orderId
 * from the launching intent choose between these.
 */
public class StockOrderActivity extends BaseActivity {


    /**
     * 0 means the counterparty comes from OrderCustomerSelectActivity and is held in sellerId; 1
     * means a manually entered offline customer held in offlineSalemanId. This flag picks which
     * group of fields createOrderInfo reads, which area label the region picker writes and which
     * id is sent as the seller.
     */
    private int isManual = 0;

    /**
     * Order kind, taken from the OrderTypeActivity result or from a loaded order. The item click
     * handler uses it to choose each item's edit mode, and after a save it picks the title of the
     * detail screen.
     */
    private Integer type = 0;
    /**
     * 0 means no counterparty has been chosen; the scan and product-select buttons refuse to go on
     * while it is 0 in list mode.
     */
    private Integer sellerId = 0;
    /**
     * 0 while the read-only counterparty rows are collapsed, 1 while they are expanded; only the
     * expend_relayout click flips it.
     */
    private int isExpend = 0;
    private TextView topTvTitle;      //页面标题
    private RelativeLayout orderTypeSelect;     //订单选择
    private RelativeLayout sellShopRelayout, myStoreRelayout;     //销售单位选择 进货仓库
    private TextView sellShopEd;       //销售店铺
    private EditText sellAddressEd, telphoneEd, linkManEd;      //销售地址 、电话、联系人
    private ImageView expendIv;     //展开收起图标
    private TextView tv_maker;

    private TextView orderTypeTv, sellerTv, storeNameTv;      //订单类型描述 、销售单位信息描述、进货仓库名称
    private ImageView saoYiSaoIv, purchaseIv, addIv;       //售单添加处
    private RelativeLayout printIv;     //打印功能
    private RelativeLayout addRelayout;       //进货商品选择扩展按钮
    private RecyclerView listView;      //进货商品列表
    private TextView productSumNumTv, summaryTv, summaryUpperTv, businessDateTv;
    private EmojiEditText remark;      //备注
    private RelativeLayout noEdit_sell_shop_relayout, noEdit_address_relayout, noEdit_telephone_relayout, noEdit_link_man_relayout;     //非手动进货单展开后底部显示销售单位信息（默认隐藏）
    private RelativeLayout auto_sell_shop_relayout, auto_address_relayout, auto_telephone_relayout, auto_link_man_relayout;      //手动进货单时的四行新建信息
    private TextView noEdit_sell_shop, noEdit_sell_address, noEdit_telephone, noEdit_link_man;        //非手动进货单展开后底部显示销售单位信息描述信息
    private RelativeLayout expend_relayout;     //展开信息与自动录入信息区域控制
    private LinearLayout zkLinearLayout;    //整单折扣
    private ImageView isAutoInputIv;        //自动录入信息点选
    private TextView zhekouTv;      //整单折扣
    private ProductItem1Adapter productItemAdapter;      //进货商品列表适配器
    private CommedityReceiver commedityReceiver;   //自定义广播
    private CommedityEditReceiver commedityEditReceiver;
    private TextView saveDraftTv, saveSellOrderTv;       //保存草稿箱 、提交

    private RelativeLayout rl_newOrder;      //新建订单
    /**
     * Starts as the launching intent's extra and may be null; refreshAdapter rebuilds it only when
     * it is already non-blank.
     */
    private String cartIds = "";
    private TextView tv_delete; //逻辑删除
    private boolean isFromOrder = false;
    private boolean isNewOrder = false;
    private int orderId;
    /**
     * handler case 666 reads this after a successful save: 0 opens the order detail screen,
     * anything else reopens this screen on the saved draft.
     */
    private int saveType = -1;      //保存类型 默认 -1 新建草稿箱类型： 1        提交订单：0
    //收款方式
    private int mPayType = 0;
    /**
     * Row that opens payWayPicker; the picked label is shown in tv_payWay.
     */
    RelativeLayout rl_payWay;
    BasePickerView payWayPicker;
    TextView tv_payWay;
    /**
     * List order is significant, because the picker stores index + 1 in mPayType, so the first
     * label maps to 1 and the fourth to 4.
     */
    List<String> payWayString = new ArrayList<String>() {{add("现金");add("转账");add("欠款");add("待定");}};

    //发货方式
    private int mSendType = 0;
    RelativeLayout rl_sendWay;
    BasePickerView sendWayPicker;
    TextView tv_sendWay;
    /**
     * Same scheme as the payment list: index + 1 goes to mSendType, and mSendType stays 0 until a
     * pick is made; createOrderInfo refuses to save while it is 0.
     */
    List<String> sendWayString = new ArrayList<String>() {{add("自提");add("送货");add("物流快递");}};

    //标签,区分是不是条码直接进货
    private int openType = 0;

    //线下客户id
    private String offlineSalemanId = "";

    //地区选择
    private RelativeLayout rl_area, rl_area_m;
    /**
     * tv_area labels the region for list mode and tv_area_m for manual mode; only one of the two
     * rows is visible at a time.
     */
    private TextView tv_area, tv_area_m;
    BasePickerView buyerAreaPicker;

    /**
     * Binds the views, reads the launch extras, sets up the three pickers and wires the click
     * handlers. isFromOrder must be read before onBindEvent runs, because onBindEvent attaches the
     * order-type selector only when isFromOrder is false.
     */
    @Override
    protected void findViewByIDS() {
        //区分是不是条码直接进货
        openType = getIntent().getIntExtra("openType",0);
        topTvTitle = Utils.findViewsById(this, R.id.top_tv_title);
        topTvTitle.setText("进货单");
        orderTypeSelect = Utils.findViewsById(this, R.id.order_type_select);
        sellShopRelayout = Utils.findViewsById(this, R.id.sell_shop_relayout);
        myStoreRelayout = Utils.findViewsById(this, R.id.my_store_relayout);
        sellShopEd = Utils.findViewsById(this, R.id.sell_shop_ed);
        sellAddressEd = Utils.findViewsById(this, R.id.sell_address);
        telphoneEd = Utils.findViewsById(this, R.id.telephone);
        linkManEd = Utils.findViewsById(this, R.id.link_man);
        expendIv = Utils.findViewsById(this, R.id.expend_iv);
        orderTypeTv = Utils.findViewsById(this, R.id.order_type_tv);
        sellerTv = Utils.findViewsById(this, R.id.seller_tv);
        storeNameTv = Utils.findViewsById(this, R.id.sell_store_tv);
        saoYiSaoIv = Utils.findViewsById(this, R.id.saoyisao_iv);
        purchaseIv = Utils.findViewsById(this, R.id.purchase_iv);
        addIv = Utils.findViewsById(this, R.id.add_iv);
        printIv = Utils.findViewsById(this, R.id.print_iv);
        addRelayout = Utils.findViewsById(this, R.id.add_relayout);
        addRelayout.setVisibility(View.VISIBLE);

        listView = (RecyclerView) findViewById(R.id.product_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setItemAnimator(new DefaultItemAnimator());

        productSumNumTv = Utils.findViewsById(this, R.id.product_sum_num_tv);
        summaryTv = Utils.findViewsById(this, R.id.summary_tv);
        summaryUpperTv = Utils.findViewsById(this, R.id.summary_upper_tv);
        businessDateTv = Utils.findViewsById(this, R.id.business_date_tv);

        remark = Utils.findViewsById(this, R.id.remark);
        noEdit_sell_shop_relayout = Utils.findViewsById(this, R.id.noEdit_sell_shop_relayout);
        noEdit_address_relayout = Utils.findViewsById(this, R.id.noEdit_address_relayout);
        noEdit_telephone_relayout = Utils.findViewsById(this, R.id.noEdit_telephone_relayout);
        noEdit_link_man_relayout = Utils.findViewsById(this, R.id.noEdit_link_man_relayout);

        noEdit_sell_shop = Utils.findViewsById(this, R.id.noEdit_sell_shop);
        noEdit_sell_address = Utils.findViewsById(this, R.id.noEdit_sell_address);
        noEdit_telephone = Utils.findViewsById(this, R.id.noEdit_telephone);
        noEdit_link_man = Utils.findViewsById(this, R.id.noEdit_link_man);

        auto_sell_shop_relayout = Utils.findViewsById(this, R.id.auto_sell_shop_relayout);
        auto_address_relayout = Utils.findViewsById(this, R.id.auto_address_relayout);
        auto_telephone_relayout = Utils.findViewsById(this, R.id.auto_telephone_relayout);
        auto_link_man_relayout = Utils.findViewsById(this, R.id.auto_link_man_relayout);

        expend_relayout = Utils.findViewsById(this, R.id.expend_relayout);
        zkLinearLayout = Utils.findViewsById(this, R.id.zk_linearLayout);

        zhekouTv = Utils.findViewsById(this, R.id.zhekou_tv);
        isAutoInputIv = Utils.findViewsById(this, R.id.is_auto_input_iv);
        saveDraftTv = Utils.findViewsById(this, R.id.save_draft_tv);
        saveSellOrderTv = Utils.findViewsById(this, R.id.save_stock_order_tv);
        tv_maker = Utils.findViewsById(this, R.id.tv_marker);

        // isNeedDiscount still holds its field default of -1 here, so the adapter starts without
        // showing discount data.
        productItemAdapter = new ProductItem1Adapter(this, 1);

        productItemAdapter.setIsDiscount(isNeedDiscount);
        listView.setAdapter(productItemAdapter);


        tv_delete = findViewsById(R.id.sallorder_tv_delete);
        rl_newOrder = findViewsById(R.id.rl_newOrder);

        isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        isNewOrder = getIntent().getBooleanExtra("isNewOrder", false);
        orderId = getIntent().getIntExtra("orderId", -1);

        // A screen opened from the order list shows the new-order button only for an existing
        // order. For a new one, both that button and the delete button are hidden.
        if (isFromOrder) {      //订单列表进入
            saveSellOrderTv.setText("提交");
            if (isNewOrder) {      //新建采购单
                tv_delete.setVisibility(View.GONE);
                rl_newOrder.setVisibility(View.GONE);
            } else {
                rl_newOrder.setVisibility(View.VISIBLE);
            }
            // The order is fetched even for a new order, so the fresh screen starts from the
            // source order's data. The reply reaches fillData through handler case 1, and fillData
            // copies orderId into orderInfo only when isNewOrder is false.
            getOrderInfo(orderId);
        } else {
            tv_delete.setVisibility(View.GONE);
            rl_newOrder.setVisibility(View.GONE);
        }
        onBindEvent();

        //收款方式、发货方式
        tv_payWay = findViewsById(R.id.saller_order_detail_3_tv_dj_fkfs);
        tv_sendWay = findViewsById(R.id.saller_order_detail_3_tv_dj_fhfs);
        rl_payWay = findViewsById(R.id.saller_order_detail_3_rl_dj_fkfs);
        rl_sendWay = findViewsById(R.id.saller_order_detail_3_rl_dj_fhfs);

        payWayPicker = new BasePickerView().init(StockOrderActivity.this)
                .setData(payWayString)
                .start(new BasePickerView.PickerListener() {
                    @Override
                    public void onPicked(int options, int options2, int options3) {
                        tv_payWay.setText(payWayString.get(options));
                        // Example: picking the second label (index 1) stores 2. The value 0
                        // therefore keeps meaning that nothing has been picked yet.
                        mPayType = (options + 1);
                    }
                    @Override
                    public void onCancel() {
                    }
                });

        sendWayPicker = new BasePickerView().init(StockOrderActivity.this)
                .setData(sendWayString)
                .start(new BasePickerView.PickerListener() {
                    @Override
                    public void onPicked(int options, int options2, int options3) {
                        tv_sendWay.setText(sendWayString.get(options));
                        // As with payment, index + 1 is stored, so picking the third label gives
                        // 3.
                        mSendType = (options + 1);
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

        //选择进货单位
        auto_sell_shop_relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult switches on the result code rather than on this request code
                // 33, so the chosen customer is applied in its case 11.
                Intent intent = new Intent(StockOrderActivity.this, OfflineCustomerActivity.class);
                intent.putExtra("isChoose", true);
                startActivityForResult(intent, 33);
            }
        });

        //条码直接进货进来
        if(openType == 1){
            // Barcode entry path: the goods passed in go through addGoods, which replaces any
            // existing item with the same id and appends the others.
            List<OrderItem> orderItemList = (List<OrderItem>) getIntent().getSerializableExtra("goods");
            addGoods(orderItemList);
        }

        //地区选择
        rl_area = findViewsById(R.id.buy_order_rl_area);
        rl_area_m = findViewsById(R.id.buy_order_rl_area_m);
        tv_area = findViewsById(R.id.buy_order_tv_area);
        tv_area_m = findViewsById(R.id.buy_order_tv_area_m);
        // A single picker serves both area rows. It writes the province, city and area fields, and
        // isManual decides which label shows the result.
        buyerAreaPicker = new BasePickerView().init(this)
                .initData(new BasePickerView.PickerListener() {
                    @Override
                    public void onPicked(int options, int options2, int options3) {
                        // options picks the province, options2 the city inside it and options3 the
                        // area inside that city; the three names are joined with single spaces.
                        String area_ = buyerAreaPicker.getData1().get(options).getName() + " " + buyerAreaPicker.getData1().get(options).getCity().get(options2).getName() + " " + buyerAreaPicker.getData1().get(options).getCity().get(options2).getArea().get(options3);

                        province = buyerAreaPicker.getData1().get(options).getName();
                        city = buyerAreaPicker.getData1().get(options).getCity().get(options2).getName();
                        area = buyerAreaPicker.getData1().get(options).getCity().get(options2).getArea().get(options3);

                        if (isManual == 0) {
                            tv_area.setText(area_);
                        } else {
                            tv_area_m.setText(area_);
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
    }

    /**
     * onInitData touches tv_delete and businessDateTv, so those views must already be bound when
     * it runs. initReceiver registers the two local broadcasts that onDestroy removes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_order);
        onInitData();
        initReceiver();
    }


    /**
     * Wires the delete button, loads any preselected items from the "orderItemList" extra and sets
     * the business date to today.
     */
    private void onInitData() {
        //删除按钮点击
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog();
            }
        });
        // A null value stays null afterwards, because refreshAdapter's isNotBlank check treats
        // null as blank and skips the rebuild.
        cartIds = getIntent().getStringExtra("cartIds");
        @SuppressWarnings("unchecked")
        List<OrderItem> selectItems = (List<OrderItem>) getIntent().getSerializableExtra("orderItemList");
        if (selectItems != null && selectItems.size() > 0) {
            orderItemList.addAll(selectItems);
            // setAssisConfigs has to run before refreshAdapter so that every item already carries
            // a base assist config with a quantity for the totals.
            setAssisConfigs();
            refreshAdapter();
        }
        // format gives year-month-day with zero padding. createOrderInfo later sends this label
        // unchanged as the business time.
        businessDateTv.setText(format.format(new Date()));
    }

    /**
     * The single working list of order lines. Result codes 7 and 8, the edit broadcast and
     * fillData replace this reference instead of changing it, so code should read the field afresh
     * rather than keep a local copy of the list.
     */
    private List<OrderItem> orderItemList = new ArrayList<>();
    /**
     * Shared request object. createOrderInfo fills it for saving and printing, and handler case 1
     * replaces it with the server copy.
     */
    private OrderInfo orderInfo = new OrderInfo();

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set to 1 in manual mode, where the whole-order discount row is visible, and to -1 in list
     * mode; refreshAdapter passes it to the adapter on every refresh.
     */
    private int isNeedDiscount = -1;       //是否需要折扣信息 （-1不需要折扣信息）

    /**
     * Attaches the click behaviour for the counterparty, store, type, save, scan, add, print, item
     * and discount controls. It relies on isFromOrder having been read first.
     */
    public void onBindEvent() {

        //新建采购单按钮监听
        rl_newOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a second instance of this screen with isNewOrder true and the current
                // orderId, so the new order is prefilled from this one.
                Intent intent = new Intent(StockOrderActivity.this, StockOrderActivity.class);
                intent.putExtra("isFromOrder", true);
                intent.putExtra("isNewOrder", true);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        });

        //自动录入信息
        isAutoInputIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mode drops the region because it belonged to the previous
                // counterparty; createOrderInfo then refuses to save until a region is picked
                // again.
                province = "";
                area = "";
                city = "";
                if (isManual == 0) {
                    isAutoInputIv.setImageResource(R.drawable.yes_icon_03);
                    //为1时表示是手动录入
                    isManual = 1;
                    // Entering manual mode forgets the listed seller and clears the read-only
                    // labels. offlineSalemanId is left as it was.
                    sellerId = 0;
                    sellerTv.setText("");
                    auto_sell_shop_relayout.setVisibility(View.VISIBLE);
                    auto_address_relayout.setVisibility(View.VISIBLE);
                    auto_telephone_relayout.setVisibility(View.VISIBLE);
                    auto_link_man_relayout.setVisibility(View.VISIBLE);
                    zkLinearLayout.setVisibility(View.VISIBLE);
                    isNeedDiscount = 1;
                    rl_area_m.setVisibility(View.VISIBLE);
                    rl_area.setVisibility(View.GONE);

                    sellShopRelayout.setVisibility(View.GONE);
                    expend_relayout.setVisibility(View.GONE);

                    noEdit_sell_shop_relayout.setVisibility(View.GONE);
                    noEdit_address_relayout.setVisibility(View.GONE);
                    noEdit_telephone_relayout.setVisibility(View.GONE);
                    noEdit_link_man_relayout.setVisibility(View.GONE);

                    noEdit_sell_shop.setText("");
                    noEdit_sell_address.setText("");
                    noEdit_link_man.setText("");
                    noEdit_telephone.setText("");
                    tv_area.setText("");
                } else {
                    // Returning to list mode does not restore sellerId, so a counterparty has to
                    // be picked from the list again.
                    isAutoInputIv.setImageResource(R.drawable.no_icon_03);
                    isManual = 0;
                    rl_area_m.setVisibility(View.GONE);

                    auto_sell_shop_relayout.setVisibility(View.GONE);
                    auto_address_relayout.setVisibility(View.GONE);
                    auto_telephone_relayout.setVisibility(View.GONE);
                    auto_link_man_relayout.setVisibility(View.GONE);
                    zkLinearLayout.setVisibility(View.GONE);
                    isNeedDiscount = -1;

                    sellShopRelayout.setVisibility(View.VISIBLE);
                    expend_relayout.setVisibility(View.VISIBLE);
                }
                // Refreshing pushes the new isNeedDiscount to the adapter so that the rows show or
                // hide discount data.
                refreshAdapter();
            }
        });
        //展开收起按钮
        expend_relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows the address, phone, contact and area rows but not the shop row.
                // Collapsing hides all of those, the shop row included.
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
        //销售单位选择
        sellShopRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current sellerId is passed so the list can mark it. isNeedClear 1 is sent
                // only when items exist but no seller has been picked yet, and result case 2 then
                // removes items without a product id and reprices the rest.
                Intent intent = new Intent(StockOrderActivity.this, OrderCustomerSelectActivity.class);
                intent.putExtra("userId", sellerId);

                if (sellerId == 0 && orderItemList.size() > 0) {
                    intent.putExtra("isNeedClear", 1);
                }

                startActivityForResult(intent, 2);
            }
        });
        //进货仓库
        myStoreRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // storeId is passed so the list can mark the current store; the choice comes back
                // in result case 3.
                Intent intent = new Intent(StockOrderActivity.this, MyStoreSelectListActivity.class);
                intent.putExtra("selectId", storeId);
                startActivityForResult(intent, 3);
            }
        });

        /**
         * 启动售单类型
         *
         */
        if (!isFromOrder) {
            // Only new orders may change their type; an order opened from the list keeps the type
            // that fillData loaded.
            orderTypeSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StockOrderActivity.this, OrderTypeActivity.class);
                    intent.putExtra("OrderType","进货单,进货单");
                    startActivityForResult(intent, 1);
                }
            });
        }
        saveDraftTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The loading dialog appears before validation and is closed at once if
                // createOrderInfo fails. Otherwise it stays open until handler case 666 or -1
                // closes it.
                dialog = new LoadingDialog(StockOrderActivity.this,"提交中");
                dialog.show();
                if (!createOrderInfo()){
                    dialog.dismiss();
                    return;
                }
                // saveType must be set before the request so that handler case 666 knows where to
                // go next. The literal 1 passed below matches it, and the submit button passes 0.
                saveType = 1;       //1:新建草稿箱列表
                //添加一条草稿箱记录
                OrderInfoHttpUtils.newStockOrder(StockOrderActivity.this
                        , "" + loginuser.getId()
                        , loginuser.getToken()
                        , orderInfo
                        ,1
                        , handler
                        , 666);
            }
        });
        saveSellOrderTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog = new LoadingDialog(StockOrderActivity.this,"提交中");
                dialog.show();
                if (!createOrderInfo()){
                    dialog.dismiss();
                    return;
                }
                //开单
                saveType = 0;       //0:采购单详情列表
                OrderInfoHttpUtils.newStockOrder(StockOrderActivity.this
                        , "" + loginuser.getId()
                        , loginuser.getToken()
                        , orderInfo
                        ,0
                        , handler
                        , 666);
            }
        });
        saoYiSaoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission the tap only launches the permission screen with
                // request 1222; the scanner opens on a later tap.
                if (new PermissionsChecker(StockOrderActivity.this).lacksPermissions(Manifest.permission.CAMERA)) {
                    PermissionsActivity.startActivityForResult(StockOrderActivity.this, 1222, Manifest.permission.CAMERA);
                } else {
                    // List mode needs a chosen counterparty. Manual mode goes straight to the
                    // scanner without checking offlineSalemanId, unlike the purchase button below.
                    if (sellerId == 0 && isManual == 0) {
                        Toast.makeText(StockOrderActivity.this, "请选择进货单位", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(StockOrderActivity.this, SaoYiSaoActivity.class);
                        startActivityForResult(intent, 4);
                    }
                }
            }
        });
        purchaseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sellerId == 0 && isManual == 0) {
                    Toast.makeText(StockOrderActivity.this, "请选择进货单位", Toast.LENGTH_SHORT).show();
                }else {
                    // In manual mode the offline customer id is parsed into the int sellerId
                    // extra, so it must hold a decimal integer or parseInt throws
                    // NumberFormatException.
                    if (isManual == 1 && StringUtils.isEmpty(offlineSalemanId)){
                        Toast.makeText(StockOrderActivity.this, "请选择进货单位", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(StockOrderActivity.this, ProductSelectActivity.class);
                        intent.putExtra("sellerId", isManual == 0 ? sellerId : Integer.parseInt(offlineSalemanId));
                        intent.putExtra("isManual", isManual);
                        intent.putExtra("type",0);

                        // Keyed by productId so the selection screen can see what is already on
                        // the order. Items with the same productId collapse to the last one, and
                        // all items with a null productId share the HashMap's null key.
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
            }
        });
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addType is 2 in list mode and 1 in manual mode; the new lines come back in
                // result case 9 and are appended without a duplicate check.
                Intent intent=new Intent(StockOrderActivity.this, ProductSelectAddActivity.class);
                if (isManual == 0){
                    intent.putExtra("addType",2);
                } else {
                    intent.putExtra("addType",1);
                }
                startActivityForResult(intent, 9);
            }
        });
        printIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing runs the same validation as saving. The counterparty fields are then
                // copied into orderInfo's seller fields before the whole object goes to
                // PrinterActivity.
                if (!createOrderInfo()){return;}
                Intent intent = new Intent(StockOrderActivity.this, PrinterActivity.class);
                orderInfo.setSellerPhone(orderInfo.getPhone());
                orderInfo.setSellerUserName(orderInfo.getUserName());
                orderInfo.setSellerWholesaleName(orderInfo.getWholesaleName());
                orderInfo.setSellerAddress(orderInfo.getAddress());
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderDetailInfo", orderInfo);
                intent.putExtras(bundle);
                intent.putExtra("OrderType", 0);
                startActivityForResult(intent, 9);
            }
        });
        // Before the editor opens, every item gets the same editType. For type 0 it is 1 in manual
        // mode and 2 in list mode. For type 1 the clicked item matters: with a productId it is 1
        // manual or 2 list, and without one it is 3 manual or 4 list. Any other type leaves
        // editType unchanged.
        productItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //进货单
                if (type == 0 && isManual == 1){
                    for (OrderItem orderItem:orderItemList){
                        orderItem.setEditType(1);
                    }
                } else if (type == 0){
                    for (OrderItem orderItem:orderItemList){
                        orderItem.setEditType(2);
                    }
                } else if (type == 1 && orderItemList.get(position).getProductId() != null && isManual == 1){
                    for (OrderItem orderItem:orderItemList){
                        orderItem.setEditType(1);
                    }
                } else if (type == 1 && orderItemList.get(position).getProductId() != null && isManual == 0) {
                    for (OrderItem orderItem:orderItemList){
                        orderItem.setEditType(2);
                    }
                } else if (type == 1 && orderItemList.get(position).getProductId() == null && isManual == 1) {
                    for (OrderItem orderItem:orderItemList){
                        orderItem.setEditType(3);
                    }
                } else if (type == 1 && orderItemList.get(position).getProductId() == null && isManual == 0) {
                    for (OrderItem orderItem:orderItemList){
                        orderItem.setEditType(4);
                    }
                }

                // The whole list goes along with the clicked position; the edited list returns
                // either as result 7 or through the CommedityEdit broadcast.
                Intent intent = new Intent(StockOrderActivity.this, ProductSelectEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) orderItemList);
                intent.putExtras(bundle);
                intent.putExtra("position", position);
                intent.putExtra("type", 0);
                intent.putExtra("isManual", isManual);
                intent.putExtra("count", orderItemList.size());
                intent.putExtra("OrderType", type);
                startActivityForResult(intent, 7);
            }
        });

        zkLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without items the discount would have nothing to apply to, so the dialog is not
                // offered.
                if (orderItemList.size() == 0) {
                    Toast.makeText(StockOrderActivity.this, "您还没选择商品，不能设置整单折扣", Toast.LENGTH_SHORT).show();
                } else {
                    zhekouDialog();
                }
            }
        });

    }

    /**
     * Validates the form in a fixed order and copies it into orderInfo, returning true only when
     * every check passes. The checks are: items present, a customer id in manual mode, a non-blank
     * shop name in manual mode, all three region parts, a store, and a shipping choice. Each
     * failure shows one toast and returns false, but fields set before the failing check stay in
     * orderInfo.
     */
    public boolean createOrderInfo() {
        boolean canCommit = false;
        //判空
        if (orderItemList.size() == 0) {
            Toast.makeText(this, "请至少选择一种商品再进行结算", Toast.LENGTH_SHORT).show();
        } else if (isManual == 1 && StringUtils.isEmpty(offlineSalemanId)){
            //判断客户是否选择
            ToastUtils.shortToast(this, "请先选择客户");
        } else {
            orderInfo.setType(type);
            // In manual mode offlineSalemanId must parse as an int, or this throws
            // NumberFormatException.
            orderInfo.setSellerId(isManual == 0 ? sellerId : Integer.parseInt(offlineSalemanId));

            orderInfo.setIsManual(isManual);

            //0 非手动 1 手动
            String shopName,addressName,phoneName,linkName;
            // List mode reads the read-only labels filled by result case 2 or by fillData; manual
            // mode reads the editable fields filled by hand or by result case 11.
            if (isManual == 0 ){
                shopName = noEdit_sell_shop.getText().toString();
                addressName = noEdit_sell_address.getText().toString();
                linkName = noEdit_link_man.getText().toString();
                phoneName = noEdit_telephone.getText().toString();
            } else {
                shopName = sellShopEd.getText().toString();
                if(org.apache.commons.lang.StringUtils.isBlank(shopName)){
                    Toast.makeText(StockOrderActivity.this, "销售单位不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                addressName = sellAddressEd.getText().toString();
                linkName = linkManEd.getText().toString();
                phoneName = telphoneEd.getText().toString();
            }
            //判断地区
            if (StringUtils.isEmpty(province) || StringUtils.isEmpty(area) || StringUtils.isEmpty(city)){
                ToastUtils.shortToast(this, "请先选择地区");
            } else {
                orderInfo.setProvince(province);
                orderInfo.setCity(city);
                orderInfo.setArea(area);

                orderInfo.setAddress(addressName);

                //收货单位
                orderInfo.setWholesaleName(shopName);
                orderInfo.setUserName(linkName);
                orderInfo.setPhone(phoneName);

                // storeId stays null until a store is picked in result case 3 or loaded by
                // fillData.
                if (storeId == null) {
                    Toast.makeText(this, "入货仓库不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    orderInfo.setStoreId(storeId);

                    // summaryTv holds "¥" followed by the amount, and substring(1) drops the first
                    // character. Example: "¥125.5" gives 125.5, which scales to "125.50". When
                    // refreshAdapter set plain "0.00", substring(1) gives ".00", which still
                    // parses to 0.00. HALF_DOWN sends an exact half to the lower value, so 1.005
                    // becomes 1.00.
                    if (StringUtils.isNotEmpty(summaryTv.getText().toString()) && !summaryTv.getText().toString().equals("待报价")) {
                        BigDecimal b = new BigDecimal(summaryTv.getText().toString().substring(1, summaryTv.getText().toString().length()));
                        orderInfo.setTotalPrice(b.setScale(2, RoundingMode.HALF_DOWN) + "");
                    } else {
                        orderInfo.setTotalPrice("0");
                    }
                    //大写金额
                    orderInfo.setUpperPrice(summaryUpperTv.getText().toString());

                    // productSumNumTv holds "x" plus the count, so "x12" becomes 12 after the
                    // first character is dropped.
                    if (StringUtils.isNotEmpty(productSumNumTv.getText().toString())) {
                        orderInfo.setSumNum(Integer.valueOf(productSumNumTv.getText().toString().substring(1, productSumNumTv.getText().toString().length())));
                    }
                    // An empty remark is not written, so a remark already in orderInfo, for
                    // example from a loaded order, is kept when the box is cleared.
                    if (StringUtils.isNotEmpty(remark.getEmojiContent())) {
                        orderInfo.setRemark(remark.getEmojiContent());
                    }

                    //加入收款方式
                    orderInfo.setBusinessTime(businessDateTv.getText().toString());
                    orderInfo.setOrderItems(orderItemList);
                    // Payment type is sent even while it is still 0, because it is not validated
                    // the way the shipping type is.
                    orderInfo.setPaymentType(mPayType + "");

                    if (mSendType == 0) {
                        ToastUtils.shortToast(this, "请选择发货方式");
                    } else {
                        orderInfo.setSendType(mSendType + "");
                        canCommit = true;
                    }
                }
            }
        }
        return canCommit;
    }

    /**
     * Asks for a whole-order discount percentage and reprices every item with it. The keyboard is
     * opened 300 ms after the dialog by a one-shot Timer.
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
                })
                .setPositiveButton("打折", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String zhekou = logoutDialog.getResult();
                        if (!StringUtils.isEmpty(zhekou)) {
                            // Not a whole number that fits an int: -1, refused as out of range.
                            int num = NumberUtils.toInt(zhekou, -1);
                            if (num >= 0 && num <= 100) {
                                 zhekouTv.setText("整单折扣" + num + "%");
                            } else {
                                ToastUtils.shortToast(StockOrderActivity.this, "折扣请设置在0-100之间");
                                return;
                            }

                            // Each line is priced from its undiscounted bigPrice0, so repeated
                            // discounts do not compound. Example: bigPrice0 20.00 at 85 gives
                            // 20.00 × 85 / 100 = 17.00, and a base quantity of 3 gives a line
                            // total of 51.00. Dividing by 100 always terminates, so the unbounded
                            // BigDecimal divide cannot throw here.
                            for (OrderItem orderItem : orderItemList) {
                                orderItem.setDiscount(Integer.parseInt(zhekou));
                                orderItem.setBigPrice(new BigDecimal(orderItem.getBigPrice0())
                                        .multiply(new BigDecimal(orderItem.getDiscount()))
                                        .divide(new BigDecimal(100)));
                                orderItem.setBigTotalPrice(orderItem.getBigPrice()
                                        .multiply(new BigDecimal(orderItem.getBaseAssistConfig().getSumNum())));
                            }
                            refreshAdapter();
                        } else {
                            ToastUtils.shortToast(StockOrderActivity.this, "折扣设置不能为空");
                        }
                    }
                }).show();

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                logoutDialog.showKeyboard();
            }
        }, 300);
    }

    /**
     * The reply arrives as handler message 1, which loads the order into the form.
     */
    private void getOrderInfo(int orderId) {
        NetworkUtils.getOrderDetail(this, loginuser, orderId, 0, handler, 1);
    }

    /**
     * Dispatches on resultCode, not requestCode, so each child screen is recognised by the result
     * code it returns. Every case other than 1 and 11 reads data without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                if (data != null) {
                    final String name = data.getStringExtra("name");
                    // The old type is kept so that cancelling the dialog can restore it. The
                    // dialog appears only when leaving type 1; every other change is applied at
                    // once.
                    int preType = Integer.valueOf(type);
                    type = data.getIntExtra("value", 0);
                    //判断是否之后弹窗
                    if (preType == 1 && preType != type) {
                        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
                        logoutDialog.builder()
                                .setTitle("温馨提示")
                                .setMsg("切换单据类型将会移除已选商品，确定是否移除？")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        type = preType;
                                    }
                                })
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (type == 1) {
                                            addRelayout.setVisibility(View.VISIBLE);
                                            saoYiSaoIv.setVisibility(View.GONE);
                                        } else {
                                            addRelayout.setVisibility(View.GONE);
                                            saoYiSaoIv.setVisibility(View.VISIBLE);
                                        }
                                        orderTypeTv.setText(URLDecoder.decode(name));
                                        orderItemList.clear();
                                        refreshAdapter();
                                    }
                                }).show();
                    } else {
                        // Choosing type 1 here shows the add row but leaves the scan icon as it
                        // was; the confirm branch above hides it.
                        if (type == 1) {
                            addRelayout.setVisibility(View.VISIBLE);
                        } else {
                            addRelayout.setVisibility(View.GONE);
                            saoYiSaoIv.setVisibility(View.VISIBLE);
                        }
                        orderTypeTv.setText(URLDecoder.decode(name));
                    }
                }
                break;
            case 2:
                //进货单位信息改变
                final IndexUserGroup indexUserGroup = (IndexUserGroup) data.getSerializableExtra("userInfo");
                // A boxed snapshot of the old seller, used by cancel to roll back and by the
                // comparison below.
                final Integer preSellerId = new Integer(sellerId);
                final int isNeedClear = data.getIntExtra("isNeedClear", 0);

                sellerId = indexUserGroup.getUserId();

                // && binds tighter than ||, so the dialog appears when a non-zero seller is
                // replaced by a different one, or always on the barcode path (openType 1).
                // Example: old seller 0, new seller 7, openType 0 takes the direct branch.
                if (preSellerId != 0 && (!preSellerId.equals(sellerId)) || openType == 1) {
                    new MyAlertDialog(this).builder()
                            .setTitle("温馨提示")
                            .setMsg("切换进货单位将会移除对方没有销售的商品，确定是否移除？")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sellerId = preSellerId;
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

                                    province = indexUserGroup.getProvince();
                                    city = indexUserGroup.getCity();
                                    area = indexUserGroup.getArea();
                                    tv_area.setText(province + " " + city + " " + area);

                                    sellerTv.setText(sellerName);
                                    // Repricing is asked for only when items exist; handler case 2
                                    // removes items the new seller lacks and reprices the others.
                                    if (orderItemList.size() != 0) {
                                        OrderInfoHttpUtils.getSellerPrice(StockOrderActivity.this, loginuser.getId() + "", loginuser.getToken(), sellerId, orderItemList, "0", handler, 2);
                                    }
                                }
                            }).show();
                } else {
                    String sellerName = indexUserGroup.getWholesaleName();

                    // The direct branch URL-decodes the contact, shop and seller names; the
                    // confirm branch above shows them as they were received.
                    noEdit_link_man.setText(URLDecoder.decode(indexUserGroup.getName()));
                    noEdit_sell_address.setText(indexUserGroup.getNewAddress());
                    noEdit_sell_shop.setText(URLDecoder.decode(indexUserGroup.getWholesaleName()));
                    noEdit_telephone.setText(indexUserGroup.getPhone());

                    sellerTv.setText(URLDecoder.decode(sellerName));

                    province = indexUserGroup.getProvince();
                    city = indexUserGroup.getCity();
                    area = indexUserGroup.getArea();
                    tv_area.setText(province + " " + city + " " + area);

                    // Set when the first seller is chosen while items already exist. Lines whose
                    // productId is null or 0 are dropped, and the rest are repriced for this
                    // seller.
                    if (isNeedClear == 1) {
                        //移除没有商品id的条目
                        Iterator<OrderItem> it = orderItemList.iterator();
                        while (it.hasNext()) {
                            OrderItem orderItem = it.next();
                            if (orderItem.getProductId() == null || orderItem.getProductId() == 0) {
                                it.remove();
                            }
                        }
                        //如果去掉以后，已经没有列表了，就不获取价格了
                        if(orderItemList.size() == 0){
                            refreshAdapter();
                        } else {
                            OrderInfoHttpUtils.getSellerPrice(this, loginuser.getId() + "", loginuser.getToken(), sellerId, orderItemList, "0", handler, 2);
                        }
                    }
                }
                break;
            case 3:
                // A missing extra gives 0, which is not null, so it passes the store check in
                // createOrderInfo.
                storeId = data.getIntExtra("sellerStoreId", 0);
                storeNameTv.setText(URLDecoder.decode(data.getStringExtra("sellerStoreName")));
                break;
            case 4:
                // The scanner's text decides which product list to open; the current items go
                // along keyed by productId, as for the purchase button.
                String result = data.getStringExtra("result");

                Intent intent = new Intent(this, ProductSelectActivity.class);

                Map<Integer, OrderItem> map = new HashMap<>();
                for (OrderItem orderItem : orderItemList) {
                    map.put(orderItem.getProductId(), orderItem);
                }
                Bundle bundle = new Bundle();
                intent.putExtra("isManual", isManual);      //0表示不是线下导入 1表示是离线导入客户
                bundle.putSerializable("map", (Serializable) map);
                intent.putExtra("isFromScan", true);
                intent.putExtras(bundle);

                if (StringUtils.isEmpty(result)) {
                    Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Product links carry the id after the first "=", so "product-detail?id=42" yields
                // 42. Anything that does not parse as an int shows a toast and stops.
                if (result.contains("product-detail")) {
                    try {
                    intent.putExtra("myProductId", Integer.valueOf(result.substring(result.indexOf("=") + 1, result.length())));
                    } catch (NumberFormatException e) {
                        ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                        return;
                    }
                    intent.putExtra("sellerId", sellerId);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    return;
                }

                // Other codes are '#'-separated fields. CodeUtils classifies them, and -1 ends
                // silently.
                String[] split = result.split("#");

                // This local type hides the field, so the "type" extras in the switch below carry
                // the code kind (3 to 6), while the product-link branch above sent the order type.
                int type = CodeUtils.getCodeType(split);

                if (type == -1)
                    return;

                intent.putExtra("fromScan", true);

                // Kinds 1 and 2 are rejected. Kinds 3, 4, 5 and 6 take the brand, minor category,
                // product or combination id from the second field, and a missing or non-numeric
                // field is caught below.
                try {
                switch (type) {
                    case 1:
                        Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        intent.putExtra("brandId", Integer.valueOf(split[1]));

                        intent.putExtra("sellerId", sellerId);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.putExtra("minorCategoryId", Integer.valueOf(split[1]));

                        intent.putExtra("sellerId", sellerId);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        break;
                    case 5:
                        Log.i("test", "s:" + Integer.valueOf(split[1]));
                        intent.putExtra("myProductId", Integer.valueOf(split[1]));

                        intent.putExtra("sellerId", sellerId);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        break;
                    case 6:
                        intent.putExtra("combinationId", Integer.valueOf(split[1]));

                        intent.putExtra("sellerId", sellerId);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        break;

                }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                }
                break;
            case 6:
                // Items picked elsewhere are merged by id through addGoods, as for the
                // CommeditySelector broadcast.
                @SuppressWarnings("unchecked")
                List<OrderItem> selectResult = (List<OrderItem>) data.getSerializableExtra("orderItemList");
                addGoods(selectResult);
                break;
            case 7:
                // The editor's list replaces the working list as a whole, and result 8 does the
                // same below.
                orderItemList = (List<OrderItem>) data.getSerializableExtra("list");
                refreshAdapter();
                break;
            case 8:
                orderItemList = (List<OrderItem>) data.getSerializableExtra("list");
                refreshAdapter();
                break;
            case 9:
                // Appended as they come, without the id merge that addGoods performs.
                List<OrderItem> orderItem = (List<OrderItem>) data.getSerializableExtra("orderItem");
                orderItemList.addAll(orderItem);
                refreshAdapter();
                break;
            case 11:
                // An offline customer fills the manual fields and the region, and sets
                // offlineSalemanId, which becomes the seller id in manual mode.
                OfflineCustomInfo.UserListBean userListBean = (OfflineCustomInfo.UserListBean) data.getSerializableExtra("data");
                if (userListBean != null) {
                    sellShopEd.setText(userListBean.getWholesaleName());
                    sellAddressEd.setText(userListBean.getAddress());
                    telphoneEd.setText(userListBean.getPhone());
                    linkManEd.setText(userListBean.getName());
                    offlineSalemanId = userListBean.getId();

                    province = userListBean.getProvince();
                    city = userListBean.getCity();
                    area = userListBean.getArea();
                    tv_area_m.setText(province + " " + city + " " + area);
                }
                break;
        }
    }

    /**
     * Empty until set by the picker, by result cases 2 and 11 or by fillData, and cleared on every
     * mode toggle; createOrderInfo requires all three.
     */
    private String province = "", city = "", area = "";

    /**
     * Merges by getId: an incoming item whose id matches an existing one replaces it in place and
     * is removed from the caller's list, and the remainder is appended. Example: existing ids [3,
     * 5] and incoming [5, 8] give [3, new 5, 8]. Nothing happens unless
     * Utils.checkArrayListNotNull accepts the list.
     */
    private void addGoods(List<OrderItem> selectResult) {
        if (Utils.checkArrayListNotNull(selectResult)) {
            for (Iterator<OrderItem> it2 = selectResult.iterator(); it2.hasNext(); ) {
                OrderItem o = it2.next();
                for (int i = 0; i < orderItemList.size(); i++) {
                    if (o.getId().equals(orderItemList.get(i).getId())) {
                        orderItemList.set(i, o);
                        it2.remove();
                        break;
                    }
                }
            }

            orderItemList.addAll(selectResult);

            refreshAdapter();
        }
    }

    /**
     * Rebuilds cartIds, pushes the current list and discount flag to the adapter, then sums
     * quantities and line totals into the summary labels. Items missing a base assist config get
     * one from OrderFactory first.
     */
    public void refreshAdapter() {
        //更新cartId
        if (org.apache.commons.lang.StringUtils.isNotBlank(cartIds)) {
            // Rebuilt as comma-terminated text from non-zero cart ids, for example "4,9," for
            // carts 4 and 9.
            cartIds = "";
            for (OrderItem orderItem : orderItemList) {
                if (orderItem.getCartId() != 0) {
                    cartIds += orderItem.getCartId() + ",";
                }
            }
        }
        productItemAdapter.setIsDiscount(isNeedDiscount);
        productItemAdapter.addList(orderItemList);
        productItemAdapter.notifyDataSetChanged();

        int count = 0;
        BigDecimal allPrice = new BigDecimal(0);
        boolean isPriceNoSure = false;
        for (OrderItem orderItem : orderItemList) {
            if (orderItem.getBaseAssistConfig() == null || orderItem.getBaseAssistConfig().getSumNum() == null){
                OrderFactory.setBaseAssistConfig(orderItem);
            }
            if (orderItem.getBaseAssistConfig().getSumNum() != null)
                count += orderItem.getBaseAssistConfig().getSumNum();

            if (orderItem.getBigTotalPrice() != null)
                allPrice = allPrice.add(orderItem.getBigTotalPrice());

            // The comparison is on text, so only a zero with exactly two decimals marks the order
            // as waiting for a price.
            if (orderItem.getBigPrice().toString().equals("0.00"))
                isPriceNoSure = true;
        }

        productSumNumTv.setText("x" + count);
        // An empty list leaves allPrice at scale 0, whose text is "0" rather than "0.00", so the
        // else branch runs and shows "¥0". A total of 17.00 plus 34.00 shows "¥51.00".
        if (isPriceNoSure || allPrice.toString().equals("0.00")) {
            summaryUpperTv.setText("待报价");
            summaryTv.setText("0.00");
        } else {
            //总价
            summaryTv.setText("¥" + allPrice.toString());
            //大写转化
            Trans2RMB t2r = new Trans2RMB(allPrice + "");
            // Trans2RMB turns the total into uppercase currency words. An empty result leaves the
            // previous uppercase text unchanged.
            String s = t2r.cleanZero(t2r.splitNum(t2r.roundString(t2r.getNum())));
            if (!StringUtils.isEmpty(s)) {
                summaryUpperTv.setText(s);
            }
        }

    }

    /**
     * Null until a store is picked or a loaded order supplies one.
     */
    private Integer storeId;       //采购单仓库ID

    /**
     * Copies a loaded order into the fields and views. It mirrors the two branches of the manual
     * toggle and ends with refreshAdapter, which recomputes the totals from the items.
     */
    private void fillData() {
        type = orderInfo.getType();
        sellerId = orderInfo.getSellerId();
        storeId = orderInfo.getStoreId();

        storeNameTv.setText(URLDecoder.decode(orderInfo.getStoreName()));
        if (orderInfo.getType() == 0) {
            orderTypeTv.setText("进货单");
        } else {
            orderTypeTv.setText("进货单");
            addRelayout.setVisibility(View.VISIBLE);
        }

        // Only an existing order gets its id written back, so that a later save targets it.
        if (isFromOrder && !isNewOrder) {
            orderInfo.setOrderId(orderId);
        }

        if (orderInfo.getIsManual() == 1) {
            isAutoInputIv.setImageResource(R.drawable.yes_icon_03);
            //为1时表示是手动录入
            isManual = 1;
            // In manual mode the server's seller id is moved into offlineSalemanId below, and
            // sellerId is kept at 0.
            sellerId = 0;
            sellerTv.setText("");
            auto_sell_shop_relayout.setVisibility(View.VISIBLE);
            auto_address_relayout.setVisibility(View.VISIBLE);
            auto_telephone_relayout.setVisibility(View.VISIBLE);
            auto_link_man_relayout.setVisibility(View.VISIBLE);
            rl_area_m.setVisibility(View.VISIBLE);
            zkLinearLayout.setVisibility(View.VISIBLE);
            isNeedDiscount = 1;

            sellShopRelayout.setVisibility(View.GONE);
            expend_relayout.setVisibility(View.GONE);

            noEdit_sell_shop_relayout.setVisibility(View.GONE);
            noEdit_address_relayout.setVisibility(View.GONE);
            noEdit_telephone_relayout.setVisibility(View.GONE);
            noEdit_link_man_relayout.setVisibility(View.GONE);

            sellShopEd.setText(URLDecoder.decode(orderInfo.getWholesaleName()));
            sellAddressEd.setText(URLDecoder.decode(orderInfo.getAddress()));
            telphoneEd.setText(URLDecoder.decode(orderInfo.getPhone()));
            linkManEd.setText(URLDecoder.decode(orderInfo.getUserName()));

            tv_area_m.setText(orderInfo.getProvince() + " " + orderInfo.getCity() + " " + orderInfo.getArea());
            province = orderInfo.getProvince();
            city = orderInfo.getCity();
            area = orderInfo.getArea();
            offlineSalemanId = orderInfo.getSellerId() + "";

        } else {
            isAutoInputIv.setImageResource(R.drawable.no_icon_03);
            isManual = 0;
            sellerTv.setText(URLDecoder.decode(orderInfo.getWholesaleName()));

            auto_sell_shop_relayout.setVisibility(View.GONE);
            auto_address_relayout.setVisibility(View.GONE);
            auto_telephone_relayout.setVisibility(View.GONE);
            auto_link_man_relayout.setVisibility(View.GONE);
            zkLinearLayout.setVisibility(View.GONE);
            isNeedDiscount = -1;

            sellShopRelayout.setVisibility(View.VISIBLE);
            expend_relayout.setVisibility(View.VISIBLE);

            noEdit_sell_shop.setText(URLDecoder.decode(orderInfo.getWholesaleName()));
            noEdit_sell_address.setText(URLDecoder.decode(orderInfo.getAddress()));
            noEdit_telephone.setText(orderInfo.getPhone());
            noEdit_link_man.setText(URLDecoder.decode(orderInfo.getUserName()));

            province = orderInfo.getProvince();
            city = orderInfo.getCity();
            area = orderInfo.getArea();
            tv_area.setText(orderInfo.getProvince() + " " + orderInfo.getCity() + " " + orderInfo.getArea());
        }

        // The stored payment and shipping codes must be decimal strings; a null or non-numeric
        // value makes parseInt throw.
        mPayType = Integer.parseInt(orderInfo.getPaymentType());
        tv_payWay.setText(orderInfo.getPaymentTypeStr());

        mSendType = Integer.parseInt(orderInfo.getSendType());
        tv_sendWay.setText(orderInfo.getSendTypeStr());

        // These server values are shown first, then replaced by the recomputation in
        // refreshAdapter at the end of this method.
        summaryTv.setText("¥" + orderInfo.getTotalPrice());
        summaryUpperTv.setText(orderInfo.getUpperPrice());
        businessDateTv.setText(orderInfo.getBusinessTime());

        remark.setText(URLDecoder.decode(orderInfo.getRemark()));
        zhekouTv.setText("整单折扣：" + orderInfo.getDiscount() + "%");

        // The field must point at the loaded items before setAssisConfigs, which iterates
        // orderItemList.
        orderItemList = orderInfo.getOrderItems();
        productItemAdapter.addList(orderInfo.getOrderItems());
        setAssisConfigs();
        orderItemList = orderInfo.getOrderItems();

        refreshAdapter();
    }

    //处理数据到adapter
    private void setAssisConfigs() {
        // Builds one AssistConfigs per item and shares that same instance as its base, last and
        // fuzhu config. The quantity is sumNum, multiplied by the unitConver of the config at
        // defaultIndex when the item has configs: sumNum 3 with a conversion of 12 gives 36. The
        // name is the item's own unit when it has one, otherwise the first config marked isBasic
        // 1.
        for (int i = 0; i < orderItemList.size(); i++) {
            //基本辅助属性
            AssistConfigs assistConfig = new AssistConfigs();

            orderItemList.get(i).setMyProductId(orderItemList.get(i).getMyProductId());
            // Stock is copied into partSumNum and spec into productSpec.
            orderItemList.get(i).setPartSumNum(orderItemList.get(i).getStock());
            orderItemList.get(i).setProductSpec(orderItemList.get(i).getSpec());

            int num = orderItemList.get(i).getSumNum();
            if (orderItemList.get(i).getAssistConfigs() != null && orderItemList.get(i).getAssistConfigs().size() > 0){
                num = orderItemList.get(i).getAssistConfigs().get(orderItemList.get(i).getDefaultIndex()).getUnitConver() * orderItemList.get(i).getSumNum();
            }
            assistConfig.setSumNum(num);

            //如果是自己录入的就不获取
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
            //匹配最后一次的单位
            orderItemList.get(i).setBaseAssistConfig(assistConfig);
            orderItemList.get(i).setLastAssistConfig(assistConfig);
            orderItemList.get(i).setFuzhuAssistConfig(assistConfig);
        }
    }

    /**
     * Two in-process broadcasts feed the list: "CommeditySelector" merges picked items through
     * addGoods, and "CommedityEdit" replaces the list with an edited one.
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

    /**
     * Both receivers registered in initReceiver are removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commedityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commedityEditReceiver);
    }


    /**
     * Applies a broadcast item selection the same way as result case 6.
     */
    public class CommedityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            @SuppressWarnings("unchecked")
            List<OrderItem> selectResult = (List<OrderItem>) intent.getSerializableExtra("orderItemList");

            addGoods(selectResult);
        }
    }

    /**
     * Replaces the working list with the edited one, closes the edit screen through the
     * application's activity manager and then refreshes the totals.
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
     * Asks for confirmation, then sends the delete request for orderId with handler as the reply
     * target.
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
                })
                .setPositiveButton("撤销", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.deleteDraftOrder(StockOrderActivity.this, loginuser, orderId, 0, handler);
                    }
                }).show();
    }


    /**
     * Every message carries the server reply under "result" in its data bundle, and it is parsed
     * once before the switch on msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            final JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                // Failure: the loading dialog is closed if one exists and the server's "result"
                // text is shown.
                case -1://保存失败
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(StockOrderActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                    break;
                // The parsed "orderInfo" replaces the shared object before fillData spreads it
                // over the form.
                case 1://订单详情
                    Log.e("订单详情", result);
                    orderInfo = jsonObject.getObject("orderInfo", OrderInfo.class);
                    fillData();
                    break;
                // "map" is keyed by productId as text. Items with no entry are left alone, items
                // whose entry has hasProduct false are removed and the rest are repriced.
                case 2://获取销售单位商品列表商品信息

                    @SuppressWarnings("unchecked")
                    Map<String, JSONObject> map = (Map<String, JSONObject>) JSON.parse(jsonObject.getString("map"));
                    for (Iterator<OrderItem> it = orderItemList.iterator(); it.hasNext(); ) {
                        OrderItem orderItem = it.next();
                        if (map.get("" + orderItem.getProductId()) != null) {
                            if (!map.get("" + orderItem.getProductId()).getBoolean("hasProduct")) {
                                it.remove();
                            } else {
                                // The new counterparty's price replaces the list price; the line is
                                // priced again at its discount and quantity.
                                orderItem.setBigPrice0(map.get("" + orderItem.getProductId()).getString("bigPrice0"));
                                // Example: bigPrice0 10.00 at discount 100 gives 10.00, and a base
                                // quantity of 4 gives 40.00.
                                orderItem.setBigPrice(new BigDecimal(orderItem.getBigPrice0()).multiply(new BigDecimal(orderItem.getDiscount())).divide(new BigDecimal(100)));
                                orderItem.setBigTotalPrice(orderItem.getBigPrice().multiply(new BigDecimal(orderItem.getBaseAssistConfig().getSumNum())));
                            }
                        }
                    }
                    refreshAdapter();
                    break;
                // Save reply. dialog was created by the save button that sent the request. On
                // failure only the dialog closes, and on success the screen moves on, after the
                // red-packet popup when isGiveMoney is present and not "0".
                case 666:
                    dialog.dismiss();

                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(StockOrderActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                        String groupId = jsonObject.getString("isGiveMoney");
                        String orderNumber = jsonObject.getString("orderNumber");
                        String wholesaleName = jsonObject.getString("wholesaleName");
                        if (groupId != null && !groupId.equals("0")) {//显示红包
                            RedPacketView redPacketView = new RedPacketView(StockOrderActivity.this, groupId, orderNumber, wholesaleName, jsonObject.getInteger("id"), new RedPacketView.OnRedPacketPopEven() {
                                @Override
                                public void onDismiss() {
                                    // This local orderId, the new server id, hides the field of
                                    // the same name.
                                    int orderId = jsonObject.getInteger("id");
                                    //跳转到
                                    Intent intent = new Intent(StockOrderActivity.this, SellListOrderDetailActivity.class);
                                    if(saveType == 0 ){ //采购单详情
                                        intent.putExtra("orderId", orderId);
                                        if(type == 0){
                                            intent.putExtra("name", "进货单详情");
                                        }else{
                                            intent.putExtra("name", "自由进货单详情");
                                        }
                                    } else {    //新建采购单草稿
                                        // A draft reopens this screen with isFromOrder true and no
                                        // isNewOrder, so the saved draft is loaded for further
                                        // editing.
                                        intent = new Intent(StockOrderActivity.this, StockOrderActivity.class);
                                        intent.putExtra("isFromOrder", true);
                                        intent.putExtra("orderId",orderId);
                                    }
                                    startActivity(intent);
                                    //退出当前页面
                                    finish();
                                }
                            });
                            redPacketView.showAtLocation(summaryTv, Gravity.CENTER, 0, 0);
                        } else {
                            // Same navigation as the popup's dismiss path, run at once because no
                            // popup is shown.
                            int orderId = jsonObject.getInteger("id");
                            //跳转到
                            Intent intent = new Intent(StockOrderActivity.this, SellListOrderDetailActivity.class);
                            if(saveType == 0 ){ //采购单详情
                                intent.putExtra("orderId", orderId);
                                if(type == 0){
                                    intent.putExtra("name", "进货单详情");
                                }else{
                                    intent.putExtra("name", "自由进货单详情");
                                }
                            } else {    //新建采购单草稿
                                intent = new Intent(StockOrderActivity.this, StockOrderActivity.class);
                                intent.putExtra("isFromOrder", true);
                                intent.putExtra("orderId",orderId);
                            }
                            startActivity(intent);
                            //退出当前页面
                            finish();
                        }
                    }
                    break;
                // Shows the server's "info" text and closes the screen.
                case 7:
                    Toast.makeText(StockOrderActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Like case 2, items the seller does not carry are removed, but nothing is
                // repriced. The customer list then opens again, and its choice returns in result
                // case 2.
                case 11:
                    @SuppressWarnings("unchecked")
                    Map<String, JSONObject> map2 = (Map<String, JSONObject>) JSON.parse(jsonObject.getString("map"));
                    for (Iterator<OrderItem> it = orderItemList.iterator(); it.hasNext(); ) {
                        OrderItem orderItem = it.next();
                        if (map2.get("" + orderItem.getProductId()) != null) {
                            if (!map2.get("" + orderItem.getProductId()).getBoolean("hasProduct")) {
                                it.remove();
                            }
                        }
                    }
                    refreshAdapter();

                    Intent intent = new Intent(StockOrderActivity.this, OrderCustomerSelectActivity.class);
                    intent.putExtra("userId", sellerId);
                    startActivityForResult(intent, 2);
                    break;
            }
        }
    };
}
