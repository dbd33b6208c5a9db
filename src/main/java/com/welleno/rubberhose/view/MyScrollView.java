/*
 * Adds no behaviour of its own: each of the two constructors only passes its arguments on to the
 * platform ScrollView.
 */
package com.welleno.rubberhose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView of the inbox page.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
