/*
 * Shows a paged product list that the user searches, filters or scans to pick quantities for an
 * order, and sends the picked items back. Every query goes through ProductHttpUtils.getProductList
 * with the handler and what code 666, and the handler rebuilds or extends orderItemList for the
 * adapter. Search, pull-to-refresh, the filter screen (result code 1) and a scan (result code 4)
 * each reset startIndex before querying. Confirming reads the quantities in selectedItem, which is
 * shared with the adapter, and asks the server to convert units (what code 2). The items then go
 * back by local broadcast or by setResult(6).
 */
package com.welleno.rubberhose.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BasePickerView;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.main.activity.ScreenActivity;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.MyProduct;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.network.ProductHttpUtils;
import com.welleno.rubberhose.order.adapter.ProductSelectAdapter;
import com.welleno.rubberhose.utils.CodeUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.ClearEditText;
import com.welleno.rubberhose.view.EmptyView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSelectActivity extends BaseActivity {

    /**
     * Paging offset for the next request. It is reset to 0 for every new query, and the handler
     * clears the list only when it is 0.
     */
    private int startIndex = 0;
    /**
     * Each request asks for 11 rows but at most 10 are shown, because a full page drops its last
     * row. That extra row only signals that more data exists.
     */
    private int pageSize = 11;
    /**
     * Cleared when a page comes back short or empty, which stops onLoadMore from asking for
     * further pages.
     */
    private boolean isRequestData = true;
    private RecyclerView recyclerView;
    /**
     * Backing list for the rows on screen. It is handed to the adapter and refilled by the
     * handler.
     */
    private List<OrderItem> orderItemList = new ArrayList<>();
    /**
     * Built by onSelectOk from the positive quantities, updated by the unit-conversion reply, then
     * returned to the caller.
     */
    private List<OrderItem> selectProductItemList = new ArrayList<>();
    /**
     * Passed to the adapter at construction. onSelectOk and refreshAdapter read the chosen
     * quantities from its values.
     */
    private HashMap<Integer, OrderItem> selectedItem = new HashMap<>();
    private ProductSelectAdapter productSelectAdapter;
    private ClearEditText keywordEt;
    private TextView addNumTv;
    private Integer sellId, type;
    private Integer productId, count = 0;
    private TextView selectOk;
    private TextView topTvTitle;
    private SwipeRefreshLayout materialRefreshLayout;
    private ImageView searchImage;
    private int selectNum = 0;
    private String categoryId, brandId, minorCategoryId, combinationId;
    private Integer categoryType;
    private EmptyView emptyView;
    String keyword = "";
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private BasePickerView pickerView;
    /**
     * Quantities passed in by the caller, keyed by productId. The list handler uses them to
     * prefill each row's sumNum.
     */
    private Map<Integer, OrderItem> map = new HashMap<>();
    private RelativeLayout searchView;
    private RelativeLayout rl_screen;
    private RelativeLayout saoYiSao;
    /**
     * When true, the confirmed selection is returned by local broadcast instead of by setResult.
     */
    private boolean isFromScan = false;
    private int classPrice = 0;
    /**
     * When true, pull-to-refresh keeps the current category, brand and minor category filters.
     */
    private boolean fromScan = false;
    private int isManual;

    @Override
    protected void findViewByIDS() {
        // Launch flags and options are read here because the listeners set up below depend on
        // them.
        isFromScan = getIntent().getBooleanExtra("isFromScan", false);
        classPrice = getIntent().getIntExtra("classPrice", 0);
        isManual = getIntent().getIntExtra("isManual", 0);
        fromScan = getIntent().getBooleanExtra("fromScan", false);
        rl_screen = findViewsById(R.id.commodity_manager_rl_screen);
        recyclerView = Utils.findViewsById(this, R.id.product_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Load-more: moves the offset forward by one visible page and requests again, but only
        // while isRequestData says more rows exist.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (isRequestData) {
                    // Advances by pageSize - 1 = 10, so the row dropped from a full page becomes
                    // the first row of the next request. Example: the first request at offset 0
                    // shows rows 0–9, and the next starts at 10.
                    startIndex += pageSize - 1;
                    getServerData(startIndex, pageSize);
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        productSelectAdapter = new ProductSelectAdapter(this, orderItemList, selectedItem);
        recyclerView.setAdapter(productSelectAdapter);
        materialRefreshLayout = Utils.findViewsById(this, R.id.product_refresh);
        searchImage = Utils.findViewsById(this, R.id.search_icon);
        keywordEt = Utils.findViewsById(this, R.id.search_view);
        keywordEt.addTextChangedListener(textWatcher);
        // The keyboard is hidden for any editor action. Only the search action or an Enter key
        // starts a first-page query, and returning flag leaves other actions to default handling.
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keywordEt.getWindowToken(), 0);
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    flag = true;
                }
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    flag = true;
                }
                if (flag) {
                    startIndex = 0;
                    getServerData(startIndex, pageSize);
                }
                return flag;
            }
        });
        addNumTv = Utils.findViewsById(this, R.id.add_num_tv);
        topTvTitle = Utils.findViewsById(this, R.id.top_tv_title);
        topTvTitle.setText("选择商品");
        selectOk = Utils.findViewsById(this, R.id.select_ok);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIndex = 0;
                getServerData(startIndex, pageSize);
            }
        });
        selectOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectOk();
            }
        });
        onBindEvent();
        emptyView = new EmptyView(this);
        pickerView = new BasePickerView().init(this);
        // Tapping a row opens a picker listing the names of that row's assist configs, and the
        // chosen name becomes the row's selected unit.
        productSelectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                final ArrayList<String> dataList = new ArrayList<>();

                for (int i = 0; i < orderItemList.get(position).getAssistConfigs().size(); i++) {
                    dataList.add(orderItemList.get(position).getAssistConfigs().get(i).getName());
                }
                pickerView.setData(dataList).start(new BasePickerView.PickerListener() {
                    @Override
                    public void onPicked(int options, int options2, int options3) {
                        // options is the index the picker returns into dataList, so the stored
                        // unit is exactly one of the listed config names.
                        productSelectAdapter.getList().get(position).setSelectedUnit(dataList.get(options));
                        productSelectAdapter.notifyItemChanged(position);

                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        });
        saoYiSao = Utils.findViewsById(this, R.id.sys_icon);
        // The scan icon is hidden on this screen. Scan results still arrive through
        // onActivityResult with result code 4.
        saoYiSao.setVisibility(View.GONE);
    }

    /**
     * Releases the picker created in findViewByIDS.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pickerView.onDestroy();
    }

    /**
     * onInitData reads keywordEt, so the views must already be bound when it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select);
        onInitData();
    }

    /**
     * Reads the launch extras and sends the first-page request.
     */
    private void onInitData() {
        keyword = keywordEt.getText().toString();
        sellId = getIntent().getIntExtra("sellerId", 0);
        type = getIntent().getIntExtra("type", 0);
        productId = getIntent().getIntExtra("myProductId", 0);
        Log.i("test", productId + "");
        // Integer extras become strings, so a missing id becomes "0". The list handler treats both
        // "0" and empty as no brand or minor-category filter.
        brandId = getIntent().getIntExtra("brandId", 0) + "";
        minorCategoryId = getIntent().getIntExtra("minorCategoryId", 0) + "";
        categoryType = getIntent().getIntExtra("categoryType", 0);
        categoryId = getIntent().getIntExtra("categoryId", 0) + "";
        combinationId = getIntent().getIntExtra("combinationId", 0) + "";
        map = (Map<Integer, OrderItem>) getIntent().getSerializableExtra("map");
        // The first request uses startIndex 0, so the handler replaces the list.
        ProductHttpUtils.getProductList(combinationId, this, loginuser.getId() + "", loginuser.getToken(), sellId, startIndex, pageSize, keyword, categoryId, categoryType, type, productId, brandId, minorCategoryId, isManual + "", handler, 666);
    }

    /**
     * The keyword is re-read from the search box on every call, and what code 666 routes the reply
     * to the list branch of the handler.
     */
    private void getServerData(int startIndex, int pageSize) {
        keyword = keywordEt.getText().toString();

        ProductHttpUtils.getProductList(combinationId, this, loginuser.getId() + "", loginuser.getToken(), sellId, startIndex, pageSize, keyword, categoryId, categoryType, type, productId, brandId, minorCategoryId, isManual + "", handler, 666);
    }

    /**
     * The filter screen is opened with request code 1. Its reply is handled by result code in
     * onActivityResult.
     */
    public void onBindEvent() {
        //跳到筛选界面
        rl_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductSelectActivity.this, ScreenActivity.class);
                intent.putExtra("styleType", 1);
                intent.putExtra("showOpen", false);
                startActivityForResult(intent, 1);
            }
        });
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resets the scroll listener's paging state so load-more can trigger again from
                // the top.
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                // Unless the screen was launched from a scan, refresh drops the category, brand
                // and minor-category filters. productId and combinationId are kept.
                if (!fromScan) {
                    categoryId = "";
                    minorCategoryId = "";
                    brandId = "";
                    categoryType = 0;
                }
                addNumTv.setVisibility(View.GONE);
                getServerData(startIndex, pageSize);
            }
        });
    }

    /**
     * Each message carries a JSON string under "result". The branches are: what -1 shows the
     * server's error text, 666 fills the list, 2 applies unit conversion and returns the
     * selection, and 3 appends a single product.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case -1:
                    Toast.makeText(ProductSelectActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                    break;
                case 666:
                    Log.e("客户列表", result);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // When a specific product was requested and nothing came back, only a toast is
                    // shown and the current list stays as it is.
                    if (productId != 0 && jsonArray.size() == 0) {
                        Toast.makeText(ProductSelectActivity.this, "您还未购买该商品", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The same empty-result rule applies when a brand or minor-category filter is
                    // active, where "0" counts as no filter.
                    if ((StringUtils.isNotEmpty(brandId) && !brandId.equals("0")) || (StringUtils.isNotEmpty(minorCategoryId) && !minorCategoryId.equals("0"))) {
                        if (jsonArray.size() == 0) {
                            Toast.makeText(ProductSelectActivity.this, "您还未购买该品牌", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }

                    List<OrderItem> dataList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        OrderItem item = new OrderItem();
                        item.setBigPrice0(jsonArray.getJSONObject(i).getString("bigPrice0"));
                        item.setBigPrice1(jsonArray.getJSONObject(i).getString("bigPrice1"));
                        item.setBigPrice2(jsonArray.getJSONObject(i).getString("bigPrice2"));
                        item.setBigPrice3(jsonArray.getJSONObject(i).getString("bigPrice3"));
                        item.setBigPrice4(jsonArray.getJSONObject(i).getString("bigPrice4"));
                        item.setCategoryId(jsonArray.getJSONObject(i).getInteger("categoryId"));
                        item.setId(jsonArray.getJSONObject(i).getInteger("id"));
                        item.setProductId(jsonArray.getJSONObject(i).getInteger("productId"));
                        // The quantity comes from the caller's map, not from the server. The
                        // server's sumNum goes into partSumNum below.
                        if ((map.get(item.getProductId())) != null) {
                            item.setSumNum(((OrderItem) map.get(item.getProductId())).getSumNum());//传过来的数量
                        } else {
                            item.setSumNum(0);
                        }
                        item.setProductName(jsonArray.getJSONObject(i).getString("productName"));
                        item.setProductSpec(jsonArray.getJSONObject(i).getString("productSpec"));
                        item.setPartSumNum(jsonArray.getJSONObject(i).getInteger("sumNum"));
                        item.setMyProductId(jsonArray.getJSONObject(i).getInteger("id"));
                        item.setProductUserId(jsonArray.getJSONObject(i).getString("productUserId"));
                        // picList is parsed as a JSON array of strings, and only the first entry
                        // is used as the row picture.
                        List<String> picList = JSONObject.parseArray(jsonArray.getJSONObject(i).getString("picList"), String.class);
                        if (picList != null && picList.size() > 0) {
                            item.setProductPic(picList.get(0));
                        }
                        List<AssistConfigs> configList = JSONObject.parseArray(jsonArray.getJSONObject(i).getString("assistConfigs"), AssistConfigs.class);
                        item.setAssistConfigs(configList);
                        // Default unit: the only config if there is one, otherwise the first
                        // config whose isBasic is 1. If none is basic, selectedUnit stays unset.
                        if (configList.size() == 1) {
                            item.setSelectedUnit(configList.get(0).getName());
                        } else {
                            for (int j = 0; j < configList.size(); j++) {
                                if (configList.get(j).getIsBasic() == 1) {
                                    item.setSelectedUnit(configList.get(j).getName());
                                    break;
                                }
                            }
                        }
                        dataList.add(item);
                    }
                    // The list is cleared only when the startIndex field is 0. Any other value
                    // appends the rows, so every fresh query resets startIndex first.
                    if (startIndex == 0) {
                        orderItemList.clear();
                    }
                    // Paging decision with pageSize 11. Example: 11 rows come back, so the 11th is
                    // dropped, 10 are added and loading continues. If 7 come back, all 7 are added
                    // and loading stops.
                    if (dataList == null || dataList.size() == 0) {
                        isRequestData = false;
                    } else {
                        if (dataList.size() < pageSize) {
                            orderItemList.addAll(dataList);
                            isRequestData = false;
                        } else {
                            dataList.remove(dataList.size() - 1);
                            orderItemList.addAll(dataList);
                            isRequestData = true;
                        }
                    }
                    if (orderItemList.size() == 0) {
                        emptyView.setNotify("暂无商品");
                    } else {
                        emptyView.setEmptyViewGone();
                    }
                    // The whole accumulated list is handed to the adapter, not only the new page.
                    productSelectAdapter.addList(orderItemList);
                    // Stops the pull-to-refresh spinner once the list is updated.
                    materialRefreshLayout.setRefreshing(false);
                    break;
                case 2:
                    // The reply maps each productId, as a string, to its converted sumNum and
                    // assistUnit.
                    Map<String, JSONObject> resultMap = (Map<String, JSONObject>) JSON.parse(jsonObject.getString("map"));
                    if (resultMap != null) {
                        for (OrderItem orderItem : selectProductItemList) {
                            orderItem.setAssistUnitSum(resultMap.get(orderItem.getProductId() + "").getString("sumNum"));
                            // sumNum arrives as text and is parsed, then copied onto both the item
                            // and its base assist config.
                            orderItem.setSumNum(Integer.parseInt(resultMap.get(orderItem.getProductId() + "").getString("sumNum")));
                            orderItem.getBaseAssistConfig().setSumNum(Integer.parseInt(resultMap.get(orderItem.getProductId() + "").getString("sumNum")));
                            orderItem.setShowUnit(resultMap.get(orderItem.getProductId() + "").getString("assistUnit"));
                            // Total = unit price × converted quantity. Example: bigPrice 2.50 and
                            // sumNum 4 give 10.00. bigPrice was set from bigPrice0 in onSelectOk.
                            orderItem.setBigTotalPrice(orderItem.getBigPrice().multiply(new BigDecimal(orderItem.getSumNum())));
                        }
                    }
                    // Both routes carry the same serialized list under "orderItemList". The scan
                    // route broadcasts with the action "CommeditySelector", the other returns
                    // result code 6, and both close the screen.
                    if (isFromScan) {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putSerializable("orderItemList", (Serializable) selectProductItemList);
                        intent.putExtras(b);
                        intent.setAction("CommeditySelector");
                        LocalBroadcastManager.getInstance(ProductSelectActivity.this).sendBroadcast(intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putSerializable("orderItemList", (Serializable) selectProductItemList);
                        intent.putExtras(b);
                        setResult(6, intent);
                        finish();
                    }
                    break;
                // Builds one product from the "product" object and appends it to the list. Here
                // picList is split on commas rather than parsed as JSON.
                case 3:
                    JSONObject object = jsonObject.getJSONObject("product");
                    OrderItem item = new OrderItem();
                    item.setBigPrice0(object.getString("bigPrice0"));
                    item.setBigPrice1(object.getString("bigPrice1"));
                    item.setBigPrice2(object.getString("bigPrice2"));
                    item.setBigPrice3(object.getString("bigPrice3"));
                    item.setBigPrice4(object.getString("bigPrice4"));
                    item.setCategoryId(object.getInteger("categoryId"));
                    item.setId(object.getInteger("id"));
                    item.setProductId(object.getInteger("productId"));
                    item.setProductName(object.getString("productName"));
                    item.setProductSpec(object.getString("productSpec"));
                    item.setSumNum(object.getInteger("sumNum"));
                    item.setProductPic(object.getString("picList").split(",")[0]);
                    List<AssistConfigs> configList = JSONObject.parseArray(object.getString("assistConfigs"), AssistConfigs.class);
                    item.setAssistConfigs(configList);
                    orderItemList.add(item);
                    if (orderItemList.size() == 0) {
                        Toast.makeText(ProductSelectActivity.this, "没有查到相应的数据", Toast.LENGTH_SHORT).show();
                    } else {
                        productSelectAdapter.addList(orderItemList);
                    }
                    break;
            }
        }
    };

    /**
     * Branches on resultCode, not requestCode. Code 1 carries filter values and code 4 carries
     * scanned text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                // The filter screen returns string ids, which replace the current filters before a
                // first-page reload.
                categoryId = data.getStringExtra("categoryId");
                minorCategoryId = data.getStringExtra("minorCategoryId");
                brandId = data.getStringExtra("brandId");
                startIndex = 0;
                getServerData(startIndex, pageSize);
                break;
            // A scan clears brand, minor category and product before reading the code, so only the
            // scanned id narrows the query. categoryId and combinationId are kept.
            case 4:
                brandId = "";
                minorCategoryId = "";
                productId = 0;
                startIndex = 0;
                String result = data.getStringExtra("result");
                if (StringUtils.isEmpty(result)) {
                    Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (result.contains("product-detail")) {
                    // The product id is the text after the first "=". For
                    // "...product-detail?id=42" that gives 42. Text that is not an integer is
                    // refused.
                    String myProductId = result.substring(result.indexOf("=") + 1, result.length());
                    try {
                    productId = Integer.valueOf(myProductId);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Scan queries ask for 30 rows from offset 0 with an empty keyword and type 0,
                    // independent of the normal paging size.
                    ProductHttpUtils.getProductList(combinationId, this, loginuser.getId() + "", loginuser.getToken(), sellId, 0, 30, "", categoryId, categoryType, 0, productId, brandId, minorCategoryId, isManual + "", handler, 666);
                    break;
                }
                // Codes with "#" are split. CodeUtils.getCodeType picks the kind, and split[1]
                // holds the id: type 3 is brand, 4 is minor category, 5 is product and 6 is
                // combination.
                if (result.contains("#")) {
                    String[] split = result.split("#");
                    int type_code = CodeUtils.getCodeType(split);
                    if (type_code == -1) { //二维码检测
                        break;
                    }
                    try {
                    switch (type_code) {
                        case 1:
                            Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            break;
                        case 3:
                            // Parsing and then re-stringing normalises the id, so "007" is sent as
                            // "7". A non-numeric part ends in the catch below.
                            brandId = Integer.valueOf(split[1]) + "";
                            ProductHttpUtils.getProductList(combinationId, this, loginuser.getId() + "", loginuser.getToken(), sellId, 0, 30, "", categoryId, categoryType, 0, productId, brandId, minorCategoryId, isManual + "", handler, 666);
                            break;
                        case 4:
                            minorCategoryId = Integer.valueOf(split[1]) + "";
                            ProductHttpUtils.getProductList(combinationId, this, loginuser.getId() + "", loginuser.getToken(), sellId, 0, 30, "", categoryId, categoryType, 0, productId, brandId, minorCategoryId, isManual + "", handler, 666);
                            break;
                        case 5:
                            productId = Integer.valueOf(split[1]);
                            ProductHttpUtils.getProductList(combinationId, this, loginuser.getId() + "", loginuser.getToken(), sellId, 0, 30, "", categoryId, categoryType, 0, productId, brandId, minorCategoryId, isManual + "", handler, 666);
                            break;
                        case 6:
                            combinationId = split[1];
                            ProductHttpUtils.getProductList(combinationId, this, loginuser.getId() + "", loginuser.getToken(), sellId, 0, 30, "", categoryId, categoryType, 0, productId, brandId, minorCategoryId, isManual + "", handler, 666);

                        default:
                    }
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                    }
                }


                break;
        }
    }


    //search输入框的监听事件
    private android.text.TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit queries again from the first page, so the list is replaced.
            startIndex = 0;
            getServerData(startIndex, pageSize);
        }
    };

    /**
     * Collects every selected row with a positive quantity into selectProductItemList, and a
     * MyProduct for each into the unit-conversion request. With nothing chosen, the screen closes
     * without a result.
     */
    public void onSelectOk() {
        List<MyProduct> productIdList = new ArrayList<>();
        selectProductItemList.clear();
        for (OrderItem orderItem : selectedItem.values()) {
            if (orderItem.getSumNum() != null && orderItem.getSumNum() > 0) {
                orderItem.setDiscount(100);
                // The unit price always comes from bigPrice0, and the discount is fixed at 100.
                BigDecimal price = new BigDecimal(orderItem.getBigPrice0());
                orderItem.setBigPrice(price);
                orderItem.setBigTotalPrice(price.multiply(new BigDecimal(orderItem.getSumNum())));
                // If no config name matches the selected unit, this empty AssistConfigs stays in
                // place and its id is what gets sent.
                AssistConfigs selectConfig = new AssistConfigs();
                for (AssistConfigs assistConfig : orderItem.getAssistConfigs()) {
                    if (assistConfig.getName().equals(orderItem.getSelectedUnit())) {
                        selectConfig = assistConfig;
                    }
                    // The base, fuzhu and last configs are set to the basic config, or to the only
                    // one. When several match, the last one wins.
                    if (assistConfig.getIsBasic() == 1 || orderItem.getAssistConfigs().size() == 1) {
                        orderItem.setBaseAssistConfig(assistConfig);
                        orderItem.setFuzhuAssistConfig(assistConfig);
                        orderItem.setLastAssistConfig(assistConfig);
                    }
                }
                // Temporary label such as "3" followed by the base unit name. The conversion reply
                // later replaces it with the server's assistUnit.
                orderItem.setShowUnit(orderItem.getSumNum() + orderItem.getBaseAssistConfig().getName());
                orderItem.setType(0);
                selectProductItemList.add(orderItem);
                MyProduct myProduct = new MyProduct();
                myProduct.setSumNum(orderItem.getSumNum());
                myProduct.setProductId(orderItem.getProductId());
                myProduct.setId(selectConfig.getId());
                productIdList.add(myProduct);
            }
        }
        if (selectProductItemList.size() == 0) {
            finish();
        } else {
            //计算辅助单位
            calculateAssistUnit(productIdList);
        }
    }

    /**
     * Sums the positive quantities in selectedItem for the badge. Example: rows with 2 and 3 show
     * "5", and a total of 0 hides the badge.
     */
    public void refreshAdapter() {
        selectNum = 0;
        for (OrderItem orderItem : selectedItem.values()) {
            if (orderItem.getSumNum() != null && orderItem.getSumNum() > 0) {
                selectNum += orderItem.getSumNum();
            }
        }
        if (selectNum > 0) {
            addNumTv.setText(selectNum + "");
            addNumTv.setVisibility(View.VISIBLE);
        } else {
            addNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the chosen products for unit conversion. The reply comes back on what code 2, which
     * finishes the screen.
     */
    private void calculateAssistUnit(List<MyProduct> myProductList) {
        ProductHttpUtils.changeUnit(this, loginuser.getId() + "", loginuser.getToken(), myProductList, handler, 2);
    }

}
