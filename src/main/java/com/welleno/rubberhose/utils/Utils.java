/*
 * Generic view lookup with the cast done inside, plus a check that a list is not empty.
 */
package com.welleno.rubberhose.utils;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * @description 控件查找等通用方法
 */

public class Utils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewsById(Activity activity, int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException where the caller assigns
        // the result.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewsById(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * 列表不为 null 且至少有一项
     */
    public static boolean checkArrayListNotNull(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
