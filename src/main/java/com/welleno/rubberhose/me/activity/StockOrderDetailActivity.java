/*
 * Shows one order in detail and drives its state changes from a three-button bottom bar. The
 * intent's title string decides which detail request is made: type 1 for the sales and return
 * titles, 0 for the others. It also decides which controls fillData shows for each numeric order
 * state. The reply reaches the Handler as message 1, where initOrderInfo prepares the items before
 * fillData fills the views and refreshAdapter recomputes count and total from those items. Button
 * taps open confirmation dialogs whose NetworkUtils calls are handed the same Handler, which
 * updates orderInfo's state locally and redraws through fillData. Warehouse picks return through
 * onActivityResult into storeId or sellerStoreId.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.base.BaseSubscriber;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.OrderInfo;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.MyStoreSelectListActivity;
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.welleno.rubberhose.order.adapter.ProductItem1Adapter;
import com.welleno.rubberhose.printer.activity.PrinterActivity;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Trans2RMB;
import com.welleno.rubberhose.view.MyAlertDialog;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.math.NumberUtils;

/**
 * orderInfo stays null until the first detail reply is handled, and most click listeners and
 * onActivityResult read it directly, so they rely on that reply having arrived.
 */
public class StockOrderDetailActivity extends BaseActivity {


    //1
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_inputLinkPerson;
    private TextView tv_inputUnit;

    //2
    private RecyclerView recyclerView;
    private ProductItem1Adapter adapter;
    private List<OrderItem> orderItemList = new ArrayList<>();
    private RelativeLayout rl_zhekou;
    private RelativeLayout rl_repertory;

    //3
    private TextView tv_orderState;
    private TextView tv_orderNum;
    private TextView tv_commodityNum;
    private TextView tv_totalPrice;
    private TextView tv_createTime;
    private TextView tv_orderTime;
    private TextView tv_remark;
    private TextView tv_totalPriceUpeer;
    private TextView tv_zhekou;

    //4
    private TextView tv_repertory;
    private EditText et_companyAddress;
    private EditText et_phone;
    private EditText et_chuanzhen;
    private EditText et_linkPerson;
    private TextView tv_companyAddress;
    private TextView tv_sallPhone;
    private TextView tv_sallChuanzhen;
    private TextView tv_sallLinkPerson;

    //全局变量
    private TextView tv_title;
    /**
     * Read from the "orderId" extra, -1 if absent; every detail, delete, confirm and receive
     * request uses it.
     */
    private int orderId;
    private OrderInfo orderInfo;
    private Integer sellerId = 0;
    /**
     * Inbound warehouse id, where -1 means none is chosen; confirm and receive refuse to go on
     * while it is -1. It is set from the loaded order (except at state 4) or from a picker reply.
     */
    private int storeId = -1;
    private String titleName;
    /**
     * Whole-order discount as text, parsed with Integer.valueOf in createOrderInfo. It keeps its
     * initial "100" because zhekouDialog reads its input into a local of the same name.
     */
    private String zhekou = "100";
    private int orderCategory = 0;
    /**
     * Used by fillData to print the order's create time.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Compared in fillData with "报表的进货单详情"; when equal, a completed order under the first purchase
     * title shows no bottom bar.
     */
    private String tttype;
    private String salesmanUserId = "";
    /**
     * Outbound warehouse id; null makes createOrderInfo refuse. fillData copies it from the order,
     * and a resultCode 3 reply replaces it for non-purchase titles.
     */
    private Integer sellerStoreId;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_btn1;
    private RelativeLayout rl_btn2;
    private RelativeLayout rl_btn3;
    private TextView tv_btn1;
    private TextView tv_btn2;
    private TextView tv_btn3;
    private TextView tv_jinhuoTitle;
    private TextView tv_jinhuoRepertory;
    private RelativeLayout rl_jinhuoRepertory;
    private LinearLayout ll_4;
    private RelativeLayout rl_print;
    private RelativeLayout rl_newOrder;
    private ImageView iv_repertoryMore;
    private ImageView iv_repertoryMore2;
    private TextView tv_jinhuo_name;
    private TextView tv_payWay;
    private TextView tv_sendWay;
    private TextView tv_maker;
    private RelativeLayout rl_payWay;
    private RelativeLayout rl_sendWay;
    private RelativeLayout rl_maker;
    /**
     * When true, fillData hides rl_btn3 on every redraw.
     */
    private boolean isFromStockChange;
    private TextView tv_buyerArea;
    private TextView tv_sellerArea;
    //省市区
    private String sellerProvince = "";
    private String sellerCity = "";
    private String sellerArea = "";
    private String province = "";
    private String city = "";
    private String area = "";

