/*
 * Stand-in for MPAndroidChart 2.x MarkerView (com.github.mikephil.charting.components), which is not
 * served here: written from the app's calls, not from the library. A view holding the given layout
 * that a chart draws onto its own canvas at a position of its choosing; it is never attached to a
 * window, so it is measured and laid out at its wrap size before it is drawn.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Measures and lays out the content at its wrap size; call after the content changes. */
    public void layoutContent() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker with its top-left corner at (posX, posY). */
    public void draw(Canvas canvas, float posX, float posY) {
        canvas.save();
        canvas.translate(posX, posY);
        draw(canvas);
        canvas.restore();
    }
}
