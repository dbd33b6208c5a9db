/*
 * Lists the logged-in user's customer groups so that one can be picked and returned to the caller.
 * On creation it requests the list through CustomerHttpUtils with handler code 666. The handler
 * parses the response's "list" into GroupInfo objects, stores them in groupInfoList and hands them
 * to the adapter. Tapping a row sends that GroupInfo back as the "group" extra with result code 3
 * and closes the screen.
 */
package com.welleno.rubberhose.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.customer.adapter.CustomerCategoryAdapter;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class CustomerCategoryListActivity extends BaseActivity {

    private CustomerCategoryAdapter customerCategoryAdapter;

    private RecyclerView customerCategoryView;


    private RelativeLayout newCustomerApply;

    /**
     * Holds the latest list from the server. Row clicks index into it, so it must match what the
     * adapter shows.
     */
    private List<GroupInfo> groupInfoList;

    private TextView topTvTitle;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    // The response JSON arrives as a string under the "result" key of the message
                    // data.
                    Bundle bundleLogin = msg.getData();
                    String result = bundleLogin.getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("客户列表", result);
                    // Each reply replaces groupInfoList before it goes to the adapter, so a click
                    // position maps to the newest list.
                    groupInfoList = JSONArray.parseArray(jsonObject.getString("list"), GroupInfo.class);
                    customerCategoryAdapter.addList(groupInfoList);
                    customerCategoryAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void findViewByIDS() {
        customerCategoryView = (RecyclerView) Utils.findViewsById(this, R.id.customer_category_list);
        customerCategoryView.setLayoutManager(new LinearLayoutManager(this));
        customerCategoryView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built before any data has arrived; rows are added later by the handler.
        customerCategoryAdapter = new CustomerCategoryAdapter(CustomerCategoryListActivity.this
                , groupInfoList);
        customerCategoryView.setAdapter(customerCategoryAdapter);

        topTvTitle =  (TextView) Utils.findViewsById(this, R.id.top_tv_title);
        topTvTitle.setText("客户类别");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_category);
        onInitData();
        // bindEven registers on customerCategoryAdapter, so findViewByIDS must already have
        // created the adapter by this point.
        bindEven();
    }

    private void bindEven() {
        customerCategoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The GroupInfo is cast to Serializable for the bundle. The caller reads it under
                // "group" when it receives result code 3.
                b.putSerializable("group", (Serializable) groupInfoList.get(position));
                intent.putExtras(b);
                setResult(3,intent);
                finish();
            }
        });
    }

    private void onInitData() {
        // The reply comes back to handler as message 666, which is the only code the handler acts
        // on.
        CustomerHttpUtils.getCustomerCategoryList(CustomerCategoryListActivity.this,loginuser.getId()+"", loginuser.getToken(), handler, 666);
    }


}
