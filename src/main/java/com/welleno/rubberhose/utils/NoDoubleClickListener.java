/*
 * Base click listener that forwards clicks to onNoDoubleClick with a cooldown kept per instance.
 */
package com.welleno.rubberhose.utils;

import android.view.View;

/**
 * @description 防止重复点击：与上次生效的点击间隔不足 MIN_CLICK_DELAY_TIME 毫秒时忽略
 */

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. Clicks at t, t+600 and
        // t+1000 forward the first and the third.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
