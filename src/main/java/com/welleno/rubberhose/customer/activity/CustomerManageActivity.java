/*
 * Lists the logged-in user's customers grouped in an expandable list. A badge counts new
 * applications, and three entry points open the application list, the new-customer list and a
 * search page. findViewByIDS wires the adapter and click handlers, then fires the first user_list
 * request. The reply is handled under code 666, which updates the badge and hands the group list
 * to the adapter. The adapter's delete callback fires the same request again, so the list is
 * rebuilt from the server rather than edited locally.
 */
package com.welleno.rubberhose.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.customer.adapter.CustomerManageExpandListViewAdapter;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.List;

public class CustomerManageActivity extends BaseActivity {
    private TextView topTvTitle;
    public ExpandableListView expandableListView;
    private CustomerManageExpandListViewAdapter adapter;
    private RelativeLayout newCustomerApply;
    private TextView newCustomerTv;
    private TextView newApplyNumTv;
    /**
     * Replaced in full by each 666 reply, then handed to the adapter.
     */
    private List<GroupInfo> customerInfoList;
    private RelativeLayout searchView;
    private EditText keywordEt;
    private ImageView searchImage;
    /**
     * Taken from the reply's newUserSum field and decides whether the badge shows.
     */
    private int newApplyNum;

    @Override
    protected void findViewByIDS() {
        topTvTitle = (TextView)Utils.findViewsById(CustomerManageActivity.this,R.id.top_tv_title);
        topTvTitle.setText("平台商友");
        newCustomerApply = (RelativeLayout)Utils.findViewsById(CustomerManageActivity.this, R.id.new_customer_apply);
        newCustomerTv = (TextView)Utils.findViewsById(CustomerManageActivity.this, R.id.new_customer);
        searchView = (RelativeLayout)Utils.findViewsById(CustomerManageActivity.this, R.id.search_view);
        newApplyNumTv = (TextView)Utils.findViewsById(this, R.id.new_apply_num_tv);
        expandableListView = (ExpandableListView)findViewsById(R.id.customer_manage_elv);
        adapter = new CustomerManageExpandListViewAdapter(this);
        expandableListView.setAdapter(adapter);
        adapter.setCOnClickListener(new CustomerManageExpandListViewAdapter.COnClickListener() {
            @Override
            public void deleteOnClick() {
                // Runs after the adapter reports a delete. Reloading the whole list keeps groups
                // and badge in step with the server.
                getCustomerManage();
            }
        });
        // A null indicator removes the default expand arrow, and a null divider removes the lines
        // between rows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        getCustomerManage();
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Refreshes the adapter so group views redraw. Returning false lets
                // ExpandableListView expand or collapse the group as usual.
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks to the default handling.
                return false;
            }
        });
        newCustomerApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerManageActivity.this,NewApplyCustomerListActivity.class);
                startActivity(intent);
            }
        });
        newCustomerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(CustomerManageActivity.this, NewCustomerListActivity.class);
                // The new-customer button and the search bar both open NewCustomerListActivity.
                // Only the extra differs: a boolean isFromNewCustom here, and an int
                // isExistCustomPage of 1 for search.
                intent.putExtra("isFromNewCustom",true);
                startActivity(intent);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(CustomerManageActivity.this, NewCustomerListActivity.class);
                intent.putExtra("isExistCustomPage",1);
                startActivity(intent);
            }
        });
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only code 666 is handled, and any other code is ignored.
            switch (msg.what){
                case 666:
                    String result= msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("客户列表",result);
                    newApplyNum = jsonObject.getInteger("newUserSum");
                    // A reply of 0 hides the badge. A non-zero count shows it.
                    if(newApplyNum != 0){
                        newApplyNumTv.setVisibility(View.VISIBLE);
                        newApplyNumTv.setText(newApplyNum + "");
                    } else {
                        newApplyNumTv.setVisibility(View.GONE);
                    }
                    // The "list" field holds a JSON array string, parsed here into GroupInfo
                    // objects.
                    customerInfoList = JSONArray.parseArray(jsonObject.getString("list"), GroupInfo.class);
                    adapter.setGroupinfoList(customerInfoList);
                    adapter.notifyDataSetChanged();

                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manage);
    }


    private void onInitData(){
    }

    private void getCustomerManage(){
        // The reply is delivered to handler, which acts on it under code 666.
        NetworkUtils.user_list(this, loginuser.getId()+ "",loginuser.getToken(),"",handler);
    }

}
