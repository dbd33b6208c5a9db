// Stand-in for the com.cosage.zzh.kotlin helper library: a PopupWindow that inflates its layout and
// hands the view to initView().
package com.cosage.zzh.kotlin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context, int layoutId, int width, int height, boolean focusable, int animationStyle) {
        super(LayoutInflater.from(context).inflate(layoutId, null), width, height, focusable);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(focusable);
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
        initView(getContentView());
    }

    public abstract void initView(View view);
}
