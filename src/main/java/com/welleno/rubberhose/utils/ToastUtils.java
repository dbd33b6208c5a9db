/*
 * Shows short or long toasts with a single call.
 */
package com.welleno.rubberhose.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @description 快捷构造Toast的工具类
 */

public class ToastUtils {
    public static void shortToast(Context context, String s){
        // 0 and 1 are the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
        Toast.makeText(context,s,0).show();
    }
    public static void longToast(Context context, String s){
        Toast.makeText(context,s,1).show();
    }

}
