/*
 * Wraps an empty-state layout and its notice text, both looked up by id in a given view or
 * activity. setNotify shows the layout with a message, and setEmptyViewGone hides it.
 */
package com.welleno.rubberhose.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.utils.Utils;

public class EmptyView {
    private LinearLayout empty_layout;
    private TextView tv_notify;

    public EmptyView(View view) {
        empty_layout = (LinearLayout) Utils.findViewsById(view, R.id.empty_layout);
        tv_notify=(TextView)Utils.findViewsById(view, R.id.empty_iv_notify);
    }
    public EmptyView(Activity view) {
        empty_layout = (LinearLayout) Utils.findViewsById(view, R.id.empty_layout);
        tv_notify=(TextView)Utils.findViewsById(view, R.id.empty_iv_notify);
    }
    public void setEmptyViewGone() {
        empty_layout.setVisibility(View.GONE);
    }
    /**
     * Makes the layout visible before setting the text, so calling this after setEmptyViewGone
     * brings the notice back.
     */
    public void setNotify(String nofity) {
        empty_layout.setVisibility(View.VISIBLE);
        tv_notify.setText(nofity);
    }

}
