/*
 * Shows a form for adding a customer, editing one, or agreeing to a customer's application, and
 * sends it to the server when save is tapped. onCreate reads the customer id, apply id and mode
 * from the launching intent. findViewByIDS binds the views and prefills remark, credit amount and
 * the credit switch from the same intent. onInitData then requests the group list. Replies arrive
 * on one Handler keyed by message code: 3 preselects the default group, and 2 shows the server's
 * info text and closes the screen. A group picked in CustomerCategoryListActivity overrides the
 * default.
 */
package com.welleno.rubberhose.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.List;

public class CustomerEditActivity extends BaseActivity {
    private TextView topTvTitle,realName,saveTv;
    private EditText remarkEt;
    private RelativeLayout selectCategoryRelayout, ll_credit;
    private TextView editCtegoryNameTv;
    private EditText et_credit;
    private ImageView iv_open;
    private String creditType;
    private String remark = "";
    private String creditAmount = "";
    /**
     * Stays 0 until the default group from the category reply or a user pick sets it, and is sent
     * as it stands with every save.
     */
    private int groupId;
    /**
     * Set once the user returns a group from the picker, so a late category reply cannot overwrite
     * that choice.
     */
    private boolean groupPicked;
    private int customerId, applyId;
    private int type;

    @Override
    protected void findViewByIDS() {
        et_credit = (EditText) findViewsById(R.id.et_credit);
        iv_open = (ImageView) findViewsById(R.id.is_auto_input_iv);
        realName = (TextView)Utils.findViewsById(this, R.id.realName);
        saveTv = (TextView)Utils.findViewsById(this, R.id.saveTv);
        editCtegoryNameTv = (TextView) Utils.findViewsById(this, R.id.edit_category_name_tv);
        selectCategoryRelayout = (RelativeLayout) Utils.findViewsById(this, R.id.select_category_relayout);
        remarkEt = (EditText) Utils.findViewsById(this, R.id.remark);
        ll_credit = (RelativeLayout) findViewsById(R.id.ll_credit);
        selectCategoryRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerEditActivity.this, CustomerCategoryListActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operateCustomer(type);
            }
        });

        topTvTitle = (TextView)Utils.findViewsById(CustomerEditActivity.this,R.id.top_tv_title);
        creditType = getIntent().getStringExtra("creditType");
        creditAmount = getIntent().getStringExtra("creditAmount");
        remark = getIntent().getStringExtra("remark");
        remarkEt.setText(remark);
        et_credit.setText(creditAmount);
        // Any value other than null or "0" counts as credit on, e.g. "1" shows the yes icon and
        // keeps the credit row visible. Null or "0" is stored as "0", so the toggle below starts
        // from a known state.
        if (creditType != null && !"0".equals(creditType)) {
            iv_open.setImageResource(R.drawable.yes_icon_03);
        } else {
            creditType = "0";
            iv_open.setImageResource(R.drawable.no_icon_03);
            ll_credit.setVisibility(View.GONE);
        }

        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle only ever writes "0" or "1": a prefilled "2" shows as on, and the
                // first tap switches it to "0".
                if ("0".equals(creditType)) {
                    creditType = "1";
                    ll_credit.setVisibility(View.VISIBLE);
                    iv_open.setImageResource(R.drawable.yes_icon_03);
                } else {
                    creditType = "0";
                    ll_credit.setVisibility(View.GONE);
                    iv_open.setImageResource(R.drawable.no_icon_03);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so any result carrying an Intent is read
        // as a "group" extra from the picker. A result with null data leaves the current group
        // unchanged.
        if(data !=null){
            GroupInfo group = (GroupInfo) data.getSerializableExtra("group");
            editCtegoryNameTv.setText(group.getName());
            groupId = group.getId();
            groupPicked = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customer);
        String name = getIntent().getStringExtra("wholesaleName");
        // Missing ids default to -1. A missing type defaults to 0, which matches no case in
        // operateCustomer, so save then sends nothing.
        customerId = getIntent().getIntExtra("cId", -1);
        applyId = getIntent().getIntExtra("applyId", -1);
        type = getIntent().getIntExtra("type", 0);
        // realName is assigned in findViewByIDS, so that must already have run here.
        realName.setText(name);
        onInitData();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply is parsed as a JSON object before its code is checked. Code 666 only
            // logs the apply list.
            String result= msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what){
                case 666:
                    Log.e("客户列表",result);
                    break;
                case 3:
                    List<GroupInfo> customerInfoList = JSONArray.parseArray(jsonObject.getString("list"), GroupInfo.class);
                    // 选中默认分组
                    for (GroupInfo groupInfo : customerInfoList) {
                        // The first group with isDefault 1 wins. If none has it, groupId stays 0
                        // unless the user picks one. If this reply arrives after the user has
                        // picked, that pick is kept.
                        if(!groupPicked && groupInfo.getIsDefault() == 1){
                            editCtegoryNameTv.setText(groupInfo.getName());
                            groupId = groupInfo.getId();
                            break;
                        }
                    }
                    break;
                // Code 2 answers all three save calls: the server's info text is shown and the
                // screen finishes, returning to the caller.
                case 2:
                    Toast.makeText(CustomerEditActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    private void onInitData(){

        if(type == 1){
            topTvTitle.setText("添加客户");
        }else {
            topTvTitle.setText("编辑客户");
        }



        // Both replies come back through handler, tagged 666 and 3, and only the category reply
        // changes the form.
        CustomerHttpUtils.applyList(this, loginuser.getId()+ "",loginuser.getToken(), 1, 30,handler,666);
        CustomerHttpUtils.getCustomerCategoryList(this, loginuser.getId()+ "",loginuser.getToken(),handler,3);
    }

    // type: 1 添加, 2 编辑, 3 同意申请
    private void operateCustomer(int type){
        // Remark and credit amount are read from the fields at save time, so any changes made
        // after prefilling are what gets sent.
        remark = remarkEt.getText().toString();
        creditAmount = et_credit.getText().toString();
        switch (type){
            case 1:
                CustomerHttpUtils.customerApplyAdd(this,creditType,creditAmount, loginuser.getId()+"",
                        loginuser.getToken(),customerId,groupId,remark,handler,2);
                break;
            case 3:
                CustomerHttpUtils.customerApplyAgree(this,creditType,creditAmount, loginuser.getId()+"",
                        loginuser.getToken(),customerId,applyId,remark,groupId,handler,2);
                break;
            // Edit sends no applyId and orders its arguments differently from the other two calls.
            // Its credit amount is read from et_credit again, the same text as creditAmount.
            case 2:
                CustomerHttpUtils.customerEdit(this, loginuser.getId()+"",loginuser.getToken(),customerId,remark,groupId,
                        creditType ,et_credit.getText().toString(),handler,2);
                break;
        }
    }

}
