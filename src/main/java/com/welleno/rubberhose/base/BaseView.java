/*
 * Screen contract for progress display, toast messages and access to a Context.
 */
package com.welleno.rubberhose.base;

import android.content.Context;

public interface BaseView {
    void showProgress();

    void hideProgress();

    void showToast(String msg);
    /**
     * 获取context
     */
    Context getCurContext();
}
