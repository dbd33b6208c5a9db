/*
 * Shows a full-screen splash, starts the push SDK, then a background thread waits 2 seconds, opens
 * LoginActivity and finishes this screen. onDestroy interrupts that thread, so leaving during the
 * wait skips the navigation.
 */
package com.welleno.rubberhose.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;

public class LaunchActivity extends BaseActivity{

    /**
     * Created with the activity but started only in onCreate. On interruption the sleep throws,
     * and the catch skips both startActivity and finish.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {

            try {
                Thread.sleep(2000);
                startActivity(LoginActivity.class);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });

    @Override
    protected void findViewByIDS() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);

        //个推初始化
        PushManager.getInstance().initialize(this);

        thread.start();
    }

    @Override
    protected void onDestroy() {
        // Interrupting before super.onDestroy stops a pending launch of LoginActivity from a
        // destroyed activity.
        thread.interrupt();
        super.onDestroy();
    }
}
