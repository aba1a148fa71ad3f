package com.peldaro.ifensitoken.ui.widget.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.peldaro.ifensitoken.R;

/**
 * A minutes-chart marker: one text (id marker_tv in the given layout) that the charts fill and draw
 * at the highlighted value while the marker is shown.
 */
public abstract class StockMarkerView extends MarkerView {

    private final TextView mText;

    public StockMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mText = (TextView) findViewById(R.id.marker_tv);
    }

    public void setData(String text) {
        mText.setText(text);
        layoutContent();
    }

    public void showView() {
        setVisibility(VISIBLE);
    }

    public void hideView() {
        setVisibility(GONE);
    }

    /** Draws with the top-left corner at (left, top), unless the marker is hidden. */
    protected void drawAt(Canvas canvas, float left, float top) {
        if (getVisibility() == VISIBLE) draw(canvas, left, top);
    }

    /** The top that centres the marker on y while keeping it between top and bottom. */
    protected float centredTop(float y, float top, float bottom) {
        return Math.max(top, Math.min(y - getHeight() / 2f, bottom - getHeight()));
    }
}
