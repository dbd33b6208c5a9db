/*
 * Shows the signed-in user's customer groups in an expandable list loaded from the server, with a
 * badge that counts new applications. initView wires the views, reads the login user and starts
 * the first request. getCustomerManage sends the request with the handler and code 666, and the
 * handler parses the JSON reply into the badge and the adapter's group list. The adapter's delete
 * callback runs the same request again, so the whole list reloads after a delete. The add button
 * and the search row both open NewCustomerListActivity and differ only in their extras; the
 * application row opens its own screen.
 */
package com.welleno.rubberhose.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.customer.activity.NewApplyCustomerListActivity;
import com.welleno.rubberhose.customer.activity.NewCustomerListActivity;
import com.welleno.rubberhose.customer.adapter.CustomerManageExpandListViewAdapter;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.List;

public class MailListFragment extends Fragment {
    public ExpandableListView expandableListView;
    private View view;
    private CustomerManageExpandListViewAdapter adapter;
    private TextView tv_confirm;
    private RelativeLayout newCustomerApply, searchView;
    private TextView topTvTitle, newApplyNumTv;
    private EditText keywordEt;
    private ImageView searchImage;
    private int newApplyNum;
    /**
     * Replaced wholesale by each reply and handed straight to the adapter.
     */
    private List<GroupInfo> customerInfoList;
    private UserInfo loginuser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mail_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_confirm= Utils.findViewsById(view,R.id.new_customer);
        tv_confirm.setText("添加商友");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //新增客户
                Intent intent1 = new Intent(getActivity(), NewCustomerListActivity.class);
                // The search row opens the same activity with the int extra isExistCustomPage
                // instead, so this boolean extra is what tells the two entry points apart.
                intent1.putExtra("isFromNewCustom", true);
                startActivity(intent1);
            }
        });
        // Must be read before getCustomerManage runs at the end of this method, because the
        // request takes its id and token from this object.
        loginuser = MyApplication.getInstance().readLoginUser();
        newCustomerApply = Utils.findViewsById(view, R.id.new_customer_apply);
        searchView = Utils.findViewsById(view, R.id.search_view);
        newApplyNumTv = Utils.findViewsById(view, R.id.new_apply_num_tv);
        expandableListView = Utils.findViewsById(view, R.id.customer_manage_elv);
        adapter = new CustomerManageExpandListViewAdapter(getActivity(), this);
        adapter.setCOnClickListener(new CustomerManageExpandListViewAdapter.COnClickListener() {
            @Override
            public void deleteOnClick() {
                 // After a delete, the full list and the badge are fetched again rather than
                 // patched locally.
                 getCustomerManage();
            }
        });
        expandableListView.setAdapter(adapter);
        // Removes the default group arrow, and the next line removes the dividers between rows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);

        // Loads once per view creation; after that, a reload comes only from the delete callback.
        getCustomerManage();

        expandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                        // Returning false lets the list still expand or collapse the group itself;
                        // the notify call only redraws the rows.
                        adapter.notifyDataSetChanged();
                        return false;
                    }
                });
        expandableListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition, long id) {

                        // Returning false leaves child clicks to default handling, and nothing
                        // else is done here.
                        return false;
                    }
                });
        newCustomerApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), NewApplyCustomerListActivity.class);
                startActivity(intent);
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewCustomerListActivity.class);
                intent.putExtra("isExistCustomPage", 1);
                startActivity(intent);
            }
        });
    }
    private void onInitData() {

    }


    /**
     * Sends the user id as a string along with the token. The 666 passed here is the what code the
     * handler matches, so the two must change together or replies are ignored.
     */
    private void getCustomerManage() {
        CustomerHttpUtils.customerManageHome(getActivity(), loginuser.getId() + "", loginuser.getToken(),
                handler, 666);
    }

    /**
     * Built with the thread of the code that constructs the fragment, so replies are handled on
     * that thread and can touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("客户列表", result);
                    newApplyNum = jsonObject.getInteger("newUserSum");
                    // A zero count hides the badge; a positive count shows and sets it.
                    if (newApplyNum == 0) {
                        newApplyNumTv.setVisibility(View.GONE);
                    } else {
                        newApplyNumTv.setVisibility(View.VISIBLE);
                        newApplyNumTv.setText(newApplyNum + "");
                    }
                    // The list field is a JSON array string parsed into GroupInfo objects, which
                    // replace the adapter's groups before the redraw.
                    customerInfoList = JSONArray.parseArray(jsonObject.getString("list"), GroupInfo.class);
                    adapter.setGroupinfoList(customerInfoList);
                    adapter.notifyDataSetChanged();
                    break;

            }

        }
    };



}
