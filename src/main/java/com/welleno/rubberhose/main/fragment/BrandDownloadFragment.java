/*
 * Shows the same kind of paged, searchable BrandQrcode list as the full-list fragment, with the
 * adapter put in download mode, and offers downLoadQrCode for a single brand. onCreateView wires
 * the views, loads the first page and binds events. Search, refresh, scroll-to-end and a returned
 * category reset or advance startIndex and call onInitData. handler receives both kinds of reply
 * on one queue. Code 666 pages rows into searchList, sets isRequestData and redraws through
 * changeData, while code 2 is a download reply shown as a toast.
 */
package com.welleno.rubberhose.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.brandQrCode.activity.BrandQrCodeDetailActivity;
import com.welleno.rubberhose.brandQrCode.adapter.BrandQrcodeAdapter;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.BrandQrcode;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.BrandQrCodeHttpUtils;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.DividerItemDecoration;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.ClearEditText;
import com.welleno.rubberhose.view.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二维码下载列表
 */
public class BrandDownloadFragment extends Fragment {

    private RecyclerView brandQrCodeView;
    private View view;
    private BrandQrcodeAdapter brandQrcodeAdapter;
    private ClearEditText et_search;
    private SwipeRefreshLayout materialRefreshLayout;
    private UserInfo loginuser = MyApplication.getInstance().readLoginUser();
    private List<BrandQrcode> searchList = new ArrayList<BrandQrcode>();
    private EmptyView emptyView;
    /**
     * Updated only by searchByWord, so later pages, refreshes and category reloads reuse the last
     * submitted text.
     */
    String keyword = "";
    /**
     * Row offset for the next request; 0 also tells handler to discard earlier rows.
     */
    private int startIndex = 0;
    // one item more than a page is requested to tell whether another page follows
    private int pageSize = 11;
    /**
     * Gate for onLoadMore, recomputed by handler from the size of each list response.
     */
    private boolean isRequestData = true;
    private String mCompanyId;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private RelativeLayout rl_screen;
    private ImageView searchIcon;
    private String brandId = "";
    /**
     * Boxed, so the comparisons in onInitData unbox it; initView sets it from the int argument
     * before any request is made.
     */
    private Integer mFromType;
    private String categoryId = "";

