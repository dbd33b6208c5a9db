/*
 * Calls View.postOnAnimation, an API 16 method, so the Runnable runs on the next animation frame.
 */
package com.welleno.rubberhose.chat.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
