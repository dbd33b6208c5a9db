package com.welleno.rubberhose.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.BaseNetworkUtils;
import com.welleno.rubberhose.utils.AppManager;
import com.welleno.rubberhose.utils.LoadingDialog;
import com.welleno.rubberhose.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base: loads the logged-in user once in onCreate, calls findViewByIDS right after each
 * setContentView(int), keeps the activity in AppManager's stack while it lives, and is the
 * current activity of BaseApplication (network events) while it is in the foreground.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 0x7001;

    protected Context mContext;
    protected UserInfo loginuser;
    protected LoadingDialog dialog;

    /**
     * Looks up the views of the layout; runs at the end of setContentView(int).
     */
    protected void findViewByIDS() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Read only at creation, as in BaseFragment.
        loginuser = MyApplication.getInstance().readLoginUser();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findViewByIDS();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.getInsdtance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (BaseApplication.getInsdtance().getCurrentActivity() == this) {
            BaseApplication.getInsdtance().setCurrentActivity(null);
        }
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** Network came back; BaseApplication calls this on the current activity. */
    public void onConnect(BaseNetworkUtils.NetType type) {
    }

    /** Network lost; BaseApplication calls this on the current activity. */
    public void onDisconnect() {
    }

    /**
     * True only when the user type equals "2". A type that StringUtils.isEmpty accepts gives
     * false. (Same rule as BaseFragment.)
     */
    public Boolean lackUserPermissions() {
        if (StringUtils.isEmpty(loginuser.getType())) {
            return false;
        } else if (loginuser.getType().equals("2")) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewsById(int id) {
        return (T) findViewById(id);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Extras of the starting intent; null when it has none. */
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    /** Back button of the title bar (android:onClick="backClick"). */
    public void backClick(View view) {
        finish();
    }

    public int getVmWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public int getVmHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /**
     * True when every permission is already granted. Otherwise asks for the missing ones and
     * returns false, so the caller's action runs on a later tap.
     */
    public boolean requestPermission(List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }
}