    /**
     * The keys stored here must match the ones initView reads back.
     */
    public static BrandDownloadFragment newInstance(String companyId, Integer fromType, String brandId) {
        Bundle args = new Bundle();
        args.putString("companyId", companyId);
        args.putString("brandId", brandId);
        args.putInt("fromType", fromType);
        BrandDownloadFragment fragment = new BrandDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void initView(View view) {
        mCompanyId = getArguments().getString("companyId");
        brandId = getArguments().getString("brandId");
        mFromType = getArguments().getInt("fromType");
        brandQrCodeView = (RecyclerView) Utils.findViewsById(view, R.id.brand_qrcode_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        brandQrCodeView.setLayoutManager(linearLayoutManager);
        brandQrCodeView.setItemAnimator(new DefaultItemAnimator());
        brandQrcodeAdapter = new BrandQrcodeAdapter(getActivity(), searchList, mCompanyId, mFromType);
        // This download mode on the adapter is what sets this list apart from the full-list
        // fragment's setup.
        brandQrcodeAdapter.setDownload(true);
        brandQrCodeView.setAdapter(brandQrcodeAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        dividerItemDecoration.setDivider(R.drawable.divide_shape_1);
        brandQrCodeView.addItemDecoration(dividerItemDecoration);
        et_search = (ClearEditText) Utils.findViewsById(view, R.id.et_search);

        searchIcon = (ImageView) Utils.findViewsById(view, R.id.search_icon);
        materialRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.brand_qrcode_refresh);
        emptyView = new EmptyView(view);
        rl_screen = (RelativeLayout) Utils.findViewsById(view, R.id.brand_download_rl_screen);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (isRequestData) {
                    // Steps by pageSize - 1 because handler keeps 10 of the 11 requested rows;
                    // after rows 0-9 the next request starts at 10.
                    startIndex = startIndex + (pageSize - 1);
                    onInitData();
                }
            }
        };
        brandQrCodeView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_brand_download, container, false);
        initView(view);
        onInitData();
        onBindEvent();
        return view;
    }

    /**
     * Pages like the full list. Each request passes 1 where BrandAllFragment passes 0 in the same
     * position.
     */
    private void onInitData() {
        // Type 2 uses BrandQrCodeHttpUtils with code 666, which handler treats as a list reply;
        // type 1 sends no categoryId; any other value uses brand_companey with both brandId and
        // categoryId.
        if (mFromType == 2) {
            BrandQrCodeHttpUtils.getBrandList(getActivity(), "" + loginuser.getId(), loginuser.getToken(), keyword, brandId, categoryId, 1, startIndex, pageSize, handler, 666);
        } else if (mFromType == 1) {
            NetworkUtils.minorCategoryList(getActivity(), "" + loginuser.getId(), loginuser.getToken(), "" + startIndex, "" + pageSize, mCompanyId, brandId, keyword, "1", handler);
        } else {
            NetworkUtils.brand_companey(getActivity(), "" + loginuser.getId(), loginuser.getToken(), mCompanyId, "" + startIndex, "" + pageSize, "" + brandId, keyword, "" + categoryId, "1", handler);
        }

    }

    private void onBindEvent() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action or an Enter key event; a null event counts as
                // ACTION_UP so the search still runs.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            //  搜索动作
                            startIndex = 0;
                            searchByWord();
                            break;
                    }
                    // Enter's ACTION_DOWN is consumed without searching, so one key press searches
                    // once, on key up.
                    return true;
                }
                return false;
            }
        });

        // A tap here searches with the box's current text, the same as the icon and the keyboard
        // action.
        rl_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIndex = 0;
                searchByWord();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按搜索条件查找
                startIndex = 0;
                searchByWord();
            }
        });

        brandQrcodeAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Unlike the full list, every fromType opens the detail screen. mCompanyId here is
                // the argument value, since handler never replaces it.
                Intent intent = new Intent(getActivity(), BrandQrCodeDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("CompanyId", mCompanyId);
                bundle.putSerializable("brandInfo", (Serializable) searchList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Calls clear on the scroll listener and reloads from offset 0 with the current
                // keyword and categoryId, without reading the search box.
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                onInitData();
            }
        });
    }

    /**
     * 按搜索条件搜索
     */
    public void searchByWord() {
        // Assigns a new list instead of clearing the old one. changeData hands the current field
        // to the adapter, and onItemClick reads it. Does not reset startIndex; callers reset it
        // before calling this.
        searchList = new ArrayList<BrandQrcode>();
        keyword = et_search.getText().toString();
        onInitData();
    }

    /**
     * 下载二维码
     *
     * @param brandId 品牌ID
     */
    public void downLoadQrCode(int brandId) {
        // The reply is posted to handler under message code 2; the brand id is sent as text along
        // with mCompanyId and an empty value.
        BrandQrCodeHttpUtils.qrCodeDownloadV2(getActivity(), "" + loginuser.getId(), loginuser.getToken(), "" + brandId, mCompanyId, "", handler, 2);
    }

    /**
     * 刷新 列表数据改变
     */
    private void changeData() {
        // The notice reflects the whole accumulated list after each response.
        if (searchList.size() == 0) {
            emptyView.setNotify("暂无品牌二维码列表");
        } else {
            emptyView.setEmptyViewGone();
        }
        materialRefreshLayout.setRefreshing(false);
        brandQrcodeAdapter.addList(searchList);
        brandQrcodeAdapter.notifyDataSetChanged();
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both reply kinds carry their response text under "result", parsed before the code is
            // checked.
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 2:
                    // A download reply can arrive after the fragment is detached; with no activity
                    // there is no context for the toast, so the reply is dropped.
                    if (getActivity() == null) {
                        break;
                    }
                    // Success or not, the toast shows the response's info text.
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(getActivity(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 666:
                    Log.e("品牌二维码列表", result);
                    // Unlike the full list, no companyId is read from this response.
                    List<BrandQrcode> infoList = JSONArray.parseArray(jsonObject.getString("list"), BrandQrcode.class);
                    // Offset 0 means a fresh load, so earlier rows are dropped; at any other
                    // offset rows append.
                    if (startIndex == 0) {
                        searchList.clear();
                    }
                    if (infoList == null || infoList.size() == 0) {
                        isRequestData = false;
                    } else {
                        // With pageSize 11: 4 rows are the last page, all kept, and paging stops.
                        // 11 rows mean more follow, so the eleventh is dropped and 10 are kept.
                        // The next request starts at startIndex + 10, where that row reappears. An
                        // empty or missing list also stops paging.
                        if (infoList.size() < pageSize) {
                            searchList.addAll(infoList);
                            isRequestData = false;
                        } else {
                            infoList.remove(infoList.size() - 1);
                            searchList.addAll(infoList);
                            isRequestData = true;
                        }
                    }
                    changeData();
                    break;
            }
        }

    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. A resultCode of 1 replaces categoryId with the
        // returned extra (null if absent) and reloads from the first page.
        if (data == null) {
            return;
        }
        if (resultCode == 1) {
            categoryId = data.getStringExtra("categoryId");
            startIndex = 0;
            onInitData();
        }
    }
}
