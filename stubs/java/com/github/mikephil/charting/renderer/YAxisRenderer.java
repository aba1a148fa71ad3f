/*
 * Stand-in for MPAndroidChart 2.x YAxisRenderer (com.github.mikephil.charting.renderer), which is not
 * served here: written from the app's calls, not from the library. Draws one y axis of a bar/line
 * chart: grid lines at the label values, the axis line, the limit lines and the labels through the
 * axis's value formatter, beside the plot area (outside) or just within it (inside).
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Utils;

public class YAxisRenderer {

    protected final BarLineChartBase<?> mChart;
    protected final YAxis mYAxis;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(BarLineChartBase<?> chart, YAxis yAxis) {
        mChart = chart;
        mYAxis = yAxis;
    }

    /** The room the labels need beside the plot area, in px: 0 unless they are drawn outside it. */
    public float getRequiredWidth() {
        if (!mYAxis.isDrawLabelsEnabled() || mYAxis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        mPaint.setTextSize(Utils.convertDpToPixel(mYAxis.getTextSize()));
        float width = 0f;
        for (float value : mYAxis.getLabelValues()) {
            width = Math.max(width, mPaint.measureText(format(value)));
        }
        return width + 2 * Utils.convertDpToPixel(mYAxis.getXOffset());
    }

    public void renderAxis(Canvas c) {
        RectF r = mChart.getViewPortHandler().getContentRect();
        YAxis.AxisDependency dependency = mYAxis.getAxisDependency();
        boolean left = dependency == YAxis.AxisDependency.LEFT;
        float[] values = mYAxis.getLabelValues();
        mPaint.setStyle(Paint.Style.STROKE);
        if (mYAxis.isDrawGridLinesEnabled()) {
            stroke(mYAxis.getGridColor(), mYAxis.getGridLineWidth());
            mPaint.setPathEffect(mYAxis.getGridDashPathEffect());
            for (float value : values) {
                float y = mChart.getPixelY(value, dependency);
                c.drawLine(r.left, y, r.right, y, mPaint);
            }
        }
        if (mYAxis.isDrawAxisLineEnabled()) {
            stroke(mYAxis.getAxisLineColor(), 1f);
            mPaint.setPathEffect(null);
            float x = left ? r.left : r.right;
            c.drawLine(x, r.top, x, r.bottom, mPaint);
        }
        for (LimitLine line : mYAxis.getLimitLines()) {
            float y = mChart.getPixelY(line.getLimit(), dependency);
            if (y < r.top || y > r.bottom) continue;
            stroke(line.getLineColor(), line.getLineWidth());
            mPaint.setPathEffect(line.getDashPathEffect());
            c.drawLine(r.left, y, r.right, y, mPaint);
        }
        mPaint.setPathEffect(null);
        if (!mYAxis.isDrawLabelsEnabled()) return;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(Utils.convertDpToPixel(mYAxis.getTextSize()));
        boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float xOffset = Utils.convertDpToPixel(mYAxis.getXOffset());
        float x;
        if (left == outside) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            x = left ? r.left - xOffset : r.right - xOffset;
        } else {
            mPaint.setTextAlign(Paint.Align.LEFT);
            x = left ? r.left + xOffset : r.right + xOffset;
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (float value : values) {
            // Centred on the value's line, but kept within the plot area's height.
            float y = mChart.getPixelY(value, dependency) - (fm.ascent + fm.descent) / 2f;
            y = Math.max(r.top - fm.ascent, Math.min(y, r.bottom - fm.descent));
            mPaint.setColor(mYAxis.getTextColor());
            drawLabel(c, format(value), value, x, y);
        }
    }

    /** Draws one label with its baseline at y; the paint already has the axis's text colour. */
    protected void drawLabel(Canvas c, String text, float value, float x, float y) {
        c.drawText(text, x, y, mPaint);
    }

    private String format(float value) {
        return mYAxis.getValueFormatter().getFormattedValue(value, mYAxis);
    }

    private void stroke(int color, float widthDp) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(widthDp));
    }
}
