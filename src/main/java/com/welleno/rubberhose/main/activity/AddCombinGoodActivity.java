/*
 * Lets the user pick products for a combination from a paged, searchable, filterable server list,
 * then returns the chosen ids and names to the caller. The parallel productIds and names lists
 * come in as intent extras. Row taps and the select-all toggle change them, and so do page loads
 * while select-all is on. Tapping save sends them back with result code 999. Searching,
 * pull-to-refresh and a filter result each set startIndex to 0 and clear the load-more listener
 * before calling getData, which replaces the list for the first page and appends for later ones.
 * initRecyclerView dereferences recyclerView and ll_all, so findViewByIDS must have run before it.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.QrCombinInfo;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.utils.HttpMap;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

public class AddCombinGoodActivity extends BaseActivity {
    private ImageView iv_select;
    private LinearLayout ll_all;
    private TextView tv_shopNum;
    EmptyView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EditText et_search;
    private RelativeLayout top_rl_right;
    private TextView top_tv_right;
    private TextView top_tv_title;
    private BaseAdapter<QrCombinInfo> qrCombinInfoBaseAdapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Offset of the page being requested. Each load-more adds pageSize to it (0, 10, 20…), and a
     * failed load-more rolls it back.
     */
    private int startIndex = 0;
    private int pageSize = 10;
    private RelativeLayout rl_filter;
    /**
     * Backing list shared with the adapter. It is only cleared when a first-page result arrives.
     */
    ArrayList<QrCombinInfo> qrCombinInfos = new ArrayList<>();
    /**
     * Brand filter from the ScreenActivity result, sent as brandIds. The empty string means no
     * brand filter.
     */
    private String mCategoryId = "";
    private String minorCategoryId = "";
    /**
     * productIds and names are kept in step: an id and its product name are added or removed
     * together.
     */
    private ArrayList<String> productIds = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    /**
     * While true, every newly loaded page is also added to the selection.
     */
    private boolean isSelectedAll = false;
    @Override
    protected void findViewByIDS() {
        // Replaces the empty initial lists with the caller's current selection, so earlier picks
        // show as checked.
        productIds = getIntent().getStringArrayListExtra("productIds");
        names = getIntent().getStringArrayListExtra("names");
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        top_tv_title.setText("添加组合商品");
        top_tv_right = (TextView) findViewsById(R.id.top_tv_confirm);
        top_rl_right = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        top_rl_right.setVisibility(View.VISIBLE);
        top_tv_right.setText("保存");
        et_search = (EditText) findViewsById(R.id.invitemember_cet_input);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard is hidden on any editor action, not only on search.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//自动隐藏软键盘
                imm. hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                //点击搜索按钮时触发会调此方法
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Resets the load-more listener together with startIndex so a new query starts
                    // at offset 0.
                    endlessRecyclerOnScrollListener.clear();
                    //搜索操作
                    startIndex = 0;
                    // start is 0 here, so the result replaces the list instead of appending.
                    getData();
                    handled = true;
                }
                // Returning false for other actions leaves them to the default EditText handling.
                return handled;
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewsById(R.id.swipeRefreshLayout);
        emptyView = new EmptyView(this);
        recyclerView = (RecyclerView) findViewsById(R.id.recyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                endlessRecyclerOnScrollListener.clear();
                getData();
            }
        });

        rl_filter = (RelativeLayout) findViewsById(R.id.commodity_manager_rl_screen);
        rl_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCombinGoodActivity.this, ScreenActivity.class);
                intent.putExtra("styleType", 1);
                intent.putExtra("showOpen", false);
                // Request code 1 is passed, but onActivityResult only checks the result code.
                startActivityForResult(intent, 1);
            }
        });
        top_rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller reads the selection back under the keys "names" and "productIds" with
                // result code 999.
                Intent data = new Intent();
                data.putExtra("names", names);
                data.putExtra("productIds", productIds);
                setResult(999, data);
                finish();
            }
        });

        tv_shopNum = (TextView) findViewsById(R.id.add_num_tv);
        ll_all = (LinearLayout) findViewsById(R.id.ll_all);
        iv_select = (ImageView) findViewsById(R.id.iv_choose);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(data!=null){
            // Result code 1 with data means a brand/category filter was chosen.
            if (resultCode == 1) {
                mCategoryId = data.getStringExtra("brandId");
                minorCategoryId = data.getStringExtra("minorCategoryId");
                Log.i("test", "BRANDiD=" + mCategoryId);
                startIndex = 0;
                endlessRecyclerOnScrollListener.clear();
                // Select-all is turned off because the list it applied to changes; ids already
                // selected stay selected.
                isSelectedAll = false;
                iv_select.setImageResource(R.drawable.gx_icon1_03);
                getData();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_combin_good);
        initRecyclerView();
        getData();
    }

    private void initRecyclerView() {
        // Each row's check icon is derived from productIds membership, so a notify call is enough
        // to redraw it after the selection changes.
        qrCombinInfoBaseAdapter=new BaseAdapter<QrCombinInfo>(this, R.layout.item_combin_good,qrCombinInfos ) {
            @Override
            public void convert(@NotNull ViewHolder holder, final int position, final QrCombinInfo qrCombinInfo) {
                if (productIds.contains(qrCombinInfo.getId())) {
                    ((ImageView)holder.getView(R.id.iv_choose)).setImageResource(R.drawable.gx_icon2_06);
                } else {
                    ((ImageView)holder.getView(R.id.iv_choose)).setImageResource(R.drawable.gx_icon1_03);
                }
                holder.pic(R.id.iv_pic, qrCombinInfo.getPic());
                holder.text(R.id.tv_name, qrCombinInfo.getProductName());
                holder.text(R.id.tv_brand, qrCombinInfo.getBrandName());
                holder.getView(R.id.ll_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row toggles it. Deselecting also turns select-all off, since
                        // not every item is selected any more.
                        if(productIds.contains(qrCombinInfo.getId())){
                            productIds.remove(qrCombinInfo.getId());
                            names.remove(qrCombinInfo.getProductName());
                            isSelectedAll = false;
                            iv_select.setImageResource(R.drawable.gx_icon1_03);
                        } else {
                            productIds.add(qrCombinInfo.getId());
                            names.add(qrCombinInfo.getProductName());
                        }
                        getNum();
                        // Uses the position captured when the row was bound.
                        notifyItemChanged(position);
                    }
                });
            }
        };
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(qrCombinInfoBaseAdapter);
        // Load-more advances the offset by one page before fetching, for example from 10 to 20.
        endlessRecyclerOnScrollListener=new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                //分页查询下一页
                startIndex=startIndex+pageSize;
                getData();
            }
        };
        //加载更多
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselect-all removes only the items currently loaded; selections made under
                // other searches or filters remain.
                if (isSelectedAll) {
                    isSelectedAll = false;
                    iv_select.setImageResource(R.drawable.gx_icon1_03);
                    for (int i = 0;i < qrCombinInfos.size(); i++) {
                        productIds.remove(qrCombinInfos.get(i).getId());
                        names.remove(qrCombinInfos.get(i).getProductName());
                    }
                    qrCombinInfoBaseAdapter.notifyDataSetChanged();
                } else {
                    isSelectedAll = true;
                    iv_select.setImageResource(R.drawable.gx_icon2_06);
                    // Select-all adds only missing ids, so the lists get no duplicates.
                    for (int i = 0;i < qrCombinInfos.size(); i++) {
                        if (!productIds.contains(qrCombinInfos.get(i).getId())) {
                            productIds.add(qrCombinInfos.get(i).getId());
                            names.add(qrCombinInfos.get(i).getProductName());
                        }
                    }
                    qrCombinInfoBaseAdapter.notifyDataSetChanged();
                }
                getNum();
            }
        });
    }

    /**
     * Badge shows the number of selected ids and is hidden when none are selected.
     */
    public void getNum() {
        if (productIds.size() > 0) {
            tv_shopNum.setVisibility(View.VISIBLE);
            tv_shopNum.setText(productIds.size() + "");
        } else {
            tv_shopNum.setVisibility(View.GONE);
        }
    }

    private void getData() {
        // Snapshot of the offset so the callbacks know which page they belong to, even if
        // startIndex changes before they run.
        final int start = startIndex;
        ZsOkHttpUtils.doPost("http://admin.example/api/v3/product/qr-product-list", new HttpMap() {
            {
                putLogin(loginuser);
                // Builds the page request from startIndex, which at this moment equals start.
                putPage(startIndex,pageSize);
                put("keyword", et_search.getText().toString());
                put("brandIds", mCategoryId);
                put("minorCategoryId", minorCategoryId);
            }
        }, new ZsOkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshLayout.setRefreshing(false);
                // Rolls back a failed load-more so the next scroll retries the same page. For
                // example, start 20 failing while startIndex is still 20 sets it to 10. It is
                // skipped for the first page or if another request has already moved startIndex.
                if (start > 0 && startIndex == start) {
                    startIndex = start - pageSize;
                }
                Toast.makeText(AddCombinGoodActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                // A first-page result replaces the list; later pages append to it.
                if(start==0){
                    qrCombinInfos.clear();
                }
                // Parses the "list" field of the response. Items are not checked against rows
                // already loaded.
                ArrayList<QrCombinInfo> news = (ArrayList<QrCombinInfo>) JSONObject.parseArray(result.getString("list"), QrCombinInfo.class);
                // While select-all is on, new rows are selected automatically, skipping ids
                // already present, and the badge is refreshed.
                if (isSelectedAll) {
                    for(int i = 0; i < news.size();i++) {
                        if (!productIds.contains(news.get(i).getId())) {
                            productIds.add(news.get(i).getId());
                            names.add(news.get(i).getProductName());
                        }
                    }
                    getNum();
                }
                qrCombinInfos.addAll(news);
                // The empty view depends on the total loaded list, not on this page alone.
                if(qrCombinInfos.size()==0){
                    emptyView.setNotify("暂无数据~");
                }else {
                    emptyView.setEmptyViewGone();
                }
                qrCombinInfoBaseAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
