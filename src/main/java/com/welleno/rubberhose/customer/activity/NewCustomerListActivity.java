/*
 * Shows a searchable, pageable list of users for adding as contacts, or, when the intent extra
 * isExistCustomPage is 1, for querying existing contacts with a province/city/area filter. Views
 * and listeners are wired in findViewByIDS, then onCreate applies the page mode and the
 * click/refresh handlers. Keyword edits, the search key, the search icon, swipe-refresh and the
 * area picker all reset startIndex to 0 and call onGetData; scrolling to the end advances
 * startIndex instead. Results come back through the Handler, which merges them into userList. A
 * scanned QR result can open a user's detail screen.
 */
package com.welleno.rubberhose.customer.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BasePickerView;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.cosage.zzh.kotlin.JsonBean;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.customer.adapter.NewCustomerListAdapter;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.main.activity.SearchTXLActivity;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.SaoYiSaoActivity;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.anko.ToastsKt;

/**
 * 添加客户
 */
public class NewCustomerListActivity extends BaseActivity{

    private RecyclerView recyclerView;
    private SwipeRefreshLayout materialRefreshLayout;
    private NewCustomerListAdapter newCustomerListAdapter;
    private RelativeLayout newCustomerApply;
    private ImageView searchImage;
    private EditText keywordEt;
    private List<UserInfo> userList = new ArrayList<>();
    private EmptyView emptyView;
    /**
     * Boxed flag read from the intent extra; only the value 1 switches on the existing-contacts
     * mode, and any other value keeps the add-contact mode.
     */
    private Integer isExistCustomPage = 0; //是否为查询已有商友页面
    private TextView topTvTitle;
    //分页参数
    private int startIndex = 0;
    /**
     * Each request asks for 11 rows but shows at most 10 of them, so consecutive pages start 10
     * apart.
     */
    private int pageSize = 11;
    /**
     * Gate checked in onLoadMore; the response handler sets it to true in every branch.
     */
    private boolean isRequestData=true;
    /**
     * Area filter sent with the existing-contacts query; empty strings are sent when no area is
     * picked or the picker is cancelled.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";
    private BasePickerView areaPickerView;
    private LinearLayout ll_area;
    private ImageView sysIconImage;
    private RelativeLayout rl_addtxl;
    /**
     * When false, the address-book entry stays hidden even while the keyword box is empty.
     */
    private boolean isFromNewCustom;//是否是新建客户
    @Override
    protected void findViewByIDS() {
        isFromNewCustom = getIntent().getBooleanExtra("isFromNewCustom",false);
        recyclerView = Utils.findViewsById(this, R.id.all_customer_recylView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        materialRefreshLayout =findViewsById(R.id.new_customer_refresh);
        //界面展示
        newCustomerListAdapter = new NewCustomerListAdapter(this, userList);
        recyclerView.setAdapter(newCustomerListAdapter);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener
                (linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if(isRequestData){
                    // Advances by pageSize - 1 (10), which matches the 10 rows kept from a full
                    // page of 11, so page two starts at 10 and page three at 20.
                    startIndex += (pageSize-1);
                    onGetData();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        searchImage = Utils.findViewsById(this, R.id.search_icon);
        sysIconImage = Utils.findViewsById(this,R.id.sys_icon);
        keywordEt = Utils.findViewsById(this,R.id.keywordEt);
        keywordEt.addTextChangedListener(textWatcher);
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for any editor action, but only the search action or
                // Enter starts a new search.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keywordEt.getWindowToken(), 0);
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A new search clears the scroll listener's paging state and restarts at
                    // offset 0, so the handler replaces the list rather than appending to it.
                    endlessRecyclerOnScrollListener.clear();
                    startIndex = 0;
                    onGetData();
                    return true;
                }
                return false;
            }
        });
        topTvTitle = Utils.findViewsById(this,R.id.top_tv_title);
        topTvTitle.setText("添加商友");
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                onGetData();
            }
        });

        newCustomerListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes userList, the same list the adapter is given, so both must
                // stay in step.
                UserInfo userInfo = userList.get(position);
                Intent intent = new Intent(NewCustomerListActivity.this, CustomerDetailActivity.class);
                intent.putExtra("referUserId", userInfo.getUserId());
                startActivity(intent);
            }
        });
        //扫一扫
        sysIconImage = Utils.findViewsById(this,R.id.sys_icon);
        sysIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewCustomerListActivity.this,SaoYiSaoActivity.class);
                // Request code 4; onActivityResult, however, switches on the result code, so the
                // scan screen must return 4 as its result code.
                startActivityForResult(intent,4);
            }
        });
        rl_addtxl = findViewsById(R.id.add_customer_rl_txl);
        // Hidden unless the screen was opened to create a new contact; the text watcher later
        // shows or hides it again on each edit.
        if(!isFromNewCustom){
            rl_addtxl.setVisibility(View.GONE);
        }
        emptyView = new EmptyView(this);

        //地区选择器 初始化
        areaPickerView = new BasePickerView().init(this).initData(new BasePickerView.PickerListener() {
            @Override
            public void onPicked(int options1, int options2, int options3) {
                // The three picker indexes walk the nested province, then city, then area lists of
                // the picker data, producing names that become the query filter.
                mProvince = areaPickerView.getData1().get(options1).getName();
                mCity = areaPickerView.getData1().get(options1).getCity().get(options2).getName();
                mArea = areaPickerView.getData1().get(options1).getCity().get(options2).getArea().get(options3);
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                onGetData();
            }

            @Override
            public void onCancel() {
                // Cancelling the picker drops the area filter and reloads from the first page.
                mProvince = "";
                mCity = "";
                mArea = "";
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                onGetData();
            }
        });

        ll_area = findViewsById(R.id.customer_manage_ll_area);
        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPickerView.show();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before onInitData and bindEven because both use views and the
        // adapter that findViewByIDS assigns.
        setContentView(R.layout.activity_add_customer);
        onInitData();
        bindEven();
    }

    private void bindEven() {
        rl_addtxl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable while the address-book entry is visible.
                startActivity(SearchTXLActivity.class);
            }
        });
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                onGetData();
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("test", "destroy");
        // Releases the area picker along with the activity.
        areaPickerView.onDestroy();
    }

    private void onInitData() {
        isExistCustomPage = getIntent().getIntExtra("isExistCustomPage", 0);
        // The adapter is told the mode before any data arrives.
        newCustomerListAdapter.setIsExistCustomerPage(isExistCustomPage);
        //是已有客户
        if(isExistCustomPage.equals(1)){
            topTvTitle.setText("查询已有商友");
            keywordEt.setHint("查询已有商友");
            // Scanning is hidden and the area filter is shown only in existing-contacts mode.
            sysIconImage.setVisibility(View.INVISIBLE);
            ll_area.setVisibility(View.VISIBLE);
        }
    }

    private void onGetData() {
        // Both queries send the current keyword text, which may be empty.
        String keyword = keywordEt.getText().toString();
        if(isExistCustomPage.equals(1)){
            // Existing-contacts mode sends the area filter and the paging values as strings; the
            // other mode sends the keyword with integer paging and asks for replies with message
            // code 0x29a.
            NetworkUtils.search_user_list(this, loginuser.getId() + "", loginuser.getToken(),"0",keyword,
                    mProvince,mCity,mArea,startIndex+"",pageSize+"", handler);
        }else{
            CustomerHttpUtils.searchAllCustomerList(this, loginuser.getId() + "",
                    loginuser.getToken(), keyword, startIndex, pageSize,
                    handler, 0x29a);
        }
    }

    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * Receives the network replies on the thread that created it; only message code 0x29a is
     * processed, and other codes fall through unhandled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x29a:
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("客户列表", result);
                    List<UserInfo> infoList = JSONArray.parseArray(jsonObject
                            .getString("list"), UserInfo.class);
                    // A first-page reply replaces the list; later pages are appended.
                    if(startIndex == 0){
                        userList.clear();
                    }
                    if (infoList == null|| infoList.size() == 0) {
                        isRequestData=true;
                    } else {
                        // Fewer than 11 rows means this is the last page, so all of them are kept.
                        if(infoList.size()<pageSize){
                            userList.addAll(infoList);
                            isRequestData=true;
                        }else{
                            // A full page of 11 has its last row dropped so that only 10 are
                            // shown; the next request at startIndex + 10 fetches that row again.
                            // For example, rows 0–10 arrive, rows 0–9 are shown, and the next page
                            // starts at 10.
                            infoList.remove(infoList.size()-1);
                            userList.addAll(infoList);
                            isRequestData=true;
                        }
                    }

                    // The empty notice depends on the whole accumulated list, not just this page,
                    // so an empty later page leaves earlier rows showing.
                    if(userList.size() == 0){//没有数据
                        emptyView.setNotify("没有查到相应的商友");
                    }else {
                        emptyView.setEmptyViewGone();
                    }
                    // The adapter gets the whole accumulated list each time, not only the new
                    // rows.
                    newCustomerListAdapter.addList(userList);
                    // Stops the swipe-refresh spinner however the request was started.
                    materialRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The address-book entry shows only while the box is empty and the screen is in
            // new-contact mode.
            if (StringUtils.isEmpty(s.toString()) && isFromNewCustom) {
                rl_addtxl.setVisibility(View.VISIBLE);
            }else{
                rl_addtxl.setVisibility(View.GONE);
            }
            // Every edit re-queries from offset 0, one request per change; unlike the other reset
            // paths, it does not clear the scroll listener.
            startIndex = 0;
            onGetData();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code rather than the request code.
        switch (resultCode){
            case 4: {
                //扫一扫
                String result = data.getStringExtra("result");
                // An empty scan result shows a hint and stops.
                if(StringUtils.isEmpty(result)){
                    Toast.makeText(this,"请选择正确的二维码图片扫描",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only results containing "#" are parsed; any other non-empty result is silently
                // ignored.
                if(result.contains("#")){
                    String[] split = result.split("#");
                    int type = 0;
                    try {
                        String tStr = split[0];
                        // If the first field has an "=", only the text after the first "=" is used
                        // as the type. For example, "t=1#25" gives the type text "1".
                        if(tStr.contains("=")){
                            tStr = tStr.split("=")[1];
                        }
                        // A type that is not an integer, or an empty value after "=", is caught
                        // below and reported as unrecognised.
                        type = Integer.valueOf(tStr);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException E) {
                        ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                        return;
                    }
                    // Only type 1 is handled; any other type shows the "wrong QR image" hint.
                    if(type==1){
                        int referUserId;
                        try {
                            // The second field must be an integer user id. In the example "t=1#25"
                            // it is 25, and it is passed as referUserId just as a list tap passes
                            // it.
                            referUserId = Integer.valueOf(split[1]);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException E) {
                            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                            return;
                        }
                        Intent intent = new Intent(this, CustomerDetailActivity.class);
                        intent.putExtra("referUserId", referUserId);
                        startActivity(intent);
                    }else{
                        Toast.makeText(this,"请选择正确的二维码图片扫描",Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            }
        }
    }
}
