/*
 * Progress dialog built in code: a spinner plus an optional message in a padded horizontal row.
 */
package com.welleno.rubberhose.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @description 加载中对话框：转圈与一行提示文字（文字为空时只转圈）。点外面不会关闭，返回键可关闭
 */

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context);
        // This must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DensityUtils.dp2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        // An empty or null message leaves only the spinner, with no blank text view.
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = new TextView(context);
            tv.setText(msg);
            tv.setPadding(padding, 0, 0, 0);
            layout.addView(tv);
        }
        setContentView(layout);
        // The back key still cancels because setCancelable keeps its default of true.
        setCanceledOnTouchOutside(false);
    }
}
