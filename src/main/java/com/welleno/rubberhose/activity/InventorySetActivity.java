/*
 * Turns the negative-stock setting on or off and saves it. isOpen starts from the logged-in user's
 * value, each tap on the icon toggles it and swaps the icon, and the save button sends it through
 * NetworkUtils.isOpen. The reply arrives in handler. The stored user is updated and persisted only
 * on success; on failure the screen reverts to the stored value.
 */
package com.welleno.rubberhose.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.ToastUtils;

public class InventorySetActivity extends BaseActivity {
    private RelativeLayout rl_confirm;//右上角按钮
    private TextView top_tv_title;//标题
    private TextView tv_confirm;//确定按钮
    private ImageView iv_setting;
    /**
     * 1 shows the on icon and any other value the off icon; a tap turns 0 into 1 and anything else
     * into 0, so a stored 2 shows off and its first tap gives 0 with no visible change.
     */
    private int isOpen=0;
    @Override
    protected void findViewByIDS() {
        isOpen=loginuser.getIsOpen();
        iv_setting=(ImageView)findViewsById(R.id.is_auto_input_iv);
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        rl_confirm= (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        tv_confirm= (TextView) findViewsById(R.id.top_tv_confirm);
        top_tv_title.setText("负库存设置");
        if(isOpen==1){
            iv_setting.setImageResource(R.drawable.yes_icon_03);
        }else{
            iv_setting.setImageResource(R.drawable.no_icon_03);
        }
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isOpen==0){
                    isOpen=1;
                    iv_setting.setImageResource(R.drawable.yes_icon_03);
                }else{
                    isOpen=0;
                    iv_setting.setImageResource(R.drawable.no_icon_03);
                }
            }
        });
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm.setText("保存");
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the flag as a string; loginuser keeps its old value until the server
                // confirms.
                NetworkUtils.isOpen(InventorySetActivity.this,loginuser.getId()+"",loginuser.getToken(),isOpen+"",handler);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_set);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            // What 1 is the save reply; its JSON is read from "result" in the message data.
            switch (msg.what) {
                //保存负库存设置
                case 1:
                    if (jsonObject.getBoolean("success")) {
                        loginuser.setIsOpen(isOpen);
                        // Persisting the user keeps the new value for the next time findViewByIDS
                        // reads loginuser.
                        MyApplication.getInstance().saveUserInfo(loginuser);
                        ToastUtils.shortToast(InventorySetActivity.this, "修改成功");
                    } else {
                        ToastUtils.shortToast(InventorySetActivity.this, jsonObject.getString("info"));
                        // Restores the flag and icon from the unchanged stored user, so the screen
                        // matches what the server kept.
                        isOpen=loginuser.getIsOpen();
                        iv_setting.setImageResource(isOpen==1?R.drawable.yes_icon_03:R.drawable.no_icon_03);
                    }
                    break;
            }
        }
    };
}
