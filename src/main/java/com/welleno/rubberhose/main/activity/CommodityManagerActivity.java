/*
 * Shows a store's products as a paged list that can be searched, sorted by name or stock and
 * filtered through a separate screen. Every trigger (search, typing, sort tap, pull-to-refresh,
 * filter result) updates the shared query fields (sortType, keyword, storeId, categoryId,
 * categoryType, minorCategoryId, brandId, type), resets startIndex to 0, clears the scroll
 * listener and calls getPruductList. Replies come back through handler, which merges each page
 * into list and hands it to the adapter in changeData. Scrolling near the end advances startIndex
 * and requests the next page while isRequestData is true. bindEven needs the views found by
 * findViewByIDS to be set before it runs.
 */
package com.welleno.rubberhose.main.activity;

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
import com.welleno.rubberhose.activity.UpdateActivity;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.chat.adapter.ProductAdapter;
import com.welleno.rubberhose.constant.Constants;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.activity.RepertoryScreenActivity;
import com.welleno.rubberhose.model.ProjectDetailInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.DividerItemDecoration;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.ClearEditText;
import com.welleno.rubberhose.view.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommodityManagerActivity extends BaseActivity {


    private TextView tv_title;
    private RecyclerView recyclerView;
    private int startIndex = 0;
    /**
     * Each request asks for pageSize rows, one more than is shown per page; the extra row only
     * signals that a further page exists.
     */
    private int pageSize = 11;
    private ProductAdapter adapter;
    /**
     * Cleared when a reply has fewer than pageSize rows; it stops onLoadMore from requesting past
     * the last page.
     */
    private boolean isRequestData = true;
    private EmptyView emptyView;
    private SwipeRefreshLayout materialRefreshLayout;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Holds every row loaded so far for the current query. It is never reassigned, and the detail
     * screen receives it whole.
     */
    List<ProjectDetailInfo> list = new ArrayList<>();
    private ClearEditText et_keyWord;           //搜索关键词
    private ImageView iv_search;                //搜索
    private TextView tv_edit;
    private TextView tv_moren, tv_name, tv_num;
    private ImageView iv_nameSort, iv_numSort;
    private int sortType = 0; //排序规则，0:默认，1、2:名称排序，3、4:库存量排序
    private RelativeLayout rl_morenSort, rl_nameSort, rl_numSort;
    private String keyword = "";
    private String storeId = "";
    /**
     * Starts as "0" and is replaced only by the filter screen's result.
     */
    private String categoryId = "0";
    private String brandId;
    private int categoryType;
    private String minorCategoryId,combinationId;
    private List<TextView> textViewList = new ArrayList<>();
    private List<ImageView> imageViewList = new ArrayList<>();
    /**
     * Toggles on each tap of the name header: the first tap sends sortType 1, the next sends 2.
     * The stock flag below does the same with 3 and 4, and the two flags are independent, so each
     * header keeps its own alternation.
     */
    private boolean isNameLowerSort = false;
    private boolean isNumLowerSort = false;
    private RelativeLayout rl_screen;
    private String categoryName= "全部类别";//类别筛选名称

    @Override
    protected void findViewByIDS() {

        rl_screen = findViewsById(R.id.commodity_manager_rl_screen);

        //页面标题
        tv_title = findViewsById(R.id.top_tv_title);
        tv_title.setText("商品管理");

        et_keyWord = findViewsById(R.id.invitemember_cet_input);
        et_keyWord.addTextChangedListener(textWatcher);
        // On an editor action, the keyboard is hidden whatever the action is. Only the search
        // action or the Enter key starts a new search, which uses the untrimmed text and keeps the
        // current sort order.
        et_keyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_keyWord.getWindowToken(), 0);
                // The event is null for soft-keyboard actions, so it is checked before its key
                // code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH  ||  (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    keyword = et_keyWord.getText().toString();
                    startIndex = 0;
                    // Clearing the scroll listener together with resetting startIndex restarts
                    // paging for the new query.
                    endlessRecyclerOnScrollListener.clear();
                    getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);

                    return true;
                }
                return false;
            }

        });
        iv_search = findViewsById(R.id.invitemember_iv_search);

        tv_moren = findViewsById(R.id.commodity_manager_tv_moren);
        tv_name = findViewsById(R.id.commodity_manager_tv_name);
        tv_num = findViewsById(R.id.commodity_manager_tv_num);
        iv_nameSort = findViewsById(R.id.commodity_manager_iv_namesort);
        iv_numSort = findViewsById(R.id.commodity_manager_iv_numsort);
        setList();

        rl_morenSort = findViewsById(R.id.commodity_manager_rl_moren);
        rl_nameSort = findViewsById(R.id.commodity_manager_rl_name);
        rl_numSort = findViewsById(R.id.commodity_manager_rl_num);


        // storeId comes from the launching intent and later only changes through the filter
        // screen's result.
        storeId = getIntent().getStringExtra("storeId");
        recyclerView = Utils.findViewsById(this, R.id.commodity_manager_sv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ProductAdapter(this);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        dividerItemDecoration.setDivider(R.drawable.divide_shape_1);
        recyclerView.addItemDecoration(dividerItemDecoration);

        materialRefreshLayout = Utils.findViewsById(this, R.id.commodity_refresh);

        // currentPage is ignored; paging is driven only by startIndex and isRequestData.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (isRequestData) {
                    // The offset advances by pageSize - 1 because each full reply has its last row
                    // dropped. For example, the first request at 0 returns rows 0 to 10, keeps 0
                    // to 9, and the next request starts at 10, the row that was dropped.
                    startIndex += (pageSize - 1);
                    getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);
                }

            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        emptyView = new EmptyView(this);

        tv_edit = findViewsById(R.id.commodity_manager_tv_edit);


    }

    /**
     * Sent with every product request and to the filter screen; the filter result replaces it.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_manager);
        // These intent extras fix the initial filters; combinationId is never changed after this.
        brandId=getIntent().getStringExtra("brandId");
        minorCategoryId= getIntent().getStringExtra("minorCategoryId");
        combinationId= getIntent().getStringExtra("combinationId");
        bindEven();
        getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);
    }

    /**
     * The order of both lists sets the meaning of the indices used elsewhere: text 0 is default, 1
     * is name and 2 is stock; image 0 is the name arrow and 1 is the stock arrow.
     */
    private void setList() {
        textViewList.add(tv_moren);
        textViewList.add(tv_name);
        textViewList.add(tv_num);
        imageViewList.add(iv_nameSort);
        imageViewList.add(iv_numSort);
    }

    /**
     * Resets all sort headers to black text and the neutral arrow, so a tap can then highlight
     * just the chosen one.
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
     * i must be 0, 1 or 2, matching the order set in setList.
     */
    private void setTextSelector(int i) {
        textViewList.get(i).setTextColor(getResources().getColor(R.color.colorTheme));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests a page with the current startIndex and pageSize. brandId, type and the fixed 0 are
     * read from fields or literals rather than parameters, and the reply is posted to handler.
     */
    private void getPruductList(int sortType, String keyword, String storeId,String categoryId,int categoryType,String minorCategoryId,String combinationId) {
        //获取商品列表
        NetworkUtils.getProjectList(CommodityManagerActivity.this, loginuser, sortType, startIndex, pageSize, keyword,storeId,categoryId,categoryType,minorCategoryId,brandId,0, type,combinationId, handler, null);

    }

    /**
     * 绑定事件
     */
    private void bindEven() {

        // Opens the filter screen with the current filters under request code 1; onActivityResult
        // reads its answer.
        rl_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommodityManagerActivity.this, RepertoryScreenActivity.class);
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
                // The search icon trims the keyword and returns to default sort from the first
                // page. Both branches do the same thing, so an empty keyword lists everything.
                keyword = et_keyWord.getText().toString().trim();
                startIndex = 0;
                endlessRecyclerOnScrollListener.clear();
                if (StringUtils.isEmpty(keyword)) {
                    setImageTextBreak();
                    setTextSelector(0);
                    sortType = 0;

                    getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);
                } else {
                    setImageTextBreak();
                    setTextSelector(0);
                    sortType = 0;
                    getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);
                }
            }
        });

        rl_morenSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageTextBreak();
                // The default sort leaves the name and stock toggles untouched, so the next tap on
                // either continues its alternation.
                setTextSelector(0);
                sortType = 0;
                startIndex = 0;
                endlessRecyclerOnScrollListener.clear();
                getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);
            }
        });

        rl_nameSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageTextBreak();
                setTextSelector(1);
                // The arrow icon shows which of the two name orders was just requested.
                if (isNameLowerSort) {
                    isNameLowerSort = false;
                    sortType = 2;
                    imageViewList.get(0).setImageResource(R.drawable.commodity_management_px_icon2_07);
                } else {
                    isNameLowerSort = true;
                    sortType = 1;
                    imageViewList.get(0).setImageResource(R.drawable.commodity_management_px_icon3_07);
                }
                startIndex = 0;
                endlessRecyclerOnScrollListener.clear();
                getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);
            }
        });

        rl_numSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageTextBreak();
                setTextSelector(2);
                // Works like the name header, but uses sortType 3 and 4 and the second arrow
                // image.
                if (isNumLowerSort) {
                    isNumLowerSort = false;
                    sortType = 4;
                    imageViewList.get(1).setImageResource(R.drawable.commodity_management_px_icon2_07);
                } else {
                    isNumLowerSort = true;
                    sortType = 3;
                    imageViewList.get(1).setImageResource(R.drawable.commodity_management_px_icon3_07);
                }
                startIndex = 0;
                endlessRecyclerOnScrollListener.clear();
                getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen gets the tapped position and the full loaded list; the cast
                // holds because list is always an ArrayList.
                Intent intent = new Intent(CommodityManagerActivity.this, CommodityDetailActivity.class);
                intent.putExtra("position", position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", Constants.GoodDetailType.NORMAL);
                bundle.putSerializable("list", (Serializable) list);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Pull-to-refresh reloads from the first page with the current sort and filters; the
        // spinner is stopped in changeData or in the failure branch of handler.
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(UpdateActivity.class);
            }
        });
    }

    /**
     * Each character typed sends its own request, so several replies for a single edit session can
     * arrive in turn.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit sends a request with the untrimmed text and default sort order, from the
            // first page.
            keyword = et_keyWord.getText().toString();
            sortType = 0;
            startIndex = 0;
            endlessRecyclerOnScrollListener.clear();
            getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the empty notice when nothing matched, passes the accumulated list to the adapter and
     * stops the refresh spinner.
     */
    private void changeData() {
        if (list.size() == 0) {
            emptyView.setNotify("暂无商品");
        } else {
            emptyView.setEmptyViewGone();
        }
        adapter.addList(list);
        adapter.notifyDataSetChanged();
        materialRefreshLayout.setRefreshing(false);
    }

    /*  handler   */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                // 666 carries a page of products; -1 carries an error message.
                case 666:
                    List<ProjectDetailInfo> list1 = JSONArray.parseArray(jsonObject.getString("list"), ProjectDetailInfo.class);
                    // The brand notice appears only when a brand or minor category filter is set
                    // and this page came back empty, including an empty later page.
                    if ((StringUtils.isNotEmpty(brandId) || StringUtils.isNotEmpty(minorCategoryId)) && (list1 == null || list1.size() == 0)) {
                        Toast.makeText(CommodityManagerActivity.this, "您还未购买该品牌", Toast.LENGTH_SHORT).show();
                    }

                    Log.e("我的商品列表", result.toString());

                    // A reply for offset 0 replaces the list; later pages append to it.
                    if (startIndex == 0) {
                        list.clear();
                    }
                    // 多取一条用于判断是否还有下一页，满页时去掉最后一条
                    if (list1==null || list1.size() == 0) {
                        isRequestData = false;
                    }else if (list1.size() < pageSize) {
                        list.addAll(list1);
                        isRequestData = false;
                    } else {
                        // A full reply of 11 rows drops the extra row, adds 10 and keeps paging
                        // on.
                        list1.remove(list1.size() - 1);
                        list.addAll(list1);
                        isRequestData = true;
                    }
                    changeData();
                    break;
                case -1:
                    // On failure the server's message under "result" is shown and only the spinner
                    // is reset; the list and paging state stay as they were.
                    Toast.makeText(CommodityManagerActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                    materialRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data is used, and requestCode is not checked. A missing
        // categoryType becomes -1, while sortType, keyword and combinationId are kept.
        if (data != null) {
            if (resultCode == 1) {
                type = data.getIntExtra("type", 0);
                categoryType = data.getIntExtra("categoryType", -1);
                categoryId = data.getStringExtra("categoryId");
                brandId = data.getStringExtra("brandId");
                storeId = data.getStringExtra("storeId");
                categoryName = data.getStringExtra("categoryName");
                minorCategoryId = data.getStringExtra("minorCategoryId");
                Log.e("商品筛选返回数据", "categoryId" + categoryId + "brandId:"+brandId+ "storeId:"+storeId);
                Log.e("categoryType", categoryType + "");
                // The new filters restart paging from the first page.
                startIndex = 0;
                endlessRecyclerOnScrollListener.clear();
                Log.e("startIndex", startIndex + "");
                getPruductList(sortType,keyword,storeId,categoryId,categoryType,minorCategoryId,combinationId);
            }
        }

    }

}
