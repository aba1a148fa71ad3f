/*
 * Stand-in for MPAndroidChart 2.x CombinedChart (com.github.mikephil.charting.charts), which is not
 * served here: written from the app's calls, not from the library. Draws the candles, then the lines
 * over them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (mData.getCandleData() != null) {
            for (ICandleDataSet set : mData.getCandleData().getDataSets()) drawCandleSet(canvas, set);
        }
        if (mData.getLineData() != null) {
            for (ILineDataSet set : mData.getLineData().getDataSets()) drawLineSet(canvas, set);
        }
    }
}
