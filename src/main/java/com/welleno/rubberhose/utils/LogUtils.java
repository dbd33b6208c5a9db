/*
 * Writes error and debug messages to Logcat under the one tag "rubberhose", so they can be
 * filtered together.
 */
package com.welleno.rubberhose.utils;

import android.util.Log;

/**
 * @description 统一标签的日志
 */

public class LogUtils {
    private static final String TAG = "rubberhose";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
