/*
 * Lists the user's warehouses and, depending on the type extra, either returns the picked one to
 * the caller or opens its detail screen. findViewByIDS sets up the title bar, the add button and
 * the RecyclerView with its adapter, and onCreate attaches the click handlers. onResume asks
 * NetworkUtils.getStoreList for the list; the reply arrives through handler, is parsed into
 * repertoryInfoList and is handed to the adapter. The click handler looks rows up in
 * repertoryInfoList by position, so that field and the adapter's rows must stay in step.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.adapter.MyRepertoryAdapter;
import com.welleno.rubberhose.model.RepertoryInfo;
import com.welleno.rubberhose.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRepertoryActivity extends BaseActivity {
    private TextView tv_title;
    private RelativeLayout rl_confirm;
    private TextView tv_confirm;
    private List<TextView> textViewList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyRepertoryAdapter adapter;
    private List<RepertoryInfo> repertoryInfoList;
    private int type; // 1、3-返回所选仓库 其他-查看仓库详情
    /**
     * Created without a Looper argument while the activity is constructed on the main thread, so
     * replies are processed there and may touch the adapter directly. Only messages whose what is
     * 666 are handled; any other message is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    // The reply is a JSON object whose "list" field holds the warehouse array. For
                    // example, {"list":[{...},{...}]} becomes two RepertoryInfo entries.
                    String result = msg.getData().getString("result");
                    Log.e("我的仓库集合", result);
                    JSONObject jsonObject = JSON.parseObject(result);
                    repertoryInfoList = JSONArray.parseArray(jsonObject.getString("list"), RepertoryInfo.class);
                    // The same list object stays in the field so clicks can read the id, name and
                    // other details of a tapped row.
                    adapter.addList(repertoryInfoList);
                    break;
            }
        }
    };

    @Override
    protected void findViewByIDS() {
        // A missing extra gives -1, which falls into the view-details branch of the click handler.
        type = getIntent().getIntExtra("type", -1);
        tv_title = findViewsById(R.id.top_tv_title);
        tv_title.setText(R.string.my_repertory);
        rl_confirm = findViewsById(R.id.top_rl_confirm);
        // Shown by default for adding a warehouse, then hidden just below when the screen is only
        // used to pick one.
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText(R.string.add_repertory);
        if (type == 1 || type == 3) {
            rl_confirm.setVisibility(View.GONE);
        }
        recyclerView = findViewsById(R.id.my_repertory_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyRepertoryAdapter(MyRepertoryActivity.this);
        recyclerView.setAdapter(adapter);
    }


    private void bindEven() {
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is awaited here. A newly added warehouse appears because onResume
                // reloads the list when this screen comes back to the front.
                startActivity(AddRepertoryActivity.class);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("storeId", repertoryInfoList.get(position).getId());
                    intent.putExtra("name", repertoryInfoList.get(position).getName());
                    // The result code equals the launch type: 1 here and 3 in the next branch.
                    // Both branches carry storeId and name under the same keys.
                    setResult(1,intent);
                    finish();
                }
                else if (type == 3){
                    Intent intent = new Intent();
                    intent.putExtra("storeId", repertoryInfoList.get(position).getId());
                    intent.putExtra("name", repertoryInfoList.get(position).getName());
                    setResult(3,intent);
                    finish();
                } else {
                    Intent intent = new Intent(MyRepertoryActivity.this, RepertoryDetailActivity.class);
                    // Concatenating with "" sends storeId as a String here, so id 12 becomes "12",
                    // while the two pick branches put the raw getId value.
                    intent.putExtra("storeId", "" +repertoryInfoList.get(position).getId());
                    intent.putExtra("name", repertoryInfoList.get(position).getName());
                    intent.putExtra("phone", repertoryInfoList.get(position).getPhone());
                    intent.putExtra("address", repertoryInfoList.get(position).getAddress());
                    intent.putExtra("remark", repertoryInfoList.get(position).getRemark());
                    intent.putExtra("isDefault", repertoryInfoList.get(position).getIsDefault());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_repertory);
        // bindEven dereferences rl_confirm and adapter, so findViewByIDS must have run before this
        // call.
        bindEven();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the list current after returning from the add or detail
        // screens. Each reply is delivered through handler.
        getRepertoryList();
    }

    private void getRepertoryList() {
        NetworkUtils.getStoreList(MyRepertoryActivity.this, loginuser, handler);
    }
}
