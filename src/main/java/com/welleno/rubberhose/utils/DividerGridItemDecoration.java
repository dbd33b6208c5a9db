/*
 * Draws grid separators from the theme's listDivider drawable and reserves room for them.
 * getItemOffsets adds the divider thickness to the right of every cell except the last column, and
 * below every cell. onDraw paints into exactly those gaps. Both methods find the column from the
 * adapter position and the GridLayoutManager span count, and treat any other layout manager as one
 * column.
 */
package com.welleno.rubberhose.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @description 网格列表的分割线：每格右侧与下方各一条（主题的 listDivider）；
 * 每行最后一格不画右侧线
 */

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a themed divider nothing is drawn, and getItemOffsets reserves no space either.
        if (divider == null) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // Extending by size() lets the bottom line also cover the corner where it meets the
            // right-hand line.
            int right = child.getRight() + params.rightMargin + size();
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + size());
            divider.draw(c);
            // This assumes each item takes one column: with spanCount 3, positions 2, 5 and 8 get
            // no right line.
            if ((parent.getChildAdapterPosition(child) + 1) % spanCount == 0) {
                continue;
            }
            int x = child.getRight() + params.rightMargin;
            divider.setBounds(x, child.getTop() - params.topMargin, x + size(), child.getBottom() + params.bottomMargin);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) lm).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position (-1) gives 0 here and is treated as a last-column
        // cell.
        boolean lastColumn = (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : size(), size());
    }

    private int size() {
        return Math.max(divider.getIntrinsicHeight(), 1);
    }
}
