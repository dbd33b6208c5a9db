/*
 * Shows the logged-in user's invited members with a total count, loading them page by page,
 * refreshing on pull and searching by keyword. The paged load (getServerData) and the search both
 * call BrandQrCodeHttpUtils.getInviter with the same handler, which tells them apart by the
 * message code 666 or SEARCH and parses the JSON reply into the adapter. The fields startIndex,
 * isRequestData and isEditEmpty are shared by the scroll listener, the refresh listener and the
 * handler to decide whether another page may load. The handler uses the views and memberAdapter,
 * so findViewByIDS must have set them up before any reply arrives.
 */
package com.welleno.rubberhose.activity;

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
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.adapter.MemberAdapter;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.MemberInfo;
import com.welleno.rubberhose.network.BrandQrCodeHttpUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMemberActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_count_people;//我的会员人数
    private TextView tv_search;
    private EditText et_search;
    private SwipeRefreshLayout swiperefresh;
    private RecyclerView recyclerview;
    private MemberAdapter memberAdapter;
    /**
     * Offset of the latest page request: 0 for the first page, then advanced by pageSize on each
     * load-more (0, 10, 20...). The handler reads it to decide whether to replace the list or
     * append to it.
     */
    private int startIndex = 0;
    private int pageSize = 10;//一页的数据量
    /**
     * Cleared once a page comes back empty or shorter than pageSize, which stops further load-more
     * requests until a full page arrives again.
     */
    private boolean isRequestData = true;

    /**
     * Accumulated pages of members. The adapter is built on this list, and it is handed back to
     * the adapter after every page and whenever the search box is cleared.
     */
    private ArrayList<MemberInfo> member_list = new ArrayList<MemberInfo>();
    /**
     * Copy of the most recent search results, replaced on each successful search reply.
     */
    private ArrayList<MemberInfo> search_list = new ArrayList<MemberInfo>();

    private RelativeLayout nodata_empty;
    /**
     * Message code for search replies, kept apart from the 666 code that paged-list replies use.
     */
    private static final int SEARCH = 101;
    /**
     * True while the search box is empty. Refresh and load-more only fetch pages in that state, so
     * search results are not overwritten.
     */
    private boolean isEditEmpty=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to offset 0 makes the handler clear member_list before adding the reply, so
        // returning to this screen rebuilds the list instead of appending a second copy of the
        // first page.
        startIndex=0;
        getServerData(startIndex, pageSize);
    }

    @Override
    protected void findViewByIDS() {
        tv_title = findViewsById(R.id.top_tv_title);
        tv_title.setText("我的会员");
        findViewsById(R.id.top_tv_confirm).setVisibility(View.GONE);
        tv_count_people = findViewsById(R.id.my_member_tv_count_people);
        tv_search = findViewsById(R.id.my_member_tv_search);
        et_search = findViewsById(R.id.my_member_et_search);
        swiperefresh = (SwipeRefreshLayout) findViewsById(R.id.my_member_list_refresh);
        recyclerview = (RecyclerView) findViewsById(R.id.my_member_recyclerview);
        nodata_empty = (RelativeLayout) findViewsById(R.id.nodata_empty);
        // The adapter must exist before onBindEvent, because the text watcher that onBindEvent
        // adds pushes member_list into memberAdapter.
        initRecyclerView(recyclerview);
        onBindEvent();
        getServerData(startIndex, pageSize);
    }

    public void onBindEvent() {
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(isEditEmpty) {
                    // Back at offset 0, the handler clears member_list, so a refresh replaces the
                    // list rather than appending to it.
                    endlessRecyclerOnScrollListener.clear();
                    startIndex = 0;
                    getServerData(startIndex, pageSize);
                }
                else{
                    // While search text is present, a pull does not reload, so the shown search
                    // results stay; the spinner is just hidden after 200 ms.
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            swiperefresh.setRefreshing(false);
                        }
                    }, 200);
                }
            }
        });
        setListener();
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input does nothing. A search always asks for offset 0
                // with pageSize rows and leaves startIndex untouched.
                if(StringUtils.isNotEmpty(et_search.getText().toString().trim())) {
                    search(0, pageSize, et_search.getText().toString().trim());
                }
            }
        });
    }

    private void setListener() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // Any text pauses paging and refresh. Clearing the box puts the accumulated
                // member_list back in the adapter in place of the search results.
                if (str!=null&&!str.isEmpty()) {
                    isEditEmpty=false;
                }else
                {
                    memberAdapter.addList(member_list);
                    isEditEmpty=true;

                }
            }
        });
    }
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private void initRecyclerView(RecyclerView recyclerview) {
        // 设置RecyclerView 布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        memberAdapter = new MemberAdapter(this, member_list);
        recyclerview.setAdapter(memberAdapter);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Loads only while more pages are expected and no search is shown. The offset is
                // advanced before the request, e.g. from 10 to 20, and the handler then appends
                // the reply.
                if (isRequestData && isEditEmpty) {
                    startIndex = startIndex + pageSize;
                    getServerData(startIndex, pageSize);
                }
            }
        };
        //设置监听
        recyclerview.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    private void getServerData(int startIndex, int pageSize) {
        Log.e("mymember", "第一次请求:" + "startIndex:" + startIndex + ",pageSize:" + pageSize);
        // An empty keyword and code 666 mark this as a plain page request; the ids and paging
        // numbers are sent as strings.
        BrandQrCodeHttpUtils.getInviter(this, "" + loginuser.getId(), loginuser.getToken(), "", "" + startIndex, "" + pageSize, handler, 666);
    }

    private void search(int startIndex, int pageSize, String keyword) {
        Log.e("mymember", "搜索:" + keyword);
        // Same call as getServerData but with the keyword, and the reply comes back under SEARCH.
        BrandQrCodeHttpUtils.getInviter(this, "" + loginuser.getId(), loginuser.getToken(), keyword, "" + startIndex, "" + pageSize, handler, SEARCH);

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each reply carries the raw JSON text under the "result" key of the message bundle;
            // it is parsed once, before the code is checked.
            Bundle data = msg.getData();
            String result = data.getString("result");
            Log.e("mymember", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 666: {
                    if (jsonObject.getBoolean("success")) {
                        List<MemberInfo> memberInfoList = JSONArray.parseArray(jsonObject.getString("list"), MemberInfo.class);
                        // "num" is the total member count shown in the header; a missing or empty
                        // value shows 0.
                        String count = jsonObject.getString("num");
                        if (StringUtils.isEmpty(count)) {
                            tv_count_people.setText("0");
                        } else {
                            tv_count_people.setText(count);
                        }
                        Log.e("mymember", "" + (memberInfoList == null ? 0 : memberInfoList.size()));
                        // This reads the startIndex field, not a request parameter, so a reply is
                        // treated as a first page whenever the latest request was at offset 0.
                        if(startIndex==0) {
                            member_list.clear();
                        }
                        // With pageSize 10, a reply of 10 rows keeps paging on, while a reply of 7
                        // rows or none marks the last page and stops load-more.
                        if (memberInfoList == null || memberInfoList.size() == 0) {
                            isRequestData = false;
                        }
                        else{
                            if(memberInfoList.size()<pageSize){
                                member_list.addAll(memberInfoList);
                                isRequestData = false;
                            }else{
                                member_list.addAll(memberInfoList);
                                isRequestData = true;
                            }
                        }
                        Log.e("mymember", "" + member_list.size());
                        // The whole accumulated list is handed over each time, not just the new
                        // page.
                        memberAdapter.addList(member_list);
                    } else {
                        ToastUtils.shortToast(MyMemberActivity.this, "请求失败");
                    }
                    // The spinner is stopped whether the request succeeded or not.
                    swiperefresh.setRefreshing(false);
                }
                break;
                case SEARCH: {
                    if (jsonObject.getBoolean("success")) {
                        List<MemberInfo> memberInfoList = JSONArray.parseArray(jsonObject.getString("list"), MemberInfo.class);
                        // A missing list is turned into an empty one, so the adapter shows no rows
                        // instead of keeping the old ones.
                        if (memberInfoList == null) {
                            memberInfoList = new ArrayList<MemberInfo>();
                        }
                        search_list.clear();
                        search_list.addAll(memberInfoList);
                        // Search replies replace what the adapter shows without touching
                        // member_list, which comes back when the box is cleared.
                        memberAdapter.addList(memberInfoList);
                    } else {
                        ToastUtils.shortToast(MyMemberActivity.this, "搜索失败");
                    }
                    swiperefresh.setRefreshing(false);
                }
                break;
            }
        }
    };
}
