/*
 * Reads and writes booleans and strings in one private SharedPreferences file, opened through the
 * application context on each call.
 */
package com.welleno.rubberhose.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description 简单键值的本地存储（SharedPreferences）
 */

public class SharedDataTool {
    private static final String NAME = "rubberhose_data";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有存过时为 false
     */
    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有存过时为 ""
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
