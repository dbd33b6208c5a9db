/*
 * Shows a pageable, sortable and searchable list of stock-warning products for one store, and can
 * turn the products with a positive warning count into a stock order. Every list query goes
 * through getPruductList, which sends the current offset, page size, sort code, keyword and filter
 * fields to NetworkUtils.myProduct. Replies come back as messages to handler, where message 666
 * fills the shared list and changeData pushes it to the adapter. Search, the sort headers,
 * pull-to-refresh and the filter screen result all reset startIndex to 0 before querying, while
 * scrolling to the end advances it. The edit button asks for up to 999 rows under message 99, and
 * the handler then runs an RxJava chain that fetches unit data and opens StockOrderActivity.
 */
package com.welleno.rubberhose.activity;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.ChangeUnitResponse;
import com.welleno.rubberhose.chat.adapter.ProductAdapter;
import com.welleno.rubberhose.constant.Constants;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.main.activity.CommodityDetailActivity;
import com.welleno.rubberhose.me.activity.RepertoryScreenActivity;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.model.ProjectDetailInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.welleno.rubberhose.utils.DividerItemDecoration;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.ClearEditText;
import com.welleno.rubberhose.view.EmptyView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.reactivestreams.Publisher;

/**
 * Query state lives in fields rather than being passed around: each listener changes startIndex,
 * sortType, keyword or the filter fields and then calls getPruductList, which reads startIndex and
 * pageSize from the fields and the rest from its arguments.
 */
