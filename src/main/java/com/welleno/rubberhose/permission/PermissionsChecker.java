/*
 * Tells whether any of a set of runtime permissions is still missing, checked through
 * ContextCompat.
 */
package com.welleno.rubberhose.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查运行时权限是否已授予
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so a checker created from an Activity does not hold on to
        // that Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 只要有一个权限未授予即为 true
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
