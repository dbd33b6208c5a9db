/*
 * Lists companies that match the search box, eleven rows per request, and opens a company's brand
 * QR code list when a row is tapped. Typing, the keyboard search key and pull-to-refresh all reset
 * the offset to 0 and request again, while scrolling to the end advances the offset by one page.
 * Replies arrive on handler, which replaces infoList for offset 0 and appends to it otherwise,
 * then refreshes the adapter. startIndex, isRequestData and infoList are shared between the
 * request side and the reply side.
 */
package com.welleno.rubberhose.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseFragment;
import com.welleno.rubberhose.bean.CompanyInfo;
import com.welleno.rubberhose.brandQrCode.activity.BrandQrCodeListActivity;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.LatestRequests;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class CompanyFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    EditText et_search;
    private SwipeRefreshLayout materialRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_companygood, container, false);

        // initView must come first: getData reads et_search, and the reply handler uses adapter
        // and materialRefreshLayout, all of which are created there.
        initView(view);
        getData();
        return view;
    }

    private void getData() {
        // Sends the current search text, the row offset and the page size as strings. The reply
        // comes back to handler with what == 1, unless a newer query has been started since.
        NetworkUtils.listCompany(getActivity(), loginuser.getId() + "", loginuser.getToken(), et_search.getText().toString(), startIndex + "", pageSize + "", latestRequests.handlerFor(startIndex == 0, handler));
    }

    /**
     * Each query from the first row makes replies to older queries stale.
     */
    private final LatestRequests latestRequests = new LatestRequests();

    /**
     * Row offset of the next request; 0 means a fresh first page.
     */
    int startIndex = 0;
    /**
     * Rows per request, and also the threshold for deciding whether more pages may exist.
     */
    int pageSize = 11;
    /**
     * True while the last reply held a full page, so more rows may follow; it gates onLoadMore.
     */
    boolean isRequestData = true;

    private void initView(View view) {
        recyclerView = Utils.findViewsById(view, R.id.recyclerView);
        et_search = Utils.findViewsById(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {//点击键盘上的搜索键触发
                // The keyboard is hidden on every editor action, even on actions that are not
                // treated as a search.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // 当actionId == IME_ACTION_SEARCH 或者 event.getKeyCode == ENTER 时触发
                // 注意，这是一定要判断event != null
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    initStartIndexGetData();
                    // Returning true marks the action as handled; any other action falls through
                    // to default handling.
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change restarts from offset 0, so each keystroke sends a new
                // first-page request.
                initStartIndexGetData();
            }
        });

        materialRefreshLayout = Utils.findViewsById(view, R.id.materialRefreshLayout);
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh also clears the endless-scroll listener, which the typing and
                // search-key paths do not do.
                endlessRecyclerOnScrollListener.clear();
                initStartIndexGetData();
            }
        });
        adapter = new BaseAdapter<CompanyInfo>(getActivity(), R.layout.item_company, infoList) {
            @Override
            public void convert(@NotNull ViewHolder holder, int position, CompanyInfo companyInfo) {
                // Each bind sets a new click listener on the row, capturing the company at that
                // position.
                Glide.with(CompanyFragment.this).load(companyInfo.getPic()).into((ImageView) holder.getView(R.id.pic_img));
                ((TextView) holder.getView(R.id.commany_name)).setText(companyInfo.getCompanyName());
                ((TextView) holder.getView(R.id.commany_area)).setText(companyInfo.getAddress());
                holder.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), BrandQrCodeListActivity.class);
                        intent.putExtra("companyId", companyInfo.getCompanyId() + "");
                        intent.putExtra("brandId", "");
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Advances the offset one page at a time, e.g. 0 → 11 → 22, and loads that page,
                // only while the last page was full.
                if (isRequestData) {
                    startIndex = startIndex + pageSize;
                    getData();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    //Handler用来接收消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply text is read from the message bundle under key result and parsed before
            // what is checked.
            String result = msg.getData().getString("result");
            Log.e("result", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    if (jsonObject.getBoolean("success")) {
                        ArrayList<CompanyInfo> data = (ArrayList<CompanyInfo>) JSONArray.parseArray(jsonObject.getString("list"), CompanyInfo.class);
                        // Offset 0 means the reply is a first page, so it replaces the list
                        // instead of being appended to it.
                        if (startIndex == 0)
                            infoList.clear();
                        // A full page may have more rows behind it: with pageSize 11, a reply of
                        // 11 rows keeps paging on, while 7 rows or a null list stops it.
                        if (data != null && data.size() >= pageSize) {
                            isRequestData = true;
                        } else {
                            isRequestData = false;
                        }
                        if (data != null) {
                            infoList.addAll(data);
                        }
                        // These steps run only when success is true; an unsuccessful reply leaves
                        // the list and the refresh indicator as they were.
                        materialRefreshLayout.setRefreshing(false);
                        adapter.setInfoList(infoList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private BaseAdapter adapter;
    private ArrayList<CompanyInfo> infoList = new ArrayList<>();

    /**
     * Shared entry point for search and refresh: it resets to the first page and requests it, and
     * the reply then clears infoList because startIndex is 0.
     */
    private void initStartIndexGetData() {
        startIndex = 0;
        getData();
    }
}
