package com.peldaro.ifensitoken.ui.widget.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/** Marker at the left edge of the plot area, level with the highlighted value (price or volume). */
public class MyLeftMarkerView extends StockMarkerView {

    public MyLeftMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    public void draw(Canvas canvas, RectF content, float y) {
        drawAt(canvas, content.left, centredTop(y, content.top, content.bottom));
    }
}
