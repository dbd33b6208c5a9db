/*
 * Lists customer types fetched from the server and opens TypeEditActivity to add or edit one.
 * findViewByIDS shows the "添加" button and wires a RecyclerView to CustomerTypeAdapter, and
 * bindEven attaches the add and item-click handlers. onResume requests the list each time the
 * screen becomes visible, so returning from the edit screen reloads it. The reply arrives in
 * handler as message 666 with a JSON string under "result".
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.adapter.CustomerTypeAdapter;
import com.welleno.rubberhose.model.CustomerTypeInfo;
import com.welleno.rubberhose.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户类别设置页面
 */
public class CustomerTypeActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RelativeLayout rl_confirm;
    private TextView tv_confirm, tv_title;
    private CustomerTypeAdapter adapter;
    /**
     * Replaced by each parsed reply; item clicks index into it, so it must hold the items in the
     * order the adapter shows them.
     */
    List<CustomerTypeInfo> list = new ArrayList<CustomerTypeInfo>();

    @Override
    protected void findViewByIDS() {
        rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("添加");
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("商友类别");
        recyclerView = (RecyclerView) findViewsById(R.id.customerType_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CustomerTypeAdapter(this);
        recyclerView.setAdapter(adapter);


    }

    /**
     * Uses rl_confirm and adapter, so findViewByIDS must have run first. The add button sends type
     * 2 with no item, while a tapped row sends type 1 plus its CustomerTypeInfo.
     */
    private void bindEven() {
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerTypeActivity.this, TypeEditActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(CustomerTypeActivity.this, TypeEditActivity.class);
                intent.putExtra("customerTypeInfo", list.get(position));
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_type);
        bindEven();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list after every return from
        // TypeEditActivity.
        getCustomerList();
    }

    //获取客户类别列表
    private void getCustomerList() {
        NetworkUtils.getCostomerTypeList(this, loginuser, handler);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    String result = msg.getData().getString("result");
                    Log.e("客户类别", result);
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Expects a "list" array in the reply; each element becomes a
                    // CustomerTypeInfo, and the new list both replaces the field and goes to the
                    // adapter.
                    list = JSONArray.parseArray(jsonObject.getString("list"), CustomerTypeInfo.class);
                    adapter.addList(list);
                    break;
            }
        }
    };
}
