/*
 * Draws a separator after each child of a linear RecyclerView and reserves matching space for it.
 * getItemOffsets adds the divider's height below each item in a vertical list, or its width to the
 * right in a horizontal one. onDraw paints the drawable into that gap, spanning the list's width
 * or height inside its padding.
 */
package com.welleno.rubberhose.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @description 线性列表的分割线：每个条目下方（竖向列表）或右侧（横向列表）画一条。
 * 默认用主题的 listDivider，可用 setDivider 换成 drawable 资源
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Kept only so setDivider can load a drawable resource later.
     */
    private final Context context;
    private final int orientation;
    private Drawable divider;

    /**
     * @param orientation LinearLayoutManager.VERTICAL(1) 或 HORIZONTAL(0)
     */
    public DividerItemDecoration(Context context, int orientation) {
        this.context = context;
        // Any value other than VERTICAL is handled as horizontal.
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDivider(int drawableRes) {
        // onDraw and getItemOffsets both read this field on each call, so the new drawable's size
        // applies from the next layout pass.
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                // The line runs across the parent's padded width rather than the child's, and it
                // is also drawn after the last child.
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + height());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(),
                        left + width(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A theme without listDivider leaves the field null, and then no space is reserved.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, height());
        } else {
            outRect.set(0, 0, width(), 0);
        }
    }

    /** 没有固有尺寸的 drawable（如未写 size 的 shape）按 1 像素画 */
    private int height() {
        return Math.max(divider.getIntrinsicHeight(), 1);
    }

    private int width() {
        return Math.max(divider.getIntrinsicWidth(), 1);
    }
}
