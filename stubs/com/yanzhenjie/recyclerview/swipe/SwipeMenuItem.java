// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): one menu button (text, colours,
// size in px; height -1 fills the row).
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private String text;
    private int textColor = 0xFF000000;
    private int textSize = 16;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        background = ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        background = new ColorDrawable(color);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setTextSize(int sizeSp) {
        textSize = sizeSp;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    TextView createView(Context viewContext) {
        TextView view = new TextView(viewContext);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        if (background != null) {
            view.setBackground(background.getConstantState() != null
                    ? background.getConstantState().newDrawable().mutate() : background);
        }
        int pad = (int) (12 * viewContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height));
        return view;
    }
}