    @Override
    protected void findViewByIDS() {
        titleName = getIntent().getStringExtra("name"); //标题名称
        tttype = getIntent().getStringExtra("tttype");
        isFromStockChange = getIntent().getBooleanExtra("isFromStockChange", false);

        tv_repertory = findViewsById(R.id.saller_order_detail_4_tv_repertory);//出货仓库
        tv_zhekou = findViewsById(R.id.tv_zhekou);//折扣
        rl_zhekou = findViewsById(R.id.saller_order_detail_2_rl_zhekou);
        rl_repertory = findViewsById(R.id.saller_order_detail_4_rl_repertory);
        et_companyAddress = findViewsById(R.id.saller_order_detail_4_et_company_address);
        et_phone = findViewsById(R.id.saller_order_detail_4_et_phone);
        et_chuanzhen = findViewsById(R.id.saller_order_detail_4_et_cz);
        et_linkPerson = findViewsById(R.id.saller_order_detail_4_et_linkPerson);
        tv_title = findViewsById(R.id.top_tv_title);
        orderId = getIntent().getIntExtra("orderId", -1);
        tv_inputUnit = findViewsById(R.id.saller_order_detail_1_tv_inputStore);
        tv_address = findViewsById(R.id.saller_order_detail_1_tv_address);
        tv_phone = findViewsById(R.id.saller_order_detail_1_tv_phone);
        tv_inputLinkPerson = findViewsById(R.id.saller_order_detail_1_tv_linkperson);
        tv_orderState = findViewsById(R.id.saller_order_detail_3_tv_dj_state);
        tv_orderNum = findViewsById(R.id.saller_order_detail_3_tv_dj_hao);
        tv_commodityNum = findViewsById(R.id.saller_order_detail_3_tv_dj_num);
        tv_totalPrice = findViewsById(R.id.saller_order_detail_3_tv_dj_heji);
        tv_totalPriceUpeer = findViewsById(R.id.saller_order_detail_3_tv_dj_hjdx);
        tv_orderTime = findViewsById(R.id.saller_order_detail_3_tv_dj_ywrq);
        tv_createTime = findViewsById(R.id.saller_order_detail_3_tv_dj_createtime);
        tv_remark = findViewsById(R.id.saller_order_detail_3_tv_dj_remark);
        tv_companyAddress = findViewsById(R.id.saller_order_detail_4_tv_company_address);
        tv_sallPhone = findViewsById(R.id.saller_order_detail_4_tv_phone);
        tv_sallChuanzhen = findViewsById(R.id.saller_order_detail_4_tv_cz);
        tv_sallLinkPerson = findViewsById(R.id.saller_order_detail_4_tv_linkperson);
        ll_bottom = findViewsById(R.id.sallser_list_order_ll_bottom);
        rl_btn1 = findViewsById(R.id.saller_list_order_rl_1);
        rl_btn2 = findViewsById(R.id.saller_list_order_rl_2);
        rl_btn3 = findViewsById(R.id.saller_list_order_rl_3);
        tv_btn1 = findViewsById(R.id.saller_list_order_tv_1);
        tv_btn2 = findViewsById(R.id.saller_list_order_tv_2);
        tv_btn3 = findViewsById(R.id.saller_list_order_tv_3);
        //初始化适配器
        recyclerView = findViewsById(R.id.saller_order_detail_2_lv);
        // The adapter gets its rows later through addList from fillData, refreshAdapter and
        // onActivityResult.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new ProductItem1Adapter(this, 100);
        adapter.setIsDiscount(-1);
        recyclerView.setAdapter(adapter);

        tv_title.setText(titleName);

        tv_jinhuoTitle = findViewsById(R.id.order_detail_tv_jinhuoTitle);
        tv_jinhuo_name = findViewsById(R.id.tv_jinhuo_name);
        rl_jinhuoRepertory = findViewsById(R.id.saller_order_detail_3_rl_repertory);
        tv_jinhuoRepertory = findViewsById(R.id.saller_order_detail_3_tv_repertory);
        ll_4 = findViewsById(R.id.order_detail_ll_4);
        rl_print = findViewsById(R.id.order_detail_rl_print);
        iv_repertoryMore = findViewsById(R.id.repertoryIv_more);
        iv_repertoryMore2 = findViewsById(R.id.repertoryIv_more2);
        rl_newOrder = findViewsById(R.id.order_detail_rl_copy);
        tv_payWay = findViewsById(R.id.saller_order_detail_3_tv_dj_fkfs);
        tv_sendWay = findViewsById(R.id.saller_order_detail_3_tv_dj_fhfs);
        tv_maker = findViewsById(R.id.saller_order_detail_3_tv_dj_zdr);
        rl_payWay = findViewsById(R.id.saller_order_detail_3_rl_dj_fkfs);
        rl_sendWay = findViewsById(R.id.saller_order_detail_3_rl_dj_fhfs);
        rl_maker = findViewsById(R.id.saller_order_detail_3_rl_dj_zdr);
        tv_buyerArea = findViewsById(R.id.saller_order_detail_1_tv_area);
        tv_sellerArea = findViewsById(R.id.saller_order_detail_4_tv_company_area);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saller_list_order_detail);

