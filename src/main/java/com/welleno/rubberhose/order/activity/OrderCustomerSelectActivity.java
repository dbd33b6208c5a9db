/*
 * Customer picker: onCreate requests the user list, and the handler parses the reply into groups
 * of customers, marks the customer passed in as userId, and hands the groups to the adapter. The
 * adapter reports later picks through setIndexUserGroup, which records the group's price class.
 * The confirm button reads the pick back from the adapter and returns it with that price class.
 */
package com.welleno.rubberhose.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.model.IndexUserGroup;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.adapter.CustomerSelectExpandListViewAdapter;
import com.welleno.rubberhose.utils.ToastUtils;

import java.util.List;

/**
 * 平台客户选择（销售单、进货单、退货单）。Extras: "userId" the customer already chosen (0 none),
 * "isNeedClear" passed back as given. Confirm finishes with result code 2, "userInfo"
 * (IndexUserGroup), "isNeedClear" and "classPrice" (price class of the customer's group).
 */
public class OrderCustomerSelectActivity extends BaseActivity {
    public ExpandableListView expandableListView;
    private CustomerSelectExpandListViewAdapter adapter;
    private IndexUserGroup indexUserGroup;
    /**
     * Price class of the group of the current pick; stays 0 if nothing was ever picked.
     */
    private int classPrice;
    private int userId;

    @Override
    protected void findViewByIDS() {
        ((TextView) findViewsById(R.id.top_tv_title)).setText("选择客户");
        RelativeLayout rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        ((TextView) findViewsById(R.id.top_tv_confirm)).setText("确定");
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter clears its pick when the chosen row is tapped again.
                if (adapter.getIndexUserGroup() == null) {
                    ToastUtils.shortToast(mContext, "请选择客户");
                    return;
                }
                Intent intent = new Intent();
                // The customer comes from the adapter, while classPrice comes from this activity,
                // so a pick must update both.
                intent.putExtra("userInfo", adapter.getIndexUserGroup());
                // Defaults to 0 when the caller passed no isNeedClear.
                intent.putExtra("isNeedClear", getIntent().getIntExtra("isNeedClear", 0));
                intent.putExtra("classPrice", classPrice);
                setResult(2, intent);
                finish();
            }
        });
        expandableListView = (ExpandableListView) findViewsById(R.id.order_customer_select_elv);
        // Removes the default expand/collapse arrow of each group.
        expandableListView.setGroupIndicator(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_customer_select);
        userId = getIntent().getIntExtra("userId", 0);
        adapter = new CustomerSelectExpandListViewAdapter(this);
        // expandableListView is assigned only in findViewByIDS, so that must have run by this
        // point, or this line throws NullPointerException.
        expandableListView.setAdapter(adapter);
        // The reply arrives later through handler; until then the list is empty.
        NetworkUtils.user_list(this, loginuser.getId() + "", loginuser.getToken(), "", handler);
    }

    /**
     * Called by the adapter when a customer is picked.
     */
    public void setIndexUserGroup(IndexUserGroup indexUserGroup, int priceClass) {
        this.indexUserGroup = indexUserGroup;
        this.classPrice = priceClass;
    }

    /**
     * Created during construction on the main thread, so messages are handled on the UI thread and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 666 carries the list; any other code is ignored.
            if (msg.what != 666) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(msg.getData().getString("result"));
            List<GroupInfo> groupInfoList = JSONArray.parseArray(jsonObject.getString("list"), GroupInfo.class);
            // 选中已选的客户
            int expand = -1;
            for (int i = 0; groupInfoList != null && i < groupInfoList.size(); i++) {
                List<IndexUserGroup> users = groupInfoList.get(i).getUserList();
                for (int j = 0; users != null && j < users.size(); j++) {
                    // The indexUserGroup == null test lets only the first match be marked. E.g.
                    // with userId 42 in group 0 and in group 1, group 0's entry is selected,
                    // expand becomes 0, and group 1's entry is skipped. The same test stops a
                    // later reply from overriding a pick already made. Integer == int unboxes, so
                    // this compares values.
                    if (userId != 0 && indexUserGroup == null && users.get(j).getUserId() != null
                            && users.get(j).getUserId() == userId) {
                        users.get(j).setIsSelected(1);
                        adapter.setIndexUserGroup(users.get(j));
                        setIndexUserGroup(users.get(j), groupInfoList.get(i).getPriceClass());
                        expand = i;
                    }
                }
            }
            // Set after the marks, so the adapter sees the selected flag when it first draws.
            adapter.setGroupinfoList(groupInfoList);
            adapter.notifyDataSetChanged();
            if (expand != -1) {
                // Expanded after the data is set, so the group index exists.
                expandableListView.expandGroup(expand);
            }
        }
    };
}
