/*
 * Converts dp values to whole pixels using the screen density.
 */
package com.welleno.rubberhose.utils;

import android.content.Context;

/**
 * @description dp 与 px 换算
 */

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * density + 0.5f);
    }
}
