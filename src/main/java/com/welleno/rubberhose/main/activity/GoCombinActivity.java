/*
 * Lets the user pick combinations to bind to a product and saves the choice. The product id comes
 * from the "productId" extra. getData pages through the no-exist-combination endpoint into list,
 * 10 rows at a time; pull-to-refresh restarts at offset 0, and scrolling to the end moves the
 * offset on. Tapping a row toggles its id in selectIds, which also drives the row's check icon.
 * The Save button joins those ids with commas and posts them to save-product-combination, closing
 * the screen on success. Because selections are kept by id, they survive refreshes and paging.
 */
package com.welleno.rubberhose.main.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.QrCombinInfo;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.utils.HttpMap;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.anko.ToastsKt;
import org.jetbrains.annotations.NotNull;

public class GoCombinActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView top_tv_confirm;
    private BaseAdapter<QrCombinInfo> adapter;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private RelativeLayout top_rl_confirm;
    private TextView top_tv_title;
    /**
     * The adapter shares this list by reference; getData clears or appends to it in place.
     */
    private ArrayList<QrCombinInfo> list = new ArrayList<>();
    private int startIndex = 0;
    private int pageSize = 10;
    /**
     * Ids the user has chosen, kept in tap order; a tap adds an id that is absent and removes one
     * that is present, so no id is held twice.
     */
    private ArrayList<String> selectIds = new ArrayList<>();
    private String productId;

    @Override
    protected void findViewByIDS() {
        // The product id is read here so that both getData and save can send it.
        productId = getIntent().getStringExtra("productId");
        top_rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        top_tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        top_tv_title.setText("绑定组合");
        top_tv_confirm.setText("保存");
        top_rl_confirm.setVisibility(View.VISIBLE);
        top_rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        recyclerView = (RecyclerView) findViewsById(R.id.recyclerView);
        adapter = new BaseAdapter<QrCombinInfo>(this, R.layout.item_go_combin, list) {
            @Override
            public void convert(@NotNull ViewHolder holder, int position, final QrCombinInfo qrCombinInfo) {
                // The icon follows membership in selectIds, so it stays correct when rows are
                // recycled or the list reloads.
                if(selectIds.contains(qrCombinInfo.getId())){
                    ((ImageView)holder.getView(R.id.iv_choose)).setImageResource(R.drawable.gx_icon2_06);
                }else {
                    ((ImageView)holder.getView(R.id.iv_choose)).setImageResource(R.drawable.gx_icon1_03);
                }
                holder.text(R.id.tv_name, qrCombinInfo.getName());
                holder.getView(R.id.ll_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectIds.contains(qrCombinInfo.getId())) {
                            selectIds.remove(qrCombinInfo.getId());
                        } else {
                            selectIds.add(qrCombinInfo.getId());
                        }
                        // Only this row is rebound to swap its icon.
                        notifyItemChanged(position);
                    }
                });
            }
        };
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewsById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at offset 0, so the success callback replaces the list instead
                // of appending to it.
                startIndex = 0;
                // endlessRecyclerOnScrollListener is assigned a few lines below; this only runs
                // when the user pulls to refresh, and by then it is set.
                endlessRecyclerOnScrollListener.clear();
                getData();
            }
        });
        // Each end-of-list event moves the offset one page on, e.g. 0 to 10 to 20.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int currentPage) {
                startIndex += pageSize;
                getData();
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        // This view is given the no-data notice or hidden after each successful load.
        emptyView = new EmptyView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_combin);
        getData();
    }

    public void getData() {
        // The offset at request time is copied so the callbacks can tell a first page from a later
        // one and check that no newer request has moved startIndex.
        final int start = startIndex;
        ZsOkHttpUtils.doPost("http://admin.backend.example/api/v3/combination/no-exist-combination", new HttpMap() {
            {
                putLogin(loginuser);
                putPage(startIndex, pageSize);
                put("productId", productId);
            }
        }, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (start == 0) {
                    list.clear();
                }
                list.addAll(JSONObject.parseArray(result.getString("list"), QrCombinInfo.class));
                // Emptiness is checked on the whole list, so an empty later page after existing
                // rows does not show the notice.
                if (list.size() == 0) {
                    emptyView.setNotify("暂无数据~");
                } else {
                    emptyView.setEmptyViewGone();
                }
                adapter.notifyDataSetChanged();
                // The refresh spinner is stopped on both success and error.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed later page steps the offset back so that the next load-more asks for it again.
                if (start > 0 && startIndex == start) {
                    // E.g. a failed page at offset 10 puts startIndex back to 0, and the next
                    // load-more steps it to 10 again.
                    startIndex = start - pageSize;
                }
                swipeRefreshLayout.setRefreshing(false);
                ToastsKt.toast(MyApplication.getContext(), "网络错误，请重试");
            }
        });
    }

    private void save() {
        // The ids are joined in selection order, e.g. ["3", "7"] becomes "3,7".
        final String combinationIds = StringUtils.join(selectIds, ",");
        ZsOkHttpUtils.doPost("http://admin.backend.example/api/v3/combination/save-product-combination", new HttpMap() {
            {
                putLogin(loginuser);
                put("productId", productId);
                put("combinationIds", combinationIds);
            }
        }, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The server's success flag decides the outcome; when it is false, the server's
                // "info" text is shown and the screen stays open so the user can save again.
                if (result.getBoolean("success")) {
                    ToastsKt.toast(MyApplication.getContext(), "保存成功");
                    finish();
                } else {
                    ToastsKt.toast(MyApplication.getContext(), result.getString("info"));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastsKt.toast(MyApplication.getContext(), "保存失败，请重试");
            }
        });
    }
}
