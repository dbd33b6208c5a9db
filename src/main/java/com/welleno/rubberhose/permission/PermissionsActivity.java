/*
 * Runs a runtime-permission request without a screen of its own and reports the outcome as a
 * result code. Callers start it through the static helper, which packs the permission names into
 * an extra. onResume asks the system once, guarded by the requested flag that survives recreation.
 * It then either finishes at once when nothing is missing or waits for onRequestPermissionsResult,
 * which ends it with granted or denied.
 */
package com.welleno.rubberhose.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * 没有界面的权限申请页：打开后立即向系统申请传入的权限，
 * 全部授予时以 PERMISSIONS_GRANTED 结束，否则以 PERMISSIONS_DENIED 结束
 */
public class PermissionsActivity extends Activity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.welleno.rubberhose.permission.extra_permission";

    /**
     * True once a request has been sent. onResume runs again when the system permission dialog
     * closes, and this flag stops a second request.
     */
    private boolean requested;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 旋转等重建时不再重复申请
        requested = savedInstanceState != null && savedInstanceState.getBoolean("requested");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (requested) {
            return;
        }
        requested = true;
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (new PermissionsChecker(this).lacksPermissions(permissions)) {
            // The answer arrives in onRequestPermissionsResult, which finishes the activity.
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            finishWith(PERMISSIONS_GRANTED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("requested", requested);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied. Otherwise
        // one non-granted entry is enough, so [GRANTED, DENIED] gives PERMISSIONS_DENIED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        finishWith(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
