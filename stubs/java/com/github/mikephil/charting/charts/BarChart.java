/*
 * Stand-in for MPAndroidChart 2.x BarChart (com.github.mikephil.charting.charts), which is not served
 * here: written from the app's calls, not from the library. Draws each bar data set as rectangles.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (IBarDataSet set : mData.getDataSets()) drawBarSet(canvas, set);
    }
}
