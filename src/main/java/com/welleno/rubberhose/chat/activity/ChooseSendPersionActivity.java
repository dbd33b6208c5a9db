/*
 * Lets the user pick message recipients from a contact list grouped by customer and returns the
 * picked user ids to the caller. findViewByIDS wires the views and sends the contact request. The
 * handler then fills customerInfoList and the parallel userlistList. The check-all toggle and a
 * user picked on the search screen both set check flags on those same entries, and the confirm
 * button reads the flags back. Check-all and search results only take effect once the list has
 * loaded.
 */
package com.welleno.rubberhose.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.chat.adapter.ChoosePersonExpandListViewAdapter;
import com.welleno.rubberhose.model.CustomerInfo;
import com.welleno.rubberhose.model.userList;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.SearchCustomerListActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseSendPersionActivity extends BaseActivity {

    private TextView tv_title, tv_confirm;
    private RelativeLayout rl_confirm;
    public ExpandableListView expandableListView;
    private ChoosePersonExpandListViewAdapter adapter;
    private ImageView iv_isCheckAll;

    /**
     * Null until the contact reply is handled; the check-all toggle and commonMethod test it to
     * skip work before then.
     */
    private List<CustomerInfo> customerInfoList;
    /**
     * One child list per group, in the same order as customerInfoList; the handler appends to it,
     * and the confirm button counts and reads users from it.
     */
    private List<List<userList>> userlistList = new ArrayList<>();
    /**
     * Tracks only the check-all button's own state; search picks do not update it.
     */
    private boolean isCheckAll = false;
    private TextView tv_search;

    /**
     * Reused across confirm taps and cleared at the start of each one, so it holds only the ids
     * checked at that moment.
     */
    private ArrayList<String> idList = new ArrayList<>();

    protected void findViewByIDS() {
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("选择接收对象");
        rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("确定");

        tv_search = (TextView) findViewsById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseSendPersionActivity.this, SearchCustomerListActivity.class);
                // Request code 2; onActivityResult tests the result code rather than this request
                // code.
                startActivityForResult(intent, 2);
            }
        });

        iv_isCheckAll = (ImageView) findViewsById(R.id.choose_person_iv_checkall);
        expandableListView = (ExpandableListView) findViewsById(R.id.choose_person_elv);
        adapter = new ChoosePersonExpandListViewAdapter(ChooseSendPersionActivity.this);

        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        // Asynchronous: the reply reaches the handler below as message 666, so the lists stay
        // empty until then.
        getUserList();
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the default expand or collapse to the list view; the
                // refresh only redraws the rows.
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });


        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idList.clear();
                // sum counts every user in all groups so the result can tell whether all were
                // picked. Example: groups of 2, 3 and 1 users give sum 6; with all 6 checked isAll
                // is 1, with 5 checked it is 0. Before the list loads both counts are 0, which
                // also yields 1.
                int sum=0;
                for (int j = 0; j < userlistList.size(); j++) {
                    for (int k = 0; k < userlistList.get(j).size(); k++) {
                        sum++;
                        if (userlistList.get(j).get(k).isCheck()) {
                            idList.add(userlistList.get(j).get(k).getUserId());
                        }
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("idList", idList);
                if(idList.size()==sum)
                {
                    bundle.putString("isAll","1");
                }else
                {
                    bundle.putString("isAll","0");
                }
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        iv_isCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to toggle before the contact list has arrived.
                if (customerInfoList == null) {
                    return;
                }
                // Each tap flips the flag, sets every group and every user to the new state, then
                // redraws.
                if (isCheckAll) {
                    isCheckAll = false;
                    iv_isCheckAll.setImageResource(R.drawable.gx_icon1_03);
                    for (int i = 0; i < customerInfoList.size(); i++) {
                        customerInfoList.get(i).setCheck(false);
                    }
                    for (int j = 0; j < userlistList.size(); j++) {
                        for (int k = 0; k < userlistList.get(j).size(); k++) {
                            userlistList.get(j).get(k).setCheck(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    isCheckAll = true;
                    iv_isCheckAll.setImageResource(R.drawable.gx_icon2_06);
                    for (int i = 0; i < customerInfoList.size(); i++) {
                        customerInfoList.get(i).setCheck(true);
                    }
                    for (int j = 0; j < userlistList.size(); j++) {
                        for (int k = 0; k < userlistList.get(j).size(); k++) {
                            userlistList.get(j).get(k).setCheck(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 carries a picked user; any other result, including a cancel,
        // keeps the previous customerId, and commonMethod still runs.
        if (resultCode == 2) {
            customerId = data.getIntExtra("userId", 0);
        }
        commonMethod();
    }

    /**
     * Zero means no user picked from search; once set it stays until a later result of 2 replaces
     * it.
     */
    private int customerId;

    /**
     * Marks the search-picked user as checked in every group that lists it, comparing the id as
     * text. Example: customerId 15 matches entries whose userId is "15". Entries are never
     * unchecked here, and nothing happens before the list has loaded.
     */
    public void commonMethod() {
        if (customerInfoList == null) {
            return;
        }
        if (customerId != 0) {
            for (CustomerInfo groupInfo : customerInfoList) {
                for (userList indexUserGroup1 : groupInfo.getUserlist()) {
                    if (indexUserGroup1.getUserId().equals(customerId + "")) {
                        indexUserGroup1.setCheck(true);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_send_persion);

    }


    /**
     * Receives the contact list reply; message 666 carries the raw JSON under the "result" key,
     * whose "list" array maps to CustomerInfo groups.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("客户列表", result);
                    customerInfoList = JSONArray.parseArray(jsonObject.getString("list"), CustomerInfo.class);

                    // Builds the child lists in group order so that adapter positions line up with
                    // customerInfoList.
                    for (int i = 0; i < customerInfoList.size(); i++) {
                        userlistList.add(customerInfoList.get(i).getUserlist());
                    }

                    adapter.setGroupArray(customerInfoList);
                    adapter.setChildArray(userlistList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 获取通讯录列表
     */
    private void getUserList() {
        NetworkUtils.getUserList(this, loginuser, handler);
    }
}
