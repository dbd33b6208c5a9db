package com.welleno.rubberhose.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that takes the height of the current page, so it can sit inside a ScrollView. Pages
 * register their view with setObjectForPosition; resetHeight picks the page whose height is used.
 */
public class MyVlewPager extends ViewPager {
    private Map<Integer, View> pageViews = new HashMap<Integer, View>();
    private int current;

    public MyVlewPager(Context context) {
        super(context);
    }

    public MyVlewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        pageViews.put(position, view);
        if (position == current) {
            requestLayout();
        }
    }

    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = pageViews.get(current);
        // A height fixed by the parent is kept; otherwise the pager wraps the current page.
        if (view != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