        // The three titles here fetch the detail with type 1, every other title with type 0;
        // rl_btn1's reload repeats this same rule.
        if (titleName.equals("销售单详情") || titleName.equals("自由销售单详情") || titleName.equals("退货单详情")) {
            getOrderInfo(orderId, 1);
        } else {
            getOrderInfo(orderId, 0);
        }
        bindEven();
    }

    /**
     * Attaches all click listeners; none of them loads data on its own.
     */
    private void bindEven() {
        rl_newOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens StockOrderActivity as a new order based on this one, identified only by
                // orderId and the two flags.
                Intent intent1 = new Intent(StockOrderDetailActivity.this, StockOrderActivity.class);
                intent1.putExtra("isFromOrder", true);
                intent1.putExtra("isNewOrder", true);
                intent1.putExtra("orderId", orderId);
                startActivity(intent1);
            }
        });
        rl_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole loaded orderInfo to PrinterActivity as a Serializable with
                // OrderType 0. Request code 9 matches neither requestCode branch, so only the
                // resultCode switch can act on its reply.
                Intent intent = new Intent(StockOrderDetailActivity.this, PrinterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderDetailInfo", orderInfo);
                intent.putExtras(bundle);
                intent.putExtra("OrderType", 0);
                startActivityForResult(intent, 9);
            }
        });
        rl_jinhuoRepertory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two purchase titles at state 4 open the picker, preselecting the
                // current storeId. A resultCode 3 reply then sets storeId, which
                // receiveOrderDialog requires.
                if (titleName.equals("进货单详情") || titleName.equals("自由进货单详情")) {
                    if (orderInfo.getState() == 4) {
                        Intent intent = new Intent(StockOrderDetailActivity.this, MyStoreSelectListActivity.class);
                        intent.putExtra("selectId", storeId);
                        startActivityForResult(intent, 3);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rl_zhekou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhekouDialog();
            }
        });
        rl_repertory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待确认的订单才能选择仓库
                if (orderInfo.getState() == 1) {
                    Intent intent = new Intent(StockOrderDetailActivity.this, MyStoreSelectListActivity.class);
                    intent.putExtra("selectId", sellerStoreId);
                    startActivityForResult(intent, 3);
                }
            }
        });
        // rl_btn1 sends the same withdraw request whatever its label: fillData labels it "取消订单" at
        // state 4 and "提交" at state 6. On success it reloads the detail by orderInfo's id, so the
        // screen redraws from the server's state.
        rl_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //撤销草稿接口
                RetrofitUtils.Factory(RetrofitUtils.apiService().withdraw_draft_order(loginuser.getId() + "", loginuser.getToken(), orderInfo.getId() + ""))
                        .subscribe(new BaseSubscriber<BaseResponse>() {
                            @Override
                            public void onCall(BaseResponse baseResponse) {
                                ToastUtils.shortToast(StockOrderDetailActivity.this, "取消成功");
                                // Example: title "退货单详情" reloads with type 1, title "进货单详情" with
                                // type 0.
                                getOrderInfo(orderInfo.getId(), (titleName.equals("销售单详情") || titleName.equals("自由销售单详情") || titleName.equals("退货单详情")) ? 1 : 0);
                            }
                        });
            }
        });
        rl_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rl_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch on title, then on numeric state. The two purchase titles behave the
                // same: -1 or 5 deletes with orderType 0, 2 confirms once an inbound warehouse is
                // set, and 4 confirms receipt. The return title only deletes, at state 5, with
                // orderType 2. Any other pairing does nothing, including the "关闭" label fillData
                // sets at state 6.
                switch (titleName) {
                    case "进货单详情":
                        switch (orderInfo.getState()) {
                            case -1://调 删除接口
                            case 5:
                                deleteOrderDialog(0);
                                break;
                            case 2:
                                // At state 2, storeId is whatever fillData copied from the order,
                                // since the picker only opens at state 4. A value of -1 blocks the
                                // confirm with a toast.
                                if (storeId == -1)
                                    ToastUtils.shortToast(StockOrderDetailActivity.this, "请先选择入货仓库");
                                else
                                    confirmOrderDialog();
                                break;
                            case 4://待收货 调 收货接口
                                receiveOrderDialog();
                                break;
                        }
                        break;
                    case "自由进货单详情":
                        switch (orderInfo.getState()) {
                            case -1://调 删除接口
                            case 5:
                                deleteOrderDialog(0);
                                break;
                            case 2:
                                if (storeId == -1)
                                    ToastUtils.shortToast(StockOrderDetailActivity.this, "请先选择入货仓库");
                                else
                                    confirmOrderDialog();
                                break;
                            case 4://待收货 调 收货接口
                                receiveOrderDialog();
                                break;
                        }
                        break;
                    case "退货单详情":
                        switch (orderInfo.getState()) {
                            case 5://调 删除接口
                                deleteOrderDialog(2);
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

        // Two independent dispatches run, first on resultCode and then on requestCode, so one
        // reply can hit both. resultCode 3 is a warehouse pick: purchase titles keep it as the
        // inbound storeId, others as the outbound sellerStoreId. The URL-encoded name is decoded
        // for display.
        switch (resultCode) {
            case 3:
                if (titleName.equals("进货单详情") || titleName.equals("自由进货单详情")) {
                    storeId = data.getIntExtra("sellerStoreId", -1);
                    tv_jinhuoRepertory.setText(URLDecoder.decode(data.getStringExtra("sellerStoreName")));
                } else {
                    sellerStoreId = data.getIntExtra("sellerStoreId", -1);
                    tv_repertory.setText(URLDecoder.decode(data.getStringExtra("sellerStoreName")));
                }
                break;
            // 7 and 8 both replace the whole item list with the returned one and recompute count
            // and total through refreshAdapter. orderItemList is reassigned, but
            // orderInfo.setOrderItems is not called here.
            case 7:
                orderItemList = (List<OrderItem>) data.getSerializableExtra("list");
                refreshAdapter();
                break;
            case 8:
                orderItemList = (List<OrderItem>) data.getSerializableExtra("list");
                refreshAdapter();
                break;
        }

        // requestCode 1 reads the "storeId" and "name" extras, not the picker's
        // "sellerStoreId"/"sellerStoreName", and writes the name into tv_repertory.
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

    /**
     * 判断单据信息是否填写完整
     *
     * @return
     */
    public boolean createOrderInfo() {
        // Checks run in order and stop at the first failure, each with a toast and a false result.
        // Only when both pass is orderInfo overwritten from the views and fields and true
        // returned.
        boolean flage = false;
        if (orderItemList.size() == 0) {
            Toast.makeText(this, "请至少选择一种商品再进行结算", Toast.LENGTH_SHORT).show();
        } else if (sellerStoreId == null) {
            Toast.makeText(this, "出货仓库不能为空", Toast.LENGTH_SHORT).show();
        } else {

            orderInfo.setSellerStoreId(sellerStoreId);//出货仓库
            // With zhekou at its initial "100", this sets a discount of 100.
            orderInfo.setDiscount(Integer.valueOf(zhekou));//整单折扣
            // tv_totalPrice holds "¥" plus the amount, so substring(1) drops the sign. Example:
            // "¥15.755" gives 15.755, then 15.75 with ROUND_HALF_DOWN, where a tie rounds toward
            // zero. If refreshAdapter wrote "0.00", the substring is ".00", which BigDecimal
            // parses as 0.00.
            if (StringUtils.isNotEmpty(tv_totalPrice.getText().toString()) && !tv_totalPrice.getText().toString().equals("待报价")) {
                BigDecimal bb = new BigDecimal(tv_totalPrice.getText().toString().substring(1, tv_totalPrice.getText().toString().length()));
                orderInfo.setTotalPrice("" + bb.setScale(2, BigDecimal.ROUND_HALF_DOWN));
            } else
                orderInfo.setTotalPrice("0");
            orderInfo.setUpperPrice(tv_totalPriceUpeer.getText().toString());
            // tv_commodityNum reads "x" plus the count, so dropping the first character turns
            // "x12" into 12. When the text is empty, sumNum keeps its previous value.
            if (StringUtils.isNotEmpty(tv_commodityNum.getText().toString())) {
                orderInfo.setSumNum(Integer.valueOf(tv_commodityNum.getText().toString().substring(1, tv_commodityNum.getText().toString().length())));
            }
            // Seller contact comes from the edit fields that fillData hides, so it is whatever
            // text they still hold.
            orderInfo.setSellerAddress(et_companyAddress.getText().toString());
            orderInfo.setSellerPhone(et_phone.getText().toString());
            orderInfo.setSellerFax(et_chuanzhen.getText().toString());
            orderInfo.setSellerUserName(et_linkPerson.getText().toString());
            orderInfo.setOrderItems(orderItemList);
            flage = true;
        }
        return flage;

    }

    /**
     * 刷新适配器
     */
    public void refreshAdapter() {
        // Redraws the list, then recomputes count and total from orderItemList alone. This
        // overwrites what fillData set from the order's own totals.
        adapter.addList(orderItemList);

        int count = 0;
        BigDecimal allPrice = new BigDecimal(0);
        boolean isPriceNoSure = false;
        // Count sums each baseAssistConfig's sumNum and total sums getBigTotalPrice, skipping
        // nulls. An item whose getBigPrice prints exactly "0.00" marks the total as not yet
        // quoted. Example: totals 10.50 and 5.25 with nonzero prices give "¥15.75".
        for (OrderItem orderItem : orderItemList) {
            if (orderItem.getBaseAssistConfig().getSumNum() != null)
                count += orderItem.getBaseAssistConfig().getSumNum();
            if (orderItem.getBigTotalPrice() != null)
                allPrice = allPrice.add(orderItem.getBigTotalPrice());
            if (orderItem.getBigPrice().toString().equals("0.00")) {
                isPriceNoSure = true;
            }
        }

        tv_commodityNum.setText("x" + count);

        // The check compares strings, so scale matters. A sum of 2-place zeros prints "0.00" and
        // shows "待报价". An empty list leaves allPrice as new BigDecimal(0), which prints "0", so it
        // takes the priced branch and shows "¥0".
        if (!isPriceNoSure && !allPrice.toString().equals("0.00")) {
            tv_totalPrice.setText("¥" + allPrice.toString());
            Trans2RMB t2r = new Trans2RMB("" + allPrice);
            // The uppercase amount comes from Trans2RMB's chain over the numeric string; an empty
            // result leaves the previous uppercase text in place.
            String s = t2r.cleanZero(t2r.splitNum(t2r.roundString(t2r.getNum())));
            if (!StringUtils.isEmpty(s)) {
                tv_totalPriceUpeer.setText(s);
            }
        } else {
            // In the unquoted case tv_totalPrice gets "0.00" without the "¥" sign.
            tv_totalPriceUpeer.setText("待报价");
            tv_totalPrice.setText("0.00");
        }

    }

    /**
     * The default Handler constructor binds to the creating thread's looper; the handler is
     * created with the activity, so messages run on the main thread, where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message is parsed as JSON before the switch, so each sender must put a
            // "result" string in its data bundle; only cases 1 and 666 read the parsed object.
            String result = msg.getData().getString("result");
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                // initOrderInfo must run before fillData, because fillData ends in refreshAdapter,
                // which reads each item's baseAssistConfig that initOrderInfo creates.
                case 1:
                    Log.e("订单详情", result);
                    orderInfo = jsonObject.getObject("orderInfo", OrderInfo.class);
                    initOrderInfo();
                    fillData();
                    break;
                case 2:
                    ToastUtils.shortToast(StockOrderDetailActivity.this, "删除订单成功");
                    // Sends an empty broadcast with this action and returns result code 418 to the
                    // caller before closing.
                    Intent i = new Intent("com.welleno.rubber");
                    sendBroadcast(i);
                    setResult(418);
                    finish();
                    break;
                // Cases 3, 5 and 6 don't reload; they change state and stateStr on the local
                // orderInfo and call fillData to redraw. Case 3 hides the bar, but for the two
                // purchase titles fillData's state-4 branch shows it again with "取消订单" and "确认收货".
                case 3:
                    orderInfo.setState(4);//待收货
                    ll_bottom.setVisibility(View.GONE);
                    orderInfo.setStateStr("待收货");
                    tv_orderState.setText(orderInfo.getStateStr());
                    fillData();
                    break;
                // Under the first purchase title, fillData's state 3 hides the bar and shows ll_4.
                // tv_jinhuoRepertory hidden here is never made visible again by fillData, which
                // only sets its text.
                case 5:
                    ToastUtils.shortToast(StockOrderDetailActivity.this, "确认进货单成功");
                    orderInfo.setStateStr("待发货");
                    tv_jinhuoRepertory.setVisibility(View.GONE);
                    orderInfo.setState(3);//待发货
                    fillData();
                    break;
                case 6:
                    ToastUtils.shortToast(StockOrderDetailActivity.this, "确认收货成功");
                    orderInfo.setStateStr("已完成");
                    tv_orderState.setText(orderInfo.getStateStr());
                    tv_jinhuoRepertory.setVisibility(View.GONE);
                    orderInfo.setState(5);//已完成
                    fillData();
                    break;
                case 7:
                    ToastUtils.shortToast(StockOrderDetailActivity.this, "订单已关闭");
                    finish();
                    break;
                // Shows the server's "info" text; when "success" is false the screen stays open.
                case 666:
                    dialog.dismiss();
                    Toast.makeText(StockOrderDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getBoolean("success")) {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * 获取订单详情
     *
     * @param orderId
     */
    private void getOrderInfo(int orderId, int type) {
        // handler and the code 1 that handler's detail case handles are passed along with the
        // type.
        NetworkUtils.getOrderDetail(this, loginuser, orderId, type, handler, 1);
    }


    /**
     * 填充数据
     */
    private void fillData() {
        // Pay, send and maker rows are shown only for states 3, 4, 5 and -1. Nothing here hides
        // them for other states, so once shown they stay visible across later redraws.
        if (orderInfo.getState() == 3 || orderInfo.getState() == 4 || orderInfo.getState() == 5 || orderInfo.getState() == -1) {
            tv_sendWay.setText(orderInfo.getSendTypeStr());
            tv_payWay.setText(orderInfo.getPaymentTypeStr());
            tv_maker.setText(orderInfo.getCreateUserName());
            rl_sendWay.setVisibility(View.VISIBLE);
            rl_payWay.setVisibility(View.VISIBLE);
            rl_maker.setVisibility(View.VISIBLE);
        }
        //地址信息
        province = orderInfo.getProvince();
        city = orderInfo.getCity();
        area = orderInfo.getArea();
        sellerProvince = StringUtils.isEmpty(orderInfo.getSellerProvince()) ? "" : orderInfo.getSellerProvince();
        sellerCity = StringUtils.isEmpty(orderInfo.getSellerCity()) ? "" : orderInfo.getSellerCity();
        sellerArea = StringUtils.isEmpty(orderInfo.getSellerArea()) ? "" : orderInfo.getSellerArea();

        // Seller area joins province, city and area with single spaces after turning empty parts
        // into "", so missing parts leave extra spaces: only a province "P" gives "P  ".
        tv_sellerArea.setText((StringUtils.isEmpty(orderInfo.getSellerProvince()) ? "" : orderInfo.getSellerProvince()) +
                " " + (StringUtils.isEmpty(orderInfo.getSellerCity()) ? "" : orderInfo.getSellerCity()) +
                " " + (StringUtils.isEmpty(orderInfo.getSellerArea()) ? "" : orderInfo.getSellerArea()));

        // Buyer parts are joined as returned, without the empty check the seller line uses.
        tv_buyerArea.setText(orderInfo.getProvince() + " " + orderInfo.getCity() + " " + orderInfo.getArea());

        adapter.addList(orderInfo.getOrderItems());
        // Server text fields arrive URL-encoded; the one-argument URLDecoder.decode used
        // throughout decodes them with the platform default charset.
        tv_inputUnit.setText(URLDecoder.decode(orderInfo.getWholesaleName()));
        adapter.setState(orderInfo.getState());
        adapter.setJinhuo(true);
        tv_address.setText(URLDecoder.decode(orderInfo.getAddress()));
        tv_phone.setText(URLDecoder.decode(orderInfo.getPhone()));
        tv_inputLinkPerson.setText(URLDecoder.decode(orderInfo.getUserName()));
        //4
        rl_zhekou.setVisibility(View.GONE);

        et_companyAddress.setVisibility(View.GONE);
        et_phone.setVisibility(View.GONE);
        et_linkPerson.setVisibility(View.GONE);
        et_chuanzhen.setVisibility(View.GONE);
        tv_companyAddress.setText(URLDecoder.decode(orderInfo.getSellerAddress()));
        tv_sallPhone.setText(URLDecoder.decode(orderInfo.getSellerPhone()));
        tv_sallChuanzhen.setText(URLDecoder.decode(orderInfo.getSellerFax()));
        tv_sallLinkPerson.setText(URLDecoder.decode(orderInfo.getSellerUserName()));
        tv_repertory.setText(URLDecoder.decode(orderInfo.getSellerStoreName()));
        // sellerStoreId is always replaced from the order, dropping any earlier pick. storeId is
        // kept at state 4, so an inbound warehouse picked while awaiting receipt survives a
        // redraw. Example: a first load at state 4 leaves storeId at -1, and receipt is refused
        // until a warehouse is picked.
        sellerStoreId = orderInfo.getSellerStoreId();
        if (orderInfo.getState() != 4)
            storeId = orderInfo.getStoreId();
        //3
        tv_orderState.setText(orderInfo.getStateStr());
        tv_orderNum.setText("" + orderInfo.getOrderNumber());
        tv_commodityNum.setText("x" + orderInfo.getSumNum());//总商品数目
        tv_totalPrice.setText("¥" + orderInfo.getTotalPrice());//合计
        tv_totalPriceUpeer.setText("" + orderInfo.getUpperPrice());
        tv_orderTime.setText(orderInfo.getBusinessTime());
        tv_createTime.setText(format.format(orderInfo.getCreatetime()));
        if (StringUtils.isEmpty(orderInfo.getRemark())) {
            tv_remark.setText("--");
        } else {
            tv_remark.setText(URLDecoder.decode(orderInfo.getRemark()));
        }
        // No branch below sets rl_btn3's visibility, so once hidden it stays hidden.
        if (isFromStockChange) {
            rl_btn3.setVisibility(View.GONE);
        }
        refreshAdapter();//商品数量与金额计算
        // Per-title layout by state. Each branch sets only some views, so visibility left by an
        // earlier redraw carries over: rl_btn1 hidden at state 2 comes back only through a branch
        // that sets it VISIBLE, such as state 4. Titles not listed, such as the sales titles, get
        // no state-specific layout.
        switch (titleName) {
            case "进货单详情":
                iv_repertoryMore.setVisibility(View.GONE);
                iv_repertoryMore2.setVisibility(View.GONE);
                tv_jinhuoTitle.setText("进货单位信息");
                tv_jinhuo_name.setText("进货单位:");
                rl_repertory.setVisibility(View.GONE);
                rl_jinhuoRepertory.setVisibility(View.VISIBLE);
                tv_jinhuoRepertory.setText(URLDecoder.decode(orderInfo.getStoreName()));
                switch (orderInfo.getState()) {
                    case 8:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case -1:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("删除");
                        break;
                    // State 6 relabels all three buttons but leaves their visibility as it was;
                    // rl_btn3's listener has no case for 6.
                    case 6:
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_btn1.setText("提交");
                        tv_btn2.setText("编辑");
                        tv_btn3.setText("关闭");
                        break;
                    case 1:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    // The arrow is shown, but the warehouse row's tap only reacts at state 4;
                    // confirming here uses storeId copied from the order.
                    case 2:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("确认");
                        tv_jinhuoRepertory.setText(URLDecoder.decode(orderInfo.getStoreName()));
                        rl_jinhuoRepertory.setVisibility(View.VISIBLE);
                        iv_repertoryMore.setVisibility(View.VISIBLE);
                        break;
                    case 3://待发货
                        ll_bottom.setVisibility(View.GONE);
                        ll_4.setVisibility(View.VISIBLE);
                        break;
                    // The picker row is now tappable and fillData does not overwrite storeId, so
                    // the user's pick is what receiveOrderDialog sends.
                    case 4://待收货
                        rl_repertory.setVisibility(View.VISIBLE);
                        iv_repertoryMore.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.VISIBLE);
                        tv_btn1.setText("取消订单");
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("确认收货");
                        break;
                    case 5://已完成
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("删除");
                        // The report variant shows a completed order with no action buttons.
                        if ("报表的进货单详情".equals(tttype)) {
                            ll_bottom.setVisibility(View.GONE);
                        }
                        break;
                    case 7:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                }
                break;
            // Unlike the first purchase title, this branch leaves iv_repertoryMore2 and
            // tv_jinhuo_name untouched, has no -1 case, hides ll_4 at state 1 and does not show it
            // at state 3.
            case "自由进货单详情":
                tv_jinhuoRepertory.setText(URLDecoder.decode(orderInfo.getStoreName()));
                iv_repertoryMore.setVisibility(View.GONE);
                rl_repertory.setVisibility(View.GONE);
                tv_jinhuoTitle.setText("进货单位信息");
                rl_jinhuoRepertory.setVisibility(View.VISIBLE);
                switch (orderInfo.getState()) {
                    case 8:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 6:
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_btn1.setText("提交");
                        tv_btn2.setText("编辑");
                        tv_btn3.setText("关闭");
                        break;
                    case 1:
                        ll_4.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 2:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("确认");
                        tv_jinhuoRepertory.setText(URLDecoder.decode(orderInfo.getStoreName()));
                        rl_jinhuoRepertory.setVisibility(View.VISIBLE);
                        iv_repertoryMore.setVisibility(View.VISIBLE);
                        break;
                    case 3://待发货
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 4://待收货
                        rl_repertory.setVisibility(View.VISIBLE);
                        iv_repertoryMore.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.VISIBLE);
                        tv_btn1.setText("取消订单");
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("确认收货");
                        break;
                    case 5://已完成
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("删除");
                        break;
                    case 7:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                }
                break;
            // This branch only relabels the third button; rl_btn3's listener handles only state 5
            // for this title.
            case "退货单详情":
                tv_jinhuoTitle.setText("进货单位信息");
                switch (orderInfo.getState()) {
                    case 6:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 2:
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case 1:
                        ll_bottom.setVisibility(View.VISIBLE);
                        rl_btn1.setVisibility(View.GONE);
                        rl_btn2.setVisibility(View.GONE);
                        tv_btn3.setText("提交编辑");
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

    /**
     * 折扣对话框
     */
    private void zhekouDialog() {
        // Empty input closes the dialog with no change and no message. fillData hides the row that
        // opens this dialog on every call.
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog
                .builder()
                .setTitle("整单折扣%")
                .setEditText("")
                .setEditTextHint("请输入折扣（0-100）")
                .setNegativeButton("取消",
                        new View.OnClickListener() {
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
                            // Bounds are inclusive: "0" and "100" pass, while "101" shows the
                            // range toast.
                            if (num >= 0 && num <= 100) {
                                tv_zhekou.setText("整单折扣" + num + "%");
                                // The discount is written onto orderItemList's items and the list is
                                // redrawn; the displayed totals are not recomputed here.
                                for (int i = 0; i < orderItemList.size(); i++) {
                                    orderItemList.get(i).setDiscount(num);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.shortToast(StockOrderDetailActivity.this, "折扣请设置在0-100之间");
                            }
                        }
                    }
                }).show();
    }

    /**
     * 删除订单对话框
     */
    private void deleteOrderDialog(final int orderType) {
        // orderType is passed through unchanged: 0 from the purchase titles, 2 from the return
        // title. handler is passed so the reply is processed there.
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog
                .builder()
                .setTitle("提示")
                .setMsg("确定要删除订单吗？")
                .setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.deleteOrder(StockOrderDetailActivity.this, loginuser, orderId, orderType, handler);
                    }
                }).show();
    }

    /**
     * 确认订单对话框
     */
    private void confirmOrderDialog() {
        // Sends storeId as the inbound warehouse; the caller has already refused -1, and nothing
        // is re-checked once the dialog is open.
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog
                .builder()
                .setTitle("提示")
                .setMsg("是否确认此操作？").setNegativeButton("取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkUtils.confirmOrder(StockOrderDetailActivity.this, loginuser, orderId, storeId, handler);
                    }
                }).show();
    }

    /**
     * 收货对话框
     */
    private void receiveOrderDialog() {
        // Unlike confirmOrderDialog, the -1 check happens here, when "确定" is tapped, and storeId
        // is sent as a string.
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog
                .builder()
                .setTitle("提示")
                .setMsg("是否确认收货？").setNegativeButton("取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (storeId == -1) {
                            ToastUtils.shortToast(StockOrderDetailActivity.this, "请先选择入库仓库");
                            return;
                        }
                        NetworkUtils.confirmReceiveOrder(StockOrderDetailActivity.this, loginuser, orderId, storeId + "", handler);
                    }
                }).show();
    }

    /**
     * 处理从服务器接回来的数据
     */
    public void initOrderInfo() {
        // Copies id into orderId and adopts the server's item list as orderItemList, so later
        // edits to orderItemList's items also change orderInfo's items.
        orderInfo.setOrderId(orderInfo.getId());
        orderItemList = orderInfo.getOrderItems();
        for (int i = 0; i < orderItemList.size(); i++) {
            // Each item gets one AssistConfigs holding its sumNum and its unit as the name. That
            // same instance is set as base, last and fuzhu config, so a change through any of the
            // three shows in all; refreshAdapter counts from the base config's sumNum.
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

}
