package com.peldaro.ifensitoken.ui.widget.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/** Marker at the right edge of the plot area, level with the highlighted value (its percentage). */
public class MyRightMarkerView extends StockMarkerView {

    public MyRightMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    public void draw(Canvas canvas, RectF content, float y) {
        drawAt(canvas, content.right - getWidth(), centredTop(y, content.top, content.bottom));
    }
}
