/*
 * Shows the current user's customer groups in an expandable list and returns the picked member to
 * the caller. Setup reads the ttype extra, which sets the title and later picks the id key used in
 * the reply, then requests the list from the network. The reply comes back through the handler as
 * message 666, which parses the JSON and hands the groups to the adapter. Confirm reads the
 * selected group and member positions from the adapter and returns that member's id and name with
 * result code 21.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.ChoiceCustomerExpandListViewAdapter;
import com.welleno.rubberhose.main.adapter.CustomerAdapter;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.model.IndexUserGroup;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiceCustomerActivity extends BaseActivity implements View.OnClickListener {

    public ExpandableListView expandableListView;
    private LinearLayout ll_bg;
    private RecyclerView recyclerView;
    private List<String> list = new ArrayList<>();
    private ChoiceCustomerExpandListViewAdapter adapter;
    private CustomerAdapter customerAdapter;
    private String ttype;

    @Override
    protected void findViewByIDS() {
        // ttype is null if the caller gave no extra, and then no title branch matches.
        ttype=getIntent().getStringExtra("ttype");
        initRecyclerView();

        ll_bg=(LinearLayout)findViewById(R.id.ll_bg);
        // The top-bar confirm button is made visible and wired to onClick, labelled with the text
        // set below.
        RelativeLayout rl_confirm = (RelativeLayout) findViewById(R.id.top_rl_confirm);
        rl_confirm.setOnClickListener(this);
        rl_confirm.setVisibility(View.VISIBLE);
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        TextView tv_title=(TextView)findViewById(R.id.top_tv_title);
        TextView tv_confirm=(TextView)findViewById(R.id.top_tv_confirm);
        tv_confirm.setText("确定");
        if("平台供应商".equals(ttype)){
            tv_title.setText("平台供应商");

        }else if("平台客户".equals(ttype)){
            tv_title.setText("平台客户");

        }else if("平台商友".equals(ttype)||"按销售报表的平台客户".equals(ttype)){
            tv_title.setText("平台商友");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_customer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_rl_confirm:
                // An mpos of -1 means no member has been picked, so only a hint is shown.
                if(-1==adapter.mpos){
                    ToastUtils.shortToast(mContext,"请选择!");
                    return;
                }
                    // mpos1 selects the group and mpos the member within it. Supplier and partner
                    // modes return the id under sellerId, customer mode under buyerId. If ttype
                    // matches none of these, no result is set and the screen stays open.
                    if("平台供应商".equals(ttype)){
                        Intent i = new Intent();
                        i.putExtra("sellerId", customerInfoList.get(adapter.mpos1).getUserList().get(adapter.mpos).getUserId());
                        i.putExtra("name", customerInfoList.get(adapter.mpos1).getUserList().get(adapter.mpos).getName());
                        setResult(21, i);
                        finish();
                    }else if("平台客户".equals(ttype)){
                        Intent i = new Intent();
                        i.putExtra("buyerId", customerInfoList.get(adapter.mpos1).getUserList().get(adapter.mpos).getUserId());
                        i.putExtra("name", customerInfoList.get(adapter.mpos1).getUserList().get(adapter.mpos).getName());
                        setResult(21, i);
                        finish();
                    }else if("平台商友".equals(ttype)||"按销售报表的平台客户".equals(ttype)){
                        Intent i = new Intent();
                        i.putExtra("sellerId", customerInfoList.get(adapter.mpos1).getUserList().get(adapter.mpos).getUserId());
                        i.putExtra("name", customerInfoList.get(adapter.mpos1).getUserList().get(adapter.mpos).getName());
                        setResult(21, i);
                        finish();
                    }

                break;
        }
    }

    private void initRecyclerView() {
        list.add("小明五金店");
        list.add("小明五金店1");
        list.add("小明五金店2");

        expandableListView = (ExpandableListView) findViewsById(R.id.customer_manage_elv);
        adapter = new ChoiceCustomerExpandListViewAdapter(ChoiceCustomerActivity.this);
        expandableListView.setAdapter(adapter);
        //不要在这里设置点击事件
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        // The request starts last, after the adapter is attached, so the handler always has an
        // adapter to fill.
        getCustomerManage();
    }

    /**
     * Count read from newUserSum in the reply.
     */
    private int newApplyNum;
    /**
     * Null until message 666 arrives. Confirm reads from it using the adapter's positions.
     */
    private List<GroupInfo> customerInfoList;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    // result holds the JSON text. newUserSum is read with getInteger, and list is
                    // parsed into GroupInfo objects before the adapter is refreshed.
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("客户列表", result);
                    newApplyNum = jsonObject.getInteger("newUserSum");
                    customerInfoList = JSONArray.parseArray(jsonObject.getString("list"), GroupInfo.class);
                    adapter.setGroupinfoList(customerInfoList);
                    adapter.notifyDataSetChanged();

                    break;
            }
        }
    };


    private void getCustomerManage() {
        // Sends the login user's id as text, the token, an empty string and the handler that
        // processes message 666.
        NetworkUtils.user_list(ChoiceCustomerActivity.this, loginuser.getId() + "", loginuser.getToken(), "",handler);
    }
}
