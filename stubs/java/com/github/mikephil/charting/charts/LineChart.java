/*
 * Stand-in for MPAndroidChart 2.x LineChart (com.github.mikephil.charting.charts), which is not served
 * here: written from the app's calls, not from the library. Draws each line data set as a polyline.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) drawLineSet(canvas, set);
    }
}
