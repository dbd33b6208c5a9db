/*
 * Loads the store list from the server and lets the user pick one store. Returns its id, name and
 * sumNum to the caller with result code 1. onCreate sets the layout, starts the request, then
 * wires the confirm button. The reply in handler replaces list with the parsed stores and hands it
 * to the adapter, which tracks the selection itself.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.ChooserepertoryAdapter;
import com.welleno.rubberhose.model.RepertoryInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChooseRepertoryActivity extends BaseActivity{


    private TextView tv_title;
    private RecyclerView recyclerView;
    private RelativeLayout rl_confirm;
    private TextView tv_confim;
    private ChooserepertoryAdapter adapter;

    /**
     * Starts empty so the adapter has a list before any reply. handler replaces this reference
     * rather than appending to it.
     */
    private List<RepertoryInfo> list =new ArrayList<>();

    @Override
    protected void findViewByIDS() {

        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("选择仓库");
        rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confim= (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confim.setText("完成");
        adapter =new ChooserepertoryAdapter(this);
        recyclerView = (RecyclerView) Utils.findViewsById(this,R.id.chooseRepertory_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Gives the adapter the still-empty list; the real rows arrive later through handler.
        adapter.addList(list);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_repertory);

        // bindEven uses rl_confirm, which only findViewByIDS assigns, so that setup must already
        // have run by this point or setOnClickListener fails on null.
        getRepertoryList();
        bindEven();


    }

    private void bindEven() {

        rl_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A getSelectorId() of -1 means nothing is selected; the user gets a toast and the
                // screen stays open.
                if(adapter.getSelectorId()==-1){
                    ToastUtils.shortToast(ChooseRepertoryActivity.this,"请选择仓库");
                }else {
                    Intent intent =new Intent();
                    intent.putExtra("id",adapter.getSelectorId());
                    intent.putExtra("name",adapter.getSelectorName());
                    intent.putExtra("sumNum",adapter.getSelectorSumNum());
                    // This result code is 1, unlike the 21 the customer and salesman choosers
                    // return.
                    ChooseRepertoryActivity.this.setResult(1,intent);
                    finish();
                }

            }
        });

    }



    /**
     * 仓库列表
     */
    private void getRepertoryList() {
        NetworkUtils.getStoreList(this, loginuser, handler);
    }

    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Only what 666 is handled. Its "list" array is parsed straight into a new list
                // that replaces the old one before the adapter is refreshed.
                case 666:
                    String result =msg.getData().getString("result");
                    JSONObject jsonObject =JSON.parseObject(result);
                    list = JSONArray.parseArray(jsonObject.getString("list"), RepertoryInfo.class);
                    adapter.addList(list);
                    break;
            }
        }
    };
}
