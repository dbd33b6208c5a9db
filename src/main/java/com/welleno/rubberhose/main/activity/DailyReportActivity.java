/*
 * Shows a paged list of daily reports from the reportForm-list endpoint and opens a report's
 * detail screen when a row is tapped. startIndex is the shared offset between the pieces. onCreate
 * loads the first page, and the scroll listener moves the offset on by pageSize and calls getData
 * again. getData's callbacks either replace the list (offset 0) or append to it, then refresh the
 * adapter that wraps that same list. A failed later page rolls the offset back so the next scroll
 * asks for it again.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.ReportFormInfo;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.utils.HttpMap;

import java.util.ArrayList;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

public class DailyReportActivity extends BaseActivity {
    private TextView tv_title;
    /**
     * The adapter holds this list by reference, and getData changes it in place before notifying,
     * so the field must not be reassigned.
     */
    ArrayList<ReportFormInfo> list = new ArrayList<>();
    /**
     * Offset of the page to request; with pageSize 10 it runs 0, 10, 20 and so on.
     */
    private int startIndex = 0;
    private int pageSize = 10;
    private BaseAdapter<ReportFormInfo> adapter;
    private RecyclerView recyclerView;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    @Override
    protected void findViewByIDS() {
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("每日报表");
        recyclerView = (RecyclerView) findViewsById(R.id.recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report);
        initView();
        getData();
    }

    private void initView() {
        // The adapter is given list itself, so later clear and addAll calls appear once
        // notifyDataSetChanged is called.
        adapter = new BaseAdapter<ReportFormInfo>(DailyReportActivity.this, R.layout.item_daily_report, list) {
            @Override
            public void convert(@NotNull ViewHolder holder, int position, ReportFormInfo reportFormInfo) {
                // An isRead value of 1 hides the unread mark, and any other value shows it.
                if (reportFormInfo.getIsRead() == 1) {
                    holder.getView(R.id.iv_no_read).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.iv_no_read).setVisibility(View.VISIBLE);
                }
                holder.text(R.id.tv_content, reportFormInfo.getYearMonthDayStr() + "报表");
                holder.text(R.id.tv_time, reportFormInfo.getCreateTime());
                // The listener is set again on each bind, so a recycled row opens the report it
                // now shows; the "id" extra is what DailyReportDetailActivity reads.
                holder.getView(R.id.ll_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DailyReportActivity.this, DailyReportDetailActivity.class);
                        intent.putExtra("id", reportFormInfo.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // onLoadMore ignores currentPage and steps startIndex instead, e.g. 0 becomes 10 the first
        // time the end of the list is reached.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int currentPage) {
                startIndex += pageSize;
                getData();
            }
        };
        // recyclerView is only assigned in findViewByIDS, so that must have run before initView.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    private void getData() {
        // The offset this request was made for is copied, because startIndex can move again before
        // the response arrives; both callbacks compare against this copy.
        final int start = startIndex;
        ZsOkHttpUtils.doPost("http://admin.backend.example/api/v3/reportForm/reportForm-list", new HttpMap() {
            {
                putLogin(loginuser);
                putPage(startIndex, pageSize);
            }
        }, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The response's "list" field, a JSON array string, is parsed into ReportFormInfo
                // objects.
                ArrayList<ReportFormInfo> datas = (ArrayList<ReportFormInfo>) JSONObject.parseArray(result.getString("list"), ReportFormInfo.class);
                // Offset 0 marks a first load, so old rows are dropped; later pages are appended
                // after them.
                if (start == 0) {
                    list.clear();
                }
                list.addAll(datas);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Step the offset back so the next load-more asks for this page again.
                if (start > 0 && startIndex == start) {
                    startIndex = start - pageSize;
                    // The scroll listener's own state is reset together with the rolled-back
                    // offset.
                    endlessRecyclerOnScrollListener.clear();
                }
                Toast.makeText(DailyReportActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
