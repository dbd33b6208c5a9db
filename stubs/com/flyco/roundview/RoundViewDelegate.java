// Stand-in for FlycoRoundView (com.flyco.roundview): draws a round view's background as a
// GradientDrawable (a shape background is changed in place; a plain colour becomes its fill).
package com.flyco.roundview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class RoundViewDelegate {
    private final TextView view;

    public RoundViewDelegate(TextView view) {
        this.view = view;
    }

    public void setStrokeWidth(int strokeWidth) {
        shape().setStroke(strokeWidth, view.getCurrentTextColor());
    }

    private GradientDrawable shape() {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            return (GradientDrawable) background.mutate();
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0);
        view.setBackground(drawable);
        return drawable;
    }
}
