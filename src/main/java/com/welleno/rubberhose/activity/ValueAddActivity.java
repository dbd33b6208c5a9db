/*
 * Shows the membership offer page. On creation it requests the plan list and an HTML description
 * through NetworkUtils.openMember, and handler stores the plans in infoList and renders the
 * description into tv_content. The bottom button passes infoList to ConfirmVipActivity, and the
 * top-right button opens MyVipActivity. onResume reloads the login user so the bottom button's
 * label follows the current membership state.
 */
package com.welleno.rubberhose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.ConfirmVipActivity;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.VipTypeInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;

public class ValueAddActivity extends BaseActivity {

    private TextView top_tv_title;
    private TextView top_tv_confirm;
    private RelativeLayout top_rl_confirm;

    private TextView tv_confirm;
    private TextView tv_content;

    /**
     * Starts empty and is replaced when the 666 reply arrives, so a tap on the bottom button
     * before then passes an empty list.
     */
    private ArrayList<VipTypeInfo> infoList = new ArrayList<>();

    @Override
    protected void findViewByIDS() {
        tv_content = findViewsById(R.id.tv_content);

        top_tv_title = findViewsById(R.id.top_tv_title);
        top_tv_title.setText("享单单会员");
        top_rl_confirm = findViewsById(R.id.top_rl_confirm);
        top_tv_confirm = findViewsById(R.id.top_tv_confirm);
        top_rl_confirm.setVisibility(View.VISIBLE);
        top_tv_confirm.setText("我的增值服务");
        tv_confirm = findViewsById(R.id.value_add_confirm);

        top_rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ValueAddActivity.this, MyVipActivity.class);
                startActivity(intent);
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ValueAddActivity.this, ConfirmVipActivity.class);
                // The field is read at click time, so the extra carries whatever the latest reply
                // stored.
                intent.putExtra("list", infoList);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        NetworkUtils.openMember(this,
                loginuser.getId() + "",
                loginuser.getToken(),
                handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_add);
        getData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a membership change made in a later screen updates the
        // label when the user comes back. A member value of "0" gets one label, and any other
        // value gets the other.
        loginuser = MyApplication.getInstance().readLoginUser();
        if (loginuser.getMember().equals("0")) {
            tv_confirm.setText("立即开通");

        } else {
            tv_confirm.setText("续费");
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result"); // 获取key-value数据
            Log.e("result", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {

                // 666 is the openMember reply: "list" is parsed into VipTypeInfo objects, and
                // "context" is HTML that RichText renders into tv_content.
                case 666:
                    infoList = (ArrayList<VipTypeInfo>) JSONArray.parseArray(jsonObject.getString("list"), VipTypeInfo.class);
                    RichText.fromHtml(jsonObject.getString("context")).into(tv_content);
                    break;
            }
        }
    };
}
