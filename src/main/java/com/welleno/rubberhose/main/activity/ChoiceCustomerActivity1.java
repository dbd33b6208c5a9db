/*
 * Shows the logged-in user's customer list from the server and returns the single row the user
 * picks to the calling screen. The caller passes a "ttype" extra naming one of four non-platform
 * categories. That value sets the title here and, on confirm, decides whether the picked row's id
 * goes back under "sellerId" or "buyerId". Setting up the list in findViewByIDS fires the request.
 * Its reply arrives in handler with what 666, fills list and hands it to the adapter. Confirm then
 * reads list at the adapter's selected index mpos.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.main.adapter.CustomerAdapter;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceCustomerActivity1 extends BaseActivity implements View.OnClickListener {

    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private CustomerAdapter adapter;
    private int newApplyNum;
    private List<GroupInfo> customerInfoList;
    /**
     * Category string from the launching Intent. It stays null when the extra is absent; then no
     * title branch matches and confirm never returns a result.
     */
    private String ttype;

    /*
     * 传递过来的判断是哪个标志 可以是 非平台供应商 非平台客户 非平台商友 按销售报表的非平台客户
     * */
    @Override
    protected void findViewByIDS() {
        Intent mIntent = getIntent();
        ttype = mIntent.getStringExtra("ttype");

        // Builds the adapter and fires the customer request before the confirm listener is wired,
        // so adapter is non-null by the time onClick reads adapter.mpos.
        initRecyclerView();
        RelativeLayout rl_confirm = (RelativeLayout) findViewById(R.id.top_rl_confirm);
        rl_confirm.setOnClickListener(this);
        rl_confirm.setVisibility(View.VISIBLE);
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.top_tv_title);
        TextView tv_confirm = (TextView) findViewById(R.id.top_tv_confirm);
        tv_confirm.setText("确定");

        // The last branch gives two ttype values the same "非平台商友" title; any other value leaves
        // the title as the layout sets it.
        if ("非平台供应商".equals(ttype)) {
            tv_title.setText("非平台供应商");

        } else if ("非平台客户".equals(ttype)) {
            tv_title.setText("非平台客户");
        } else if ("非平台商友".equals(ttype) || ("按销售报表的非平台客户").equals(ttype)) {
            tv_title.setText("非平台商友");
        }


    }


    //省份
    private String mProvince = "";

    //地区
    private String mArea = "";
    //城市
    private String mCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_customer1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_confirm:

                // An mpos of -1 means no row is selected yet. Any other value is used directly as
                // an index into list, so it must be below list.size() or get() throws.
                if (-1 == adapter.mpos) {
                    ToastUtils.shortToast(mContext, "请选择!");
                    return;
                }else {
                    // All three branches return result code 21 with the row's name and differ only
                    // in the id key: "buyerId" for "非平台客户", "sellerId" otherwise. getUserId() must
                    // hold a decimal integer or Integer.parseInt throws NumberFormatException. If
                    // ttype matches no branch, the screen stays open with no result.
                    if ("非平台供应商".equals(ttype)) {
                        Intent i=new Intent();
                        i.putExtra("sellerId", Integer.parseInt(list.get(adapter.mpos).getUserId()));
                        i.putExtra("name", list.get(adapter.mpos).getName());
                        setResult(21, i);
                        finish();
                    } else if ("非平台客户".equals(ttype)) {
                        Intent i=new Intent();
                        i.putExtra("buyerId", Integer.parseInt(list.get(adapter.mpos).getUserId()));
                        i.putExtra("name", list.get(adapter.mpos).getName());
                        setResult(21, i);
                        finish();
                    } else if ("非平台商友".equals(ttype)|| ("按销售报表的非平台客户").equals(ttype)) {
                        Intent i=new Intent();
                        i.putExtra("sellerId", Integer.parseInt(list.get(adapter.mpos).getUserId()));
                        i.putExtra("name", list.get(adapter.mpos).getName());
                        setResult(21, i);
                        finish();
                    }
                }
                break;


        }
    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new CustomerAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = new EmptyView(this);


        getData();

    }

    /**
     * Sends the user's id as a string, the token and the province, city and area filters. Nothing
     * in this class reassigns those filters, so they always keep their initial values. The reply
     * comes back through handler.
     */
    private void getData() {
        //查询客户列表
        NetworkUtils.myCustomer_list(ChoiceCustomerActivity1.this, "" + loginuser.getId(), loginuser.getToken(), mProvince, mCity, mArea, handler);
    }

    /**
     * Rows are only ever appended, so each successful 666 reply adds onto earlier rows instead of
     * replacing them.
     */
    private List<OfflineCustomInfo.UserListBean> list = new ArrayList<>();
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The raw response is read from the message's "result" string and parsed before the
            // what switch, so every message delivered here must carry parsable JSON.
            String result = msg.getData().getString("result");
            Log.e("huang-销售报表-非平台客户", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 666://客户列表
                    // On success the "userList" array is parsed into beans, appended, and the
                    // whole list is passed to the adapter. The empty view shows "暂无数据" only when
                    // list is still empty afterwards. A reply with success false only shows a
                    // toast.
                    if (jsonObject.getBoolean("success")) {
                        List<OfflineCustomInfo.UserListBean> infoList = JSONArray.parseArray(jsonObject.getString("userList"),
                                OfflineCustomInfo.UserListBean.class);
                        list.addAll(infoList);
                        adapter.addList(list);
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                    } else {
                        ToastUtils.shortToast(ChoiceCustomerActivity1.this, "请检查网络");
                    }

                    break;
            }
        }
    };
}