public class InventoryManagerActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout materialRefreshLayout;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private ProductAdapter adapter;
    private TextView tv_moren, tv_name, tv_num, tv_title, tv_edit;
    private ImageView iv_nameSort, iv_numSort, iv_search;
    private RelativeLayout rl_morenSort, rl_nameSort, rl_numSort, rl_screen;
    /**
     * Row offset sent to the server. Setting it to 0 starts a fresh query, which also makes
     * message 666 clear list before adding the new rows.
     */
    private int startIndex = 0;
    /**
     * One more row than is shown per page; the extra row only signals that another page exists.
     * With 11, a full reply keeps 10 rows, and the next page starts 10 rows later.
     */
    private int pageSize = 11;
    /**
     * Set by message 666 and true only after a full page; onLoadMore does nothing while it is
     * false.
     */
    private boolean isRequestData = true;
    private EmptyView emptyView;
    /**
     * Rows shown by the adapter, also passed whole to the detail screen. It is an ArrayList, which
     * is why the Serializable cast in the item click holds.
     */
    List<ProjectDetailInfo> list = new ArrayList<>();
    /**
     * Server sort code: 0 is default, 1 and 2 are the two name orders, and 3 and 4 are the two
     * quantity orders, as set by the header clicks.
     */
    private int sortType = 0;
    private String keyword = "";// 搜索关键字
    private String storeId = "";
    /**
     * Sort header labels in the order default, name, quantity; setTextSelector indexes into this
     * list with 0, 1 and 2.
     */
    private List<TextView> textViewList = new ArrayList<>();
    /**
     * Sort arrows, with name at index 0 and quantity at index 1, matching the toggles in bindEven.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    /**
     * Direction toggle for each header. It flips on every click of that header and is kept when
     * the other header is used.
     */
    private boolean isNameLowerSort = false;
    private boolean isNumLowerSort = false;

    private ClearEditText et_keyWord;
    private int categoryType;
    private String brandId;// 品牌id
    /**
     * Sent to the server as text. It starts as "0" and is replaced by the value the filter screen
     * returns.
     */
    private String categoryId = "0";
    private String minorCategoryId;
    private String categoryName = "全部类别";
    private int type = 0;//搜索筛选标示
    /**
     * Subscription of the stock-order chain. onDestroy disposes it so its callbacks cannot start
     * an activity or show a toast after the screen is gone.
     */
    private Disposable stockOrderDisposable;


    // 商品过滤的edittext，搜索操作
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Any change to the text starts a new query from the first page in default sort, so typing
        // a word sends one request per character.
        @Override
        public void afterTextChanged(Editable s) {
            keyword = et_keyWord.getText().toString();// 等到关键字
            sortType = 0;// 重新从默认状态开始查询
            startIndex = 0;
            getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);// 重新获取商品列表
        }
    };


    /**
     * Finds the views and wires the search field, the list, the paging listener and the divider.
     * bindEven later attaches click handlers to these views, so they must be assigned before it
     * runs.
     */
    @Override
    protected void findViewByIDS() {
        rl_screen = (RelativeLayout) findViewsById(R.id.commodity_manager_rl_screen);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("库存预警商品");
        et_keyWord = (ClearEditText) findViewsById(R.id.invitemember_cet_input);
        et_keyWord.addTextChangedListener(textWatcher);
        et_keyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for any editor action, even one that is not treated as a
                // search below.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_keyWord.getWindowToken(), 0);

                // A search action or Enter reruns the query from the first page with the current
                // sortType, unlike the text watcher, which forces default sort. Returning true
                // consumes the event.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    keyword = et_keyWord.getText().toString();// 等到关键字
                    startIndex = 0;
                    getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);// 重新获取商品列表
                    return true;
                }
                return false;
            }
        });
        iv_search = (ImageView) findViewsById(R.id.invitemember_iv_search);
        tv_moren = (TextView) findViewsById(R.id.commodity_manager_tv_moren);
        tv_name = (TextView) findViewsById(R.id.commodity_manager_tv_name);
        tv_num = (TextView) findViewsById(R.id.commodity_manager_tv_num);
        iv_nameSort = (ImageView) findViewsById(R.id.commodity_manager_iv_namesort);
        iv_numSort = (ImageView) findViewsById(R.id.commodity_manager_iv_numsort);
        // Must run after the five header views above are assigned; otherwise the lists would hold
        // null entries.
        setList();
        rl_morenSort = (RelativeLayout) findViewsById(R.id.commodity_manager_rl_moren);
        rl_nameSort = (RelativeLayout) findViewsById(R.id.commodity_manager_rl_name);
        rl_numSort = (RelativeLayout) findViewsById(R.id.commodity_manager_rl_num);
        // getStringExtra gives null when the starting intent has no storeId extra.
        storeId = getIntent().getStringExtra("storeId");
        recyclerView = (RecyclerView) Utils.findViewsById(this, R.id.commodity_manager_sv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Advances by pageSize - 1, the number of rows kept per page, and only while the
                // last reply was a full page, so offsets go 0, 10, 20.
                if (isRequestData) {
                    startIndex += pageSize - 1;
                    getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);
                }
            }
        };

        adapter = new ProductAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        dividerItemDecoration.setDivider(R.drawable.divide_shape_1);
        recyclerView.addItemDecoration(dividerItemDecoration);

        materialRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(this,
                R.id.commodity_refresh);
        emptyView = new EmptyView(this);
        tv_edit = (TextView) findViewsById(R.id.commodity_manager_tv_edit);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventorymanager);
        // The first query goes out right after the layout is set, with default sort, an empty
        // keyword, the storeId from the intent and no filters; the click handlers are bound after
        // it.
        getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);
        bindEven();
    }

    private void setList() {
        textViewList.add(tv_moren);
        textViewList.add(tv_name);
        textViewList.add(tv_num);
        imageViewList.add(iv_nameSort);
        imageViewList.add(iv_numSort);
    }

    /**
     * Resets every header label to black and both arrows to the neutral icon, before one header is
     * highlighted again.
     */
    private void setImageTextBreak() {
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setTextColor(getResources().getColor(R.color.colorBlack));
        }
        for (int i = 0; i < imageViewList.size(); i++) {
            imageViewList.get(i).setImageResource(R.drawable.commodity_management_px_icon1_07);
        }
    }

    /**
     * selectorLocation indexes textViewList: 0 for default, 1 for name, 2 for quantity.
     */
    private void setTextSelector(int selectorLocation) {
        textViewList.get(selectorLocation).setTextColor(getResources().getColor(R.color.colorTheme));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 获取商品列表的接口
    private void getPruductList(int sortType, String keyword, String storeId, String categoryId, int categoryType, String minorCategoryId) {
        // Reads startIndex and pageSize from the fields. String concatenation turns a null
        // categoryId, minorCategoryId or brandId into the text "null". handler expects message 666
        // for rows and -1 for an error.
        NetworkUtils.myProduct(this, loginuser.getId() + "",
                loginuser.getToken(), sortType + "", startIndex + "", pageSize + "", keyword,
                storeId, categoryId + "", "0", "0", minorCategoryId + "",
                brandId + "", type + "", handler);
    }

    private void bindEven() {
        rl_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the filter screen with the current filter values; its answer comes back in
                // onActivityResult under resultCode 1.
                Intent intent = new Intent(InventoryManagerActivity.this, RepertoryScreenActivity.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("categoryName", categoryName);
                intent.putExtra("type", type);
                intent.putExtra("minorCategoryId", minorCategoryId);
                intent.putExtra("brandId", brandId);
                intent.putExtra("categoryId", categoryId);
                startActivityForResult(intent, 1);
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is trimmed here but not in the text watcher or the editor action.
                // Both branches reset to default sort with the default header highlighted, and
                // query from the first page.
                keyword = et_keyWord.getText().toString().trim();
                startIndex = 0;
                if (StringUtils.isEmpty(keyword)) {
                    setImageTextBreak();
                    setTextSelector(0);
                    sortType = 0;
                    getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);
                } else {
                    setImageTextBreak();
                    setTextSelector(0);
                    sortType = 0;
                    getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);
                }
            }
        });
        rl_morenSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the keyword and filters and returns only the order to default, from the
                // first page.
                startIndex = 0;
                setImageTextBreak();
                setTextSelector(0);
                sortType = 0;
                getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);
            }
        });

        rl_nameSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置所有的textview和image
                setImageTextBreak();
                //获取指定位置的textview并设置颜色
                setTextSelector(1);
                startIndex = 0;
                // The first click on the name header sends 1 with arrow icon3, the next sends 2
                // with icon2, and so on alternately.
                if (isNameLowerSort) {
                    isNameLowerSort = false;
                    sortType = 2;
                    imageViewList.get(0).setImageResource(R.drawable.commodity_management_px_icon2_07);
                } else {
                    isNameLowerSort = true;
                    sortType = 1;
                    imageViewList.get(0).setImageResource(R.drawable.commodity_management_px_icon3_07);
                }
                getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);
            }
        });
        rl_numSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置所有的textview和image
                setImageTextBreak();
                //获取指定位置的textview并设置颜色
                setTextSelector(2);
                startIndex = 0;

                // Same alternation for quantity: the first click sends 3 with icon3, the next
                // sends 4 with icon2.
                if (isNumLowerSort) {
                    isNumLowerSort = false;
                    sortType = 4;
                    imageViewList.get(1).setImageResource(R.drawable.commodity_management_px_icon2_07);
                } else {
                    isNumLowerSort = true;
                    sortType = 3;
                    imageViewList.get(1).setImageResource(R.drawable.commodity_management_px_icon3_07);
                }
                getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the tapped position together with the whole list, so the detail screen
                // receives every row and the index of the tapped one; the WARNING type selects how
                // that screen is opened.
                Intent intent = new Intent(InventoryManagerActivity.this, CommodityDetailActivity.class);
                intent.putExtra("position", position);
                Bundle bundle = new Bundle();
                // 设置不同的Type进入到商品详情页面
                bundle.putSerializable("type", Constants.GoodDetailType.WARNING);
                bundle.putSerializable("list", (Serializable) list);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from the first page. The handler then clears list because startIndex is
                // 0, and changeData stops the spinner.
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests up to 999 rows from offset 0 with the current sort, keyword and
                // filters, and tags the reply as message 99, so the handler builds a stock order
                // instead of refreshing the list. The paging fields are left untouched.
                NetworkUtils.myProduct(InventoryManagerActivity.this, loginuser.getId() + "",
                        loginuser.getToken(), sortType + "", 0 + "", 999 + "", keyword,
                        storeId, categoryId + "", "0", "0", minorCategoryId + "",
                        brandId + "", type + "", handler, 99);
            }

        });
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity, the main thread, and can touch views directly. Every message is parsed as JSON
     * before the switch, so each case assumes a result string.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            List<ProjectDetailInfo> infoListTemp;
            switch (msg.what) {

                case 666:// 所有商品
                    List<ProjectDetailInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), ProjectDetailInfo.class);
                    Log.e("我的商品列表", result.toString());
                    // A reply for offset 0 replaces the rows; a reply for any other offset
                    // appends.
                    if (startIndex == 0) {
                        list.clear();
                    }
                    // A reply of pageSize rows drops its last row and leaves paging on; a shorter
                    // reply keeps everything and stops paging. For example, 11 rows keep 10, and 7
                    // rows keep 7 and stop.
                    if (infoList == null || infoList.size() == 0) {
                        isRequestData = false;
                    } else if (infoList.size() < pageSize) {
                        list.addAll(infoList);
                        isRequestData = false;
                    } else {
                        infoList.remove(infoList.size() - 1);
                        list.addAll(infoList);
                        isRequestData = true;
                    }
                    changeData();
                    break;
                case -1:
                    // Shows the server's message from the result key of the reply.
                    Toast.makeText(InventoryManagerActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                    break;

                case 99:
                    infoListTemp = JSONArray.parseArray(jsonObject.getString("list"), ProjectDetailInfo.class);

                    final Intent intent = new Intent(InventoryManagerActivity.this, StockOrderActivity.class);
                    intent.putExtra("openType", 1);//库存预警的创建库存订单;
                    final ArrayList<OrderItem> goods = new ArrayList<OrderItem>();
                    final List<ProjectDetailInfo> info = infoListTemp;

                    // Emits the whole list once, splits it into rows, keeps rows with a warning
                    // count above zero, folds them into form fields and posts them to
                    // change_unit2. subscribeOn(io) moves the subscription, and with it the
                    // emission, filter and collect steps, to an io thread; results return on the
                    // main thread.
                    Flowable.create(new FlowableOnSubscribe<ArrayList<ProjectDetailInfo>>() {
                        @Override
                        public void subscribe(@NonNull FlowableEmitter<ArrayList<ProjectDetailInfo>> e) throws Exception {
                            e.onNext((ArrayList) info);
                            e.onComplete();
                        }
                    }, BackpressureStrategy.DROP)
                            .flatMap(new Function<List<ProjectDetailInfo>, Publisher<ProjectDetailInfo>>() {
                                @Override
                                public Publisher<ProjectDetailInfo> apply(@NonNull List<ProjectDetailInfo> projectDetailInfos) throws Exception {
                                    return Flowable.fromIterable(projectDetailInfos);
                                }
                            }).filter(new Predicate<ProjectDetailInfo>() {
                        @Override
                        public boolean test(@NonNull ProjectDetailInfo projectDetailInfo) throws Exception {
                            // The filter also prepares each kept row as an order line and adds it
                            // to goods, so goods and the request map list the same rows in the
                            // same order. warnNumber must parse as an integer, or the chain ends
                            // in onError.
                            boolean isFiltered = false;
                            //只保留预警数量>0的商品，并预处理其数据
                            if (Integer.parseInt(projectDetailInfo.getWarnNumber()) > 0) {
                                isFiltered = true;
                                projectDetailInfo.setSumNum(Integer.parseInt(projectDetailInfo.getWarnNumber()));
                                AssistConfigs model = new AssistConfigs();
                                model.setSumNum(Integer.parseInt(projectDetailInfo.getWarnNumber()));
                                //取基础配置的名字
                                for (int i = 0; i < projectDetailInfo.getAssistConfigs().size(); i++) {
                                    if (projectDetailInfo.getAssistConfigs().get(i).getIsBasic() == 1) {
                                        model.setName(projectDetailInfo.getAssistConfigs().get(i).getName());
                                    }
                                }

                                // The same AssistConfigs object fills all three config slots.
                                projectDetailInfo.setBaseAssistConfig(model);
                                projectDetailInfo.setLastAssistConfig(model);
                                projectDetailInfo.setFuzhuAssistConfig(model);

                                //bigprice,bigTotalPrice
                                projectDetailInfo.setBigPrice(new BigDecimal(projectDetailInfo.getBigPrice0()));
                                // The total is the unit price times the warning count; for
                                // example, price 2.5 and count 4 give 10.0.
                                projectDetailInfo.setBigTotalPrice(new BigDecimal(projectDetailInfo.getBigPrice0())
                                        .multiply(new BigDecimal(projectDetailInfo.getSumNum())));

                                goods.add(projectDetailInfo);
                            }
                            return isFiltered;
                        }
                    })
                            .collect(new Callable<HashMap<String, String>>() {
                                @Override
                                public HashMap<String, String> call() throws Exception {
                                    return new HashMap<String, String>();
                                }
                            }, new BiConsumer<HashMap<String, String>, ProjectDetailInfo>() {
                                @Override
                                public void accept(HashMap<String, String> map, ProjectDetailInfo pojo) throws Exception {
                                    // Each row adds exactly three keys, so map.size() / 3 is the
                                    // index of the next row: the first row writes list[0].*,
                                    // leaving 3 keys, so the second row writes list[1].*.
                                    int size = map.size() / 3;
                                    map.put("list[" + size + "].sumNum", pojo.getWarnNumber());
                                    map.put("list[" + size + "].productId", pojo.getProductId() + "");
                                    // Stays empty when the row has no basic config; otherwise the
                                    // last basic config's id wins.
                                    String assistId = "";
                                    for (int i = 0; i < pojo.getAssistConfigs().size(); i++) {
                                        if (pojo.getAssistConfigs().get(i).getIsBasic() == 1) {
                                            assistId = pojo.getAssistConfigs().get(i).getId() + "";
                                        }
                                    }
                                    map.put("list[" + size + "].assistId", assistId);
                                }
                            }).flatMap(new Function<HashMap<String, String>, SingleSource<ChangeUnitResponse>>() {

                        @Override
                        public SingleSource<ChangeUnitResponse> apply(@io.reactivex.annotations.NonNull HashMap<String, String> map) throws Exception {
                            // Called even when no row passed the filter, in which case the map is
                            // empty.
                            return RetrofitUtils.apiService().change_unit2(loginuser.getId() + "", loginuser.getToken(), map);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<ChangeUnitResponse>() {
                                @Override
                                public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                                    stockOrderDisposable = d;
                                }

                                @Override
                                public void onSuccess(@io.reactivex.annotations.NonNull ChangeUnitResponse changeUnitResponse) {
                                    // Rows missing from the returned map get the literal text
                                    // "null" as their unit.
                                    for (OrderItem it : goods) {
                                        if (changeUnitResponse.getMap().get(it.getProductId() + "") != null)
                                            it.setShowUnit(changeUnitResponse.getMap().get(it.getProductId() + "").getAssistUnit());
                                        else
                                            it.setShowUnit("null");
                                    }

                                    // goods is an ArrayList, which lets it go into the intent as a
                                    // Serializable extra.
                                    intent.putExtra("goods", goods);
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                                    // Reached for a failed request and for any exception thrown in
                                    // the earlier steps, such as a warnNumber that does not parse.
                                    Toast.makeText(InventoryManagerActivity.this, "创建库存订单失败", Toast.LENGTH_SHORT).show();
                                }

                            });
                    break;
            }
        }

        ;
    };

    @Override
    protected void onDestroy() {
        // Only the most recent stock-order subscription is held, and disposing it drops its
        // pending callbacks.
        if (stockOrderDisposable != null) {
            stockOrderDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Called after every list reply: switches the empty notice, hands the full list to the
     * adapter, redraws, and ends the pull-to-refresh spinner whether or not a refresh was running.
     */
    private void changeData() {
        if (list.size() == 0) {// 判断有没有商品数据
            emptyView.setNotify("暂无商品");
        } else {
            emptyView.setEmptyViewGone();
        }
        adapter.addList(list);
        adapter.notifyDataSetChanged();
        materialRefreshLayout.setRefreshing(false);//让刷新提示图标结束
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 with data is handled, whatever the request code. Every filter field is
        // overwritten, so an extra the filter screen leaves out becomes null; keyword and sortType
        // are kept, and the query restarts from the first page.
        if (data != null && resultCode == 1) {
            categoryType = data.getIntExtra("categoryType", 0);
            // The filter screen returns the chosen category ids as a comma list.
            categoryId = data.getStringExtra("categoryId");
            storeId = data.getStringExtra("storeId");
            brandId = data.getStringExtra("brandId");
            minorCategoryId = data.getStringExtra("minorCategoryId");
            categoryName = data.getStringExtra("categoryName");
            type = data.getIntExtra("type", 0);
            Log.i("test3", "type=" + type);
            Log.e("商品筛选返回数据", "categoryId" + categoryId + "brandId:" + brandId + "storeId:" + storeId + "type:" + type);
            Log.e("categoryType", categoryType + "");
            startIndex = 0;
            Log.e("startIndex", startIndex + "");
            getPruductList(sortType, keyword, storeId, categoryId, categoryType, minorCategoryId);
        }

    }
}
