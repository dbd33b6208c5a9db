// Stand-in for Android-PickerView (com.bigkoo.pickerview): the bottom dialog both pickers use, a
// bar with cancel, title and confirm above a row of NumberPicker wheels. Built in code.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

class PickerDialog extends Dialog {
    final TextView cancel;
    final TextView submit;
    final LinearLayout wheels;
    private final int textColor;
    private final int textSize;

    PickerDialog(Context context, String title, int submitColor, int cancelColor, int textColor,
                 int textSize, boolean outSideCancelable) {
        super(context);
        this.textColor = textColor;
        this.textSize = textSize;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        cancel = barText(context, "取消", cancelColor, pad);
        TextView titleView = barText(context, title == null ? "" : title, Color.BLACK, pad);
        titleView.setGravity(Gravity.CENTER);
        submit = barText(context, "确定", submitColor, pad);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        wheels = new LinearLayout(context);
        wheels.setPadding(pad, pad, pad, pad);
        root.addView(bar);
        root.addView(wheels);
        setContentView(root);
        setCanceledOnTouchOutside(outSideCancelable);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView barText(Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            if (textColor != 0) wheel.setTextColor(textColor);
            if (textSize > 0) wheel.setTextSize(textSize * getContext().getResources().getDisplayMetrics().scaledDensity);
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows the texts on a wheel and selects the first one (an empty list shows one blank row). */
    static void fill(NumberPicker wheel, List<String> texts) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(texts.size() - 1, 0));
        wheel.setDisplayedValues(texts.isEmpty() ? new String[]{""} : texts.toArray(new String[0]));
        wheel.setValue(0);
    }
}
