/*
 * Lets the user tick the people who should receive something, chosen from the users returned by
 * NetworkUtils.getUserList. The handler takes the user list of the first entry in the reply, marks
 * each user unticked and fills the adapter; each row's check area then toggles that user's flag.
 * The search field opens NewSearchCustomerListActivity for a result, and the user id it returns is
 * looked up in the list so that user gets ticked. The tick state is kept on the userList objects
 * themselves.
 */
package com.welleno.rubberhose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.CustomerInfo;
import com.welleno.rubberhose.model.userList;
import com.welleno.rubberhose.network.NetworkUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 选择接收对象
 */
public class NewChooseSendPersonActivity extends BaseActivity {
    private TextView tv_title;
    private RelativeLayout rl_confirm;
    private TextView tv_confirm;
    private RecyclerView recyclerView;
    private BaseAdapter adapter;
    private TextView tv_search;
    /**
     * Rows shown by the adapter. Each entry carries its own check flag, which the row binding
     * reads and which the click and the search result update.
     */
    private ArrayList<userList> userlistList = new ArrayList<>();
    /**
     * Id of the customer picked on the search screen; it stays 0 until a pick comes back.
     */
    private int customerId = 0;
    private ArrayList<CustomerInfo> customerInfoList;

    @Override
    protected void findViewByIDS() {
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("选择接收对象");
        rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("确定");
        recyclerView = (RecyclerView) findViewsById(R.id.recycleView);
        tv_search = (TextView) findViewsById(R.id.invitemember_cet_input);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_send_person);
        // initEvent uses recyclerView and tv_search, so findViewByIDS must have run by this point.
        // The user list is requested only after the adapter is attached.
        initEvent();

        getUserList();
    }

    private void getUserList() {
        NetworkUtils.getUserList(this, loginuser, handler);
    }

    public void initEvent() {
        adapter = new BaseAdapter<userList>(this, R.layout.item_choose_send_person, userlistList) {
            @Override
            public void convert(@NotNull ViewHolder holder, int position, userList user) {
                Glide.with(NewChooseSendPersonActivity.this).load(user.getPic()).into((ImageView) holder.getView(R.id.iv_pic));
                ((TextView) holder.getView(R.id.tv_company)).setText(user.getName());
                ((TextView) holder.getView(R.id.tv_name)).setText(user.getWholesaleName());
                // The icon is chosen from the flag on every bind, so redrawing a row is enough to
                // show a toggle.
                if (user.isCheck()) {
                    ((ImageView) holder.getView(R.id.iv_check)).setImageResource(R.drawable.gx_icon2_06);
                } else {
                    ((ImageView) holder.getView(R.id.iv_check)).setImageResource(R.drawable.gx_icon1_03);
                }
                holder.getView(R.id.rl_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flipping the flag and redrawing only this row leaves the other rows as
                        // they are.
                        user.setCheck(!user.isCheck());
                        adapter.notifyItemChanged(position);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(NewChooseSendPersonActivity.this));
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewChooseSendPersonActivity.this,NewSearchCustomerListActivity.class);
                // This uses request code 2; the search screen answers with result code 2 and a
                // "userId" extra.
                startActivityForResult(intent,2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 brings a new id. commonMethod runs after any result, so without a
        // pick it looks again for the previous customerId.
        if (resultCode == 2) {
            customerId = data.getIntExtra("userId", 0);
        }
        commonMethod();
    }

    public void commonMethod(){
        // Ids are compared as strings: a returned id of 15 is matched against "15". The first
        // matching user is ticked and redrawn, and an id not in the list changes nothing.
        for (int i = 0; i < adapter.getInfoList().size(); i++) {
            if (userlistList.get(i).getUserId().equals(""+customerId)) {
                userlistList.get(i).setCheck(true);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666: {
                    Bundle data = msg.getData();
                    String jsonStr = data.getString("result");
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    Log.e("客户列表", jsonStr);
                    customerInfoList = (ArrayList<CustomerInfo>) JSONArray.parseArray(jsonObject.getString("list"), CustomerInfo.class);

                    // The loop condition skips the body when the reply list is empty. Otherwise
                    // only the first entry's users are taken, and each starts unticked.
                    for (int i = 0; !customerInfoList.isEmpty() && i < customerInfoList.get(0).getUserlist().size(); i++) {
                        userlistList.add(customerInfoList.get(0).getUserlist().get(i));
                        userlistList.get(i).setCheck(false);
                    }
                    adapter.setInfoList(userlistList);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    };
}
