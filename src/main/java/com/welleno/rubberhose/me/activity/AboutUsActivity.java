/*
 * Shows an about screen with a title, the app version prefixed with "V", and a vertical list of
 * service entries. onCreate sets the layout and starts the service-list request with handler as
 * the reply target, then shows the version. When the reply arrives, handler parses its "list"
 * array into ServiceInfo objects and hands them to the adapter.
 */
package com.welleno.rubberhose.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.me.adapter.AboutUsAdapter;
import com.welleno.rubberhose.model.ServiceInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.List;

// 关于我们
public class AboutUsActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_version;
    private RecyclerView recyclerView;

    private AboutUsAdapter adapter;
    private List<ServiceInfo> serviceInfoList;
    private String version;

    @Override
    protected void findViewByIDS() {
        tv_title = Utils.findViewsById(this, R.id.top_tv_title);
        tv_title.setText("关于我们");

        tv_version = findViewsById(R.id.aboutus_tv_version);
        recyclerView = findViewsById(R.id.aboutus_rv_link);
        // The adapter is attached empty here and filled later by fillData, so the list stays blank
        // until the request replies.
        adapter = new AboutUsAdapter(this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The reply text comes in the message bundle under "result" and is parsed before the
            // code is checked; only code 666 fills the list.
            String result = msg.getData().getString("result");
            Log.e("关于我们", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 666:
                    serviceInfoList = JSONArray.parseArray(jsonObject.getString("list"), ServiceInfo.class);
                    fillData();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The rest of onCreate continues without waiting for this request; the list is filled only
        // from handler.
        getServiceList();
        version = MyApplication.getInstance().getVesion();
        Log.e("version", version);
        // Relies on findViewByIDS having already set tv_version by this point. A version of "1.2"
        // shows as "V1.2".
        tv_version.setText("V" + version);
    }

    private void getServiceList() {
        NetworkUtils.getServiceList(this, handler);
    }

    private void fillData() {
        // Passes the whole parsed list in one call.
        adapter.addList(serviceInfoList);
    }

}
