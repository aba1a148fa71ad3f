package com.peldaro.ifensitoken.ui.widget.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/** Marker under the plot area, centred on the highlighted minute (its time). */
public class MyBottomMarkerView extends StockMarkerView {

    public MyBottomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    public void draw(Canvas canvas, RectF content, float x) {
        float left = Math.max(content.left, Math.min(x - getWidth() / 2f, content.right - getWidth()));
        drawAt(canvas, left, content.bottom);
    }
}
