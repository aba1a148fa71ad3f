/*
 * Stand-in for MPAndroidChart 2.x ICandleDataSet (com.github.mikephil.charting.interfaces.datasets),
 * which is not served here: written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Paint;

import com.github.mikephil.charting.data.CandleEntry;

public interface ICandleDataSet extends IDataSet<CandleEntry> {

    float getShadowWidth();

    Paint.Style getIncreasingPaintStyle();
}
