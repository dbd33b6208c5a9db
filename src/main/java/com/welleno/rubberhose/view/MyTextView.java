package com.welleno.rubberhose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The terms link text of the register page.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
