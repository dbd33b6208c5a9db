/*
 * Shows one warehouse's stock as a paged product list with the warehouse's total quantity and
 * value, and offers sorting, keyword search, filtering, editing and QR scanning. findViewByIDS
 * reads the intent extras, binds the views and the paged scroll listener, and fills the picker
 * entries, which bindEven then hands to the picker while wiring the clicks. Every load goes
 * through getPruductList, and its network reply arrives on handler, which merges pages into list
 * before changeData pushes list and totals to the screen. Sort, search, filter and resume call
 * restart first, so the next reply replaces list instead of extending it.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BasePickerView;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.UpdateWarningActivity;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.chat.adapter.ProductAdapter;
import com.welleno.rubberhose.constant.Constants;
import com.welleno.rubberhose.customer.activity.CustomerDetailActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.main.activity.CommodityDetailActivity;
import com.welleno.rubberhose.main.activity.CommodityManagerActivity;
import com.welleno.rubberhose.main.activity.ScreenActivity;
import com.welleno.rubberhose.model.ProjectDetailInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.SaoYiSaoActivity;
import com.welleno.rubberhose.utils.CodeUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.ClearEditText;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class RepertoryDetailActivity extends BaseActivity {

    /**
     * Offset sent with each request; 0 makes the next reply replace list. Each loaded page
     * advances it by pageSize - 1, giving 0, 10, 20.
     */
    private int startIndex = 0; //起始位置
    /**
     * One item more than a page keeps: 11 are requested and at most 10 are kept, and the extra one
     * only signals that another page exists.
     */
    private int pageSize = 11; //每页条数
    /**
     * Cleared by handler when a reply has fewer than pageSize items or none, which stops
     * onLoadMore from requesting until a restart.
     */
    private boolean isRequestData = true; //是否请求数据
    /**
     * Holds every item loaded so far across pages and is never reassigned, so the item click can
     * cast it to Serializable.
     */
    List<ProjectDetailInfo> list = new ArrayList<ProjectDetailInfo>();
    private TextView tv_title;
    private RelativeLayout rl_screen,       //筛选
            rl_morenSort,                   //默认排序
            rl_nameSort,                    //商品名称
            rl_numSort,                    //库存
            rl_edit,                     //信息按钮
            rl_scan;                     //扫一扫
    private TextView tv_kucunNum,           //库存数量
            tv_kucunMoney,                  //库存金额
            tv_moren;                      //默认排序

    private TextView tv_name,
            tv_num;

    private ImageView iv_nameSort, iv_numSort, iv_search;

    private ClearEditText et_search;
    /**
     * 0 is default order, 1 and 2 are the two directions by name, and 3 and 4 are the two
     * directions by stock, as set by the sort clicks.
     */
    private int sortType = 0;
    private String keyword = "";//搜索关键字
    /**
     * Totals from the latest reply, shown by changeData.
     */
    private int sumNum;
    private double sumPrice;

    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private SwipeRefreshLayout materialRefreshLayout; //刷新控件
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener; //上拉加载类
    /**
     * categoryId starts at "-1" and pull-to-refresh sets it back to that; brandId joins the other
     * filter values returned by the filter screen.
     */
    private String name, storeId, phone, brandId = "", categoryId = "-1";
    /**
     * Read from the intent, -1 when absent; 1 removes the edit-warehouse picker entry, and only 0
     * lets picker index 0 open the editor.
     */
    private int isDefault;
    private String address, remark;
    private int categoryType;

    /**
     * Filled by setList in a fixed order that setTextSelector and the sort clicks index into.
     */
    private List<TextView> textViewList = new ArrayList<>();
    private List<ImageView> imageViewList = new ArrayList<>();
    /**
     * Each column keeps its own toggle, so returning to a column continues from its last
     * direction.
     */
    private boolean isNameLowerSort = false, isNumLowerSort = false;
    private String minorCategoryId = "";

    /**
     * Reads the warehouse fields from the launching intent, binds views and list, and prepares the
     * picker entries that bindEven uses.
     */
    @Override
    protected void findViewByIDS() {

        isDefault = getIntent().getIntExtra("isDefault", -1);
        address = getIntent().getStringExtra("address");
        remark = getIntent().getStringExtra("remark");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        // The name arrives URL-encoded and is decoded with the platform default charset; a rename
        // result is decoded the same way.
        tv_title.setText(URLDecoder.decode(name));
        rl_screen = (RelativeLayout) findViewsById(R.id.repertory_detail_rl_screen);
        tv_kucunNum = (TextView) findViewsById(R.id.repertory_detail_tv_stock_num);
        tv_kucunMoney = (TextView) findViewsById(R.id.repertory_detail_tv_stock_money);
        tv_moren = (TextView) findViewsById(R.id.repertory_detail_tv_moren);
        tv_name = (TextView) findViewsById(R.id.repertory_detail_tv_name);
        tv_num = (TextView) findViewsById(R.id.repertory_detail_tv_num);

        iv_nameSort = (ImageView) findViewsById(R.id.repertory_detail_iv_nameSort);
        iv_numSort = (ImageView) findViewsById(R.id.repertory_detail_iv_numSort);
        iv_search = (ImageView) findViewsById(R.id.repertory_detail_iv_search);
        et_search = (ClearEditText) findViewsById(R.id.repertory_detail_cet_input);

        // Must follow the finds above, because it stores those view references in the selection
        // lists.
        setList();

        rl_morenSort = (RelativeLayout) findViewsById(R.id.repertory_detail_rl_moren);
        rl_nameSort = (RelativeLayout) findViewsById(R.id.repertory_detail_rl_name);
        rl_numSort = (RelativeLayout) findViewsById(R.id.commodity_manager_rl_num);
        storeId = getIntent().getStringExtra("storeId");
        recyclerView = (RecyclerView) Utils.findViewsById(this, R.id.repertory_detail_sv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ProductAdapter(this);
        recyclerView.setAdapter(adapter);
        // onLoadMore fires as the user scrolls to the end, but a request is made only while
        // isRequestData says more pages exist.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (isRequestData) {

                    // Moves past the pageSize - 1 items a full page kept: offset 0 becomes 10, so
                    // the 11th item dropped last time comes back first.
                    startIndex = startIndex + (pageSize - 1);
                    getPruductList(sortType, keyword, storeId, categoryId, categoryType);
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        materialRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(this, R.id.repertory_detail_refresh);

        rl_edit = (RelativeLayout) findViewsById(R.id.repertory_detail_rl_edit);
        // Two entries when isDefault is not 1; otherwise the warning entry alone sits at index 0.
        if (isDefault != 1)
            pickerViewData.add("编辑仓库");
        pickerViewData.add("批量修改库存预警");

        rl_scan = (RelativeLayout) findViewsById(R.id.repertory_detail_rl_scan);

        rl_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RepertoryDetailActivity.this,
                        SaoYiSaoActivity.class);
                // Request code 4 is the one onActivityResult matches to handle the scanned text.
                startActivityForResult(intent, 4);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repertory_detail);
        // bindEven dereferences rl_edit, the search and sort views, the adapter and the refresh
        // layout, so these must already be bound when it runs.
        bindEven();
    }

    /**
     * Text index 0 is default, 1 name and 2 stock; image index 0 is name and 1 stock, matching
     * setTextSelector and the sort clicks.
     */
    private void setList() {
        textViewList.add(tv_moren);
        textViewList.add(tv_name);
        textViewList.add(tv_num);
        imageViewList.add(iv_nameSort);
        imageViewList.add(iv_numSort);
    }

    /**
     * 设置所有为未点击
     */
    private void setImageTextBreak() {
        // Resets every label to black and every arrow to the neutral icon before the clicked
        // column is highlighted.
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setTextColor(getResources().getColor(R.color.colorBlack));
        }
        for (int i = 0; i < imageViewList.size(); i++) {
            imageViewList.get(i).setImageResource(R.drawable.commodity_management_px_icon1_07);
        }
    }

    private void setTextSelector(int position) {
        textViewList.get(position).setTextColor(getResources().getColor(R.color.colorRed));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, including the first start, so changes made
        // on screens opened from here show on return.
        restart();
        getPruductList(sortType, keyword, storeId, categoryId, categoryType);
    }

    //获取仓库详情商品列表
    private void getPruductList(int sortType, String keyword, String storeId, String categoryId, int categoryType) {
        NetworkUtils.getProjectList(this, loginuser, sortType, startIndex, pageSize, keyword,
                storeId, categoryId, categoryType, minorCategoryId, brandId, 1, type, "", handler, null);
    }

    /**
     * Only message 666 is handled; it carries the JSON reply with sumNum, sumPrice and list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    String results = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(results);
                    // Both totals are unboxed into primitives, so the reply must contain them.
                    sumNum = jsonObject.getInteger("sumNum");
                    sumPrice = jsonObject.getDouble("sumPrice");
                    List<ProjectDetailInfo> ll = JSONArray.parseArray(jsonObject.getString("list"), ProjectDetailInfo.class);
                    Log.e("仓库详情", results.toString());
                    // A first-page reply replaces list, and later pages append to it.
                    if (startIndex == 0) {
                        list.clear();
                    }
                    if (ll != null && ll.size() != 0) {
                        //数据总数（(int)Math.ceil(总数/已有的))<每页的，不能下拉）
                        if (ll.size() < pageSize) {
                            list.addAll(ll);
                            isRequestData = false;
                        } else {
                            //多请求一条数据
                            ll.remove(ll.size() - 1);
                            list.addAll(ll);
                            isRequestData = true;
                        }
                    } else {
                        // An empty or missing list adds nothing and stops paging; on the first
                        // page list stays empty after the clear.
                        isRequestData = false;
                    }
                    changeData();
                    break;
            }
        }
    };

    /**
     * Inventory type from the filter screen, sent with each product request and passed back to the
     * filter screen; starts at 0.
     */
    int type = 0;

    /**
     * 筛选、编辑及扫码返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filter results arrive with resultCode 1 and rename results with 3; only other result
        // codes reach the scanner branch for request 4.
        if (resultCode == 1) {
            categoryId = data.getStringExtra("categoryId");
            brandId = data.getStringExtra("brandId");
            minorCategoryId = data.getStringExtra("minorCategoryId");
            // Falls back to -1 when the result omits inventoryType.
            type = data.getIntExtra("inventoryType", -1);
            restart();
            getPruductList(sortType, keyword, storeId, categoryId, categoryType);
        } else if (resultCode == 3) {
            name = data.getStringExtra("name");
            tv_title.setText(URLDecoder.decode(name));
        } else if (requestCode == 4) {
            if (data != null) {
                String resultz = data.getStringExtra("result");
                if (StringUtils.isEmpty(resultz)) {
                    Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                } else {
                    if (resultz.contains("product-detail")) {
                        // Takes everything after the first '=', so text ending in id=25 gives 25.
                        // Without '=', indexOf is -1, the whole text is kept, and the parse below
                        // fails to the toast.
                        String productId = resultz.substring(resultz.indexOf("=") + 1, resultz.length());
                        Intent intent = new Intent(this, CommodityDetailActivity.class);
                        try {
                            intent.putExtra("productId", Integer.valueOf(productId));
                        } catch (NumberFormatException e) {
                            Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        startActivity(intent);
                        return;
                    }
                    // Other codes are '#'-separated with the id in the second part; a code with no
                    // second part throws ArrayIndexOutOfBoundsException, which is caught below.
                    String[] str = resultz.split("#");
                    // This local type hides the field type; when CodeUtils answers -1, nothing
                    // happens.
                    int type = CodeUtils.getCodeType(str);
                    if (type != -1) {
                        try {
                        switch (type) {
                            case 1:
                                //客户码
                                Intent intent = new Intent(this, CustomerDetailActivity.class);
                                intent.putExtra("referUserId", Integer.valueOf(str[1]));
                                startActivity(intent);
                                break;
                            // Type 2 is refused with the same message as an unreadable code.
                            case 2:
                                Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                //品牌码
                                Intent intent2 = new Intent(this, CommodityManagerActivity.class);
                                intent2.putExtra("brandId", str[1]);
                                startActivity(intent2);
                                break;
                            case 4:
                                //小分类码
                                Intent intent3 = new Intent(this, CommodityManagerActivity.class);
                                intent3.putExtra("minorCategoryId", str[1]);
                                startActivity(intent3);
                                break;
                            case 5:
                                //商品码
                                Intent intent4 = new Intent(this, CommodityDetailActivity.class);
                                intent4.putExtra("productId", Integer.valueOf(str[1]));
                                startActivity(intent4);
                                break;
                            case 6:
                                //组合的商品码
                                Intent intent5 = new Intent(this, CommodityManagerActivity.class);
                                intent5.putExtra("combinationId", str[1]);
                                startActivity(intent5);
                                break;
                        }
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            Toast.makeText(this, "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        }
    }


    /**
     * Built in bindEven from pickerViewData, which findViewByIDS fills beforehand.
     */
    BasePickerView pickerView;
    List<String> pickerViewData = new ArrayList<>();

    private void bindEven() {

        pickerView = new BasePickerView().init(this).setData(pickerViewData).start(new BasePickerView.PickerListener() {
            @Override
            public void onPicked(int options, int options2, int options3) {
                // Index 0 is the edit entry only when isDefault is 0; every other pick opens the
                // warning screen.
                if (options == 0 && isDefault == 0) {
                    Intent intent = new Intent(RepertoryDetailActivity.this, AddRepertoryActivity.class);
                    intent.putExtra("fromEdit", true);
                    intent.putExtra("name", name);
                    intent.putExtra("address", address);
                    intent.putExtra("remark", remark);
                    intent.putExtra("storeId", storeId);
                    intent.putExtra("phone", phone);
                    // Request code 3 pairs with the rename branch in onActivityResult, which reads
                    // a new name when resultCode is 3.
                    startActivityForResult(intent, 3);
                } else {
                    startActivity(UpdateWarningActivity.class);
                }
            }

            @Override
            public void onCancel() {
                return;
            }
        });

        rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerView.show();
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is taken only when the search icon is tapped, not while typing, and
                // an empty field clears the search.
                keyword = et_search.getText().toString();
                restart();
                getPruductList(sortType, keyword, storeId, categoryId, categoryType);
            }
        });

        //筛选
        rl_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RepertoryDetailActivity.this, ScreenActivity.class);
                intent.putExtra("styleType", 1);
                // The current inventory type goes to the filter screen, whose answer returns under
                // request code 1.
                intent.putExtra("type", type);
                startActivityForResult(intent, 1);
            }
        });
        //默认排序
        rl_morenSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImageTextBreak();
                setTextSelector(0);
                sortType = 0;
                restart();
                getPruductList(sortType, keyword, storeId, categoryId, categoryType);
            }
        });
        //按商品名称
        rl_nameSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImageTextBreak();
                setTextSelector(1);
                // The first tap sets sortType 1 with one arrow icon, the next sets 2 with the
                // other, alternating from then on.
                if (isNameLowerSort) {
                    isNameLowerSort = false;
                    sortType = 2;
                    imageViewList.get(0).setImageResource(R.drawable.commodity_management_px_icon2_07);
                } else {
                    isNameLowerSort = true;
                    sortType = 1;
                    imageViewList.get(0).setImageResource(R.drawable.commodity_management_px_icon3_07);
                }
                restart();
                getPruductList(sortType, keyword, storeId, categoryId, categoryType);
            }
        });
        //库存
        rl_numSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImageTextBreak();
                setTextSelector(2);
                // Same toggle for stock: the first tap gives sortType 3, the next 4.
                if (isNumLowerSort) {
                    isNumLowerSort = false;
                    sortType = 4;
                    imageViewList.get(1).setImageResource(R.drawable.commodity_management_px_icon2_07);
                } else {
                    isNumLowerSort = true;
                    sortType = 3;
                    imageViewList.get(1).setImageResource(R.drawable.commodity_management_px_icon3_07);
                }
                restart();
                getPruductList(sortType, keyword, storeId, categoryId, categoryType);
            }
        });
        //item点击
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(RepertoryDetailActivity.this, CommodityDetailActivity.class);
                // Passes the tapped position plus the whole loaded list, so only pages loaded so
                // far reach the detail screen.
                intent.putExtra("position", position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", Constants.GoodDetailType.INVENTORY);
                bundle.putSerializable("list", (Serializable) list);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //刷新
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging and sets the category back to "-1" with categoryType 0,
                // but keeps keyword, sort, brand, minor category and type.
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                categoryId = "-1";
                categoryType = 0;
                getPruductList(sortType, keyword, storeId, categoryId, categoryType);
            }
        });
    }

    /** A new sort, search or filter loads from the first page again, as a refresh does. */
    private void restart() {
        endlessRecyclerOnScrollListener.clear();
        startIndex = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the picker built in bindEven.
        pickerView.onDestroy();
    }

    /**
     * Runs after every handled reply: shows the totals, hands the full list to the adapter and
     * hides the refresh spinner, also after a pull-to-refresh.
     */
    private void changeData() {
        tv_kucunNum.setText(sumNum + "");
        // Plain string concatenation of the double, so 1250.5 shows as 1250.5 and 100 as 100.0.
        tv_kucunMoney.setText(sumPrice + "");
        adapter.addList(list);
        adapter.notifyDataSetChanged();
        materialRefreshLayout.setRefreshing(false);
    }
}
