/*
 * Shows a menu of four report types in a list and opens the matching report screen when a row is
 * tapped. initMyData builds the row titles, and initRecyclerView hands that list to a
 * ReportAdapter and maps each tapped position to a target activity. onCreate reads the logged-in
 * user, whose member value decides whether any report other than the basic one may open. The title
 * bar's back button finishes the activity.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.ReportAdapter;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private List<String> list;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private UserInfo loginuser;
    @Override
    protected void findViewByIDS() {
        // The list must be filled before initRecyclerView runs, because the adapter is built from
        // this same list reference.
        initMyData();
        initRecyclerView();
        findViewById(R.id.top_rl_back).setOnClickListener(this);
        tv_title =(TextView)findViewsById(R.id.top_tv_title);
        tv_title.setText("报表统计");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        loginuser = MyApplication.getInstance().readLoginUser();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView)findViewById(R.id.recycleView);
        ReportAdapter adapter = new ReportAdapter(this, list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row positions follow the insertion order in initMyData: 0 basic, 1 sales, 2 purchase, 3
        // returns.
        adapter.setOnItemClickListen(new ReportAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                switch (positon){
                    case 0:
                        Intent i = new Intent(mContext,BasicReportActivity.class);
                        startActivity(i);
                        break;
                    case 1:
                        // getMember() is parsed as an integer, and 0 means no membership, so only
                        // a toast is shown; any other number opens the report. A non-numeric
                        // member value makes parseInt throw NumberFormatException.
                        if(Integer.parseInt(loginuser.getMember()) == 0) {
                            ToastUtils.shortToast(StatisticsActivity.this,"未开通会员服务,不能查看销售报表");
                        }else{
                            Intent i1 = new Intent(mContext,SalesReportActivity.class);
                            startActivity(i1);
                        }
                        break;
                    case 2:
                        if(Integer.parseInt(loginuser.getMember()) == 0) {
                            ToastUtils.shortToast(StatisticsActivity.this, "未开通会员服务,不能查看进货报表");
                        }else{
                            Intent i2 = new Intent(mContext,OrderReportActivity.class);
                            startActivity(i2);
                        }
                        break;
                    case 3:
                        if(Integer.parseInt(loginuser.getMember()) == 0) {
                            ToastUtils.shortToast(StatisticsActivity.this, "未开通会员服务,不能查看退货报表");
                        }else {
                        Intent i3 = new Intent(mContext, ReturnReportActivity.class);
                        startActivity(i3);
                    }
                        break;
                }
            }
        });
    }

    /**
     * These titles are the row labels, and their order fixes the position switch in
     * initRecyclerView, so reordering them changes which report each row opens.
     */
    private void initMyData() {
        list = new ArrayList<>();
        list.clear();
        list.add("基础报表");
        list.add("销售报表");
        list.add("进货报表");
        list.add("退货报表");
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()){
            case R.id.top_rl_back:
                finish();
                break;
        }
    }
}
