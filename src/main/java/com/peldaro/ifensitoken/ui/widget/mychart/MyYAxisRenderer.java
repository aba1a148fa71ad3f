package com.peldaro.ifensitoken.ui.widget.mychart;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.peldaro.ifensitoken.R;

/**
 * Draws the y axes of the minutes price chart with labels coloured against the previous close: a
 * label above it in the rise colour, below it in the fall colour, at it in the axis's text colour.
 * The price axis compares with closePrice; the percentage axis compares with its base value (0).
 */
public class MyYAxisRenderer extends YAxisRenderer {

    /** The previous close as text, set by the minutes screens before they give the charts new data. */
    public static String closePrice = "";

    public MyYAxisRenderer(BarLineChartBase<?> chart, MyYAxis yAxis) {
        super(chart, yAxis);
    }

    @Override
    protected void drawLabel(Canvas c, String text, float value, float x, float y) {
        float base = ((MyYAxis) mYAxis).getBaseValue();
        if (Float.isNaN(base)) base = parse(closePrice);
        if (!Float.isNaN(base)) {
            // Labels within a thousandth of the range count as equal to the base.
            float tolerance = (mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum()) / 1000f;
            if (value > base + tolerance) {
                mPaint.setColor(mChart.getResources().getColor(R.color.green30A431));
            } else if (value < base - tolerance) {
                mPaint.setColor(mChart.getResources().getColor(R.color.redff2d41));
            }
        }
        super.drawLabel(c, text, value, x, y);
    }

    private static float parse(String number) {
        try {
            return Float.parseFloat(number.replace(",", ""));
        } catch (RuntimeException e) {
            return Float.NaN;
        }
    }
}
