/*
 * Runs the settings screen: it opens other screens from its rows, shows and clears the cache size,
 * and logs the user out after a confirmation dialog. Logging out means dropping the saved user
 * info, opening LoginActivity and finishing through AppManager. The dialog button and the
 * handler's 666 case both run these same steps. The handler also receives replies from the
 * NetworkUtils logout request that doLogOut sends. The view lookups in findViewByIDS need the
 * layout that onCreate sets.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.InventorySetActivity;
import com.welleno.rubberhose.activity.LoginActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.AppManager;
import com.welleno.rubberhose.utils.DataCleanManager;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;
    private TextView tv_invitationcCode;
    private RelativeLayout rl_invitationCode;

    private TextView tv_updateTime;
    private TextView tv_cache;
    private RelativeLayout rl_cache;

    /**
     * Runs on the thread whose looper it was created on and reads the reply text from the message
     * bundle under the key "result".
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            JSON.parseObject(result);
            // Only what 666 does anything, which is the reply to the logout request sent by
            // doLogOut. Other codes are ignored.
            switch (msg.what){
                case 666:
                    MyApplication.getInstance().saveUserInfo(null);
                    Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
                    startActivity(intent);
                    AppManager.getInstance().finishActivity();
                    break;
            }
        }
    };


    @Override
    protected void findViewByIDS() {
        // Every view lookup below needs the activity_setting layout to have been set already by
        // onCreate.
        tv_title = Utils.findViewsById(this,R.id.top_tv_title);
        tv_title.setText(R.string.settings);

        // All these rows share this activity as listener, and onClick sends each one on by its
        // view id.
        findViewById(R.id.setting_rl_feedback).setOnClickListener(this);
        findViewById(R.id.setting_rl_changepwd).setOnClickListener(this);
        findViewById(R.id.setting_rl_aboutus).setOnClickListener(this);
        findViewById(R.id.setting_rl_logout).setOnClickListener(this);
        findViewById(R.id.setting_rl_help).setOnClickListener(this);
        findViewById(R.id.setting_rl_editInfo).setOnClickListener(this);
        findViewById(R.id.setting_rl_inventory).setOnClickListener(this);

        tv_updateTime = (TextView) findViewsById(R.id.tv_aboutUs);
        tv_cache = (TextView) findViewsById(R.id.setting_tv_clear);
        rl_cache = (RelativeLayout) findViewsById(R.id.setting_rl_clear);

        // The cache row gets its own listener, so its id is not handled in onClick.
        rl_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCleanManager.clearAllCache(getBaseContext());
                // Reads the size again after clearing, so the label shows what is left and not the
                // old total.
                showCache();
            }
        });

        // Fills the cache label once when the views are bound. After this it changes only on a
        // clear.
        showCache();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before any view lookup, because findViewById returns views from this
        // layout.
        setContentView(R.layout.activity_setting);
    }

    //显示缓存
    private void showCache(){
        // Starts empty so that if reading the size fails, the label is blanked instead of keeping
        // an old value.
        String s_cache = "";
        try {
            s_cache = DataCleanManager.getTotalCacheSize(getBaseContext()).toString();
        } catch (Exception e) {
            Log.i("test","缓存错误"+e.toString());
        }
        tv_cache.setText(s_cache);

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here, such as the cache row, fall through and do nothing.
        switch (v.getId()){
            case R.id.setting_rl_inventory:
                // Users whose role lacks permissions get a toast instead of the inventory screen.
                if (lackUserPermissions()) {
                    ToastUtils.shortToast(getApplicationContext(), "该角色没有权限");
                } else {
                    startActivity(InventorySetActivity.class);
                }
                break;
            case R.id.setting_rl_editInfo:
                startActivity(EditDataActivity.class);
                break;
            case R.id.setting_rl_feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.setting_rl_changepwd:
                startActivity(ChangePasswordActivity.class);
                break;
            case R.id.setting_rl_help:
                startActivity(HelpCenterActivity.class);
                break;
            case R.id.setting_rl_aboutus:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.setting_rl_logout:
                logoutDialog();
                break;
        }
    }

    /**
     * Only the positive button acts. It clears the saved user by passing null, opens the login
     * screen, then finishes through AppManager.
     */
    private void logoutDialog(){
        MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog.builder()
                .setTitle("退出提示")
                .setMsg("是否要退出登录？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().saveUserInfo(null);
                        Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
                        startActivity(intent);
                        AppManager.getInstance().finishActivity();
                    }
                })
                .show();
    }

    private void encourageDialog(){
        MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog.builder()
                .setTitle("给好评")
                .setMsg("跳转到App Store给我们鼓励吗？")
                .setNegativeButton("忽略", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("去鼓励", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }
    private void doLogOut(){
        // The reply comes back through handler, where what 666 runs the same logout steps as the
        // dialog.
        NetworkUtils.doLogOut(this, loginuser,"123", handler);
    }

}
