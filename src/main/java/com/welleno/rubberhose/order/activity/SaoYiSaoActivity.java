/*
 * Shows a live camera QR scanner, returns the first decoded text in the result extra with result
 * code 4, then closes. The scanner's camera and spotting start in onStart, the camera stops in
 * onStop and is released in onDestroy, so scanning runs only while the screen is visible. A button
 * toggles the flashlight after checking that the device has one. A camera-open error reveals a
 * notice layout that onStart hides again.
 */
package com.welleno.rubberhose.order.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.alibaba.fastjson.JSON;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.utils.Utils;

public class SaoYiSaoActivity extends BaseActivity implements QRCodeView.Delegate {



    Camera mCamera;
    Camera.Parameters mParameters;
    /**
     * Tracks whether the flashlight was turned on through the toggle, since both the label and the
     * next action depend on it.
     */
    private boolean isOpenLight = false;

    private TextView topTvTitle;
    private RelativeLayout rl_open;//关灯开灯
    private TextView tv_open;
    private RelativeLayout rl_notify;
    private QRCodeView mQRCodeView;
    private String resultString;


    /**
     * what 1 restarts the camera, and what 666 parses and logs a result string; other codes are
     * ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mQRCodeView.startCamera();
                    break;
                case 666:
                    String result = msg.getData().getString("result");
                    JSON.parseObject(result);
                    Log.e("客户列表", result);

                    break;

            }
        }
    };

    @Override
    protected void findViewByIDS() {
        topTvTitle = (TextView) Utils.findViewsById(this, R.id.top_tv_title);
        topTvTitle.setText("扫一扫");

        rl_open = (RelativeLayout) findViewsById(R.id.saomiao_rl_openLight);
        tv_open = (TextView) findViewsById(R.id.saomiao_tv_openLight);

        rl_notify = (RelativeLayout) Utils.findViewsById(this, R.id.chshier_rl_cameraNotifity);
        mQRCodeView = (QRCodeView) Utils.findViewsById(this, R.id.fragment_cashier_zxing);
        mQRCodeView.setDelegate(this);
        mQRCodeView.startSpot();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saomao);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // bindEven dereferences rl_open and tv_open, so it needs both looked up before it runs.
        bindEven();
    }

    private void bindEven() {
        rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a flash, only the toast is shown, and neither the state nor the label
                // changes.
                if (checkFlashlight()) {
                    if (isOpenLight) {
                        isOpenLight = false;
                        tv_open.setText("打开闪关灯");
                        mQRCodeView.closeFlashlight();
                    } else {
                        isOpenLight = true;
                        tv_open.setText("关闭闪关灯");
                        mQRCodeView.openFlashlight();
                    }
                }
            }
        });
    }

    private boolean checkFlashlight() {
        boolean hasFlash = getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            Toast.makeText(this,"当前设备没有闪光灯",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears any camera error notice left from an earlier failed start before the camera is
        // tried again.
        rl_notify.setVisibility(View.GONE);
        mQRCodeView.startCamera();
        mQRCodeView.startSpot();
    }

    @Override
    public void onResume() {
        super.onResume();
        mQRCodeView.showScanRect();
    }

    @Override
    public void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }


    @Override
    public void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i("test", "sa:" + result);
        resultString = result;
        Intent intent = new Intent();
        intent.putExtra("result", resultString);
        // Code 4 with the decoded text in the result extra is what the caller receives once finish
        // runs.
        setResult(4, intent);
        mQRCodeView.startSpot();
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("fds", "onScanQRCodeOpenCameraError: ");
        // The notice stays visible until the next onStart hides it.
        rl_notify.setVisibility(View.VISIBLE);
        Log.e("相机打开出错", "打开相机出错");
    }
}
