/*
 * Stand-in for MPAndroidChart 2.x ILineDataSet (com.github.mikephil.charting.interfaces.datasets),
 * which is not served here: written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    float getLineWidth();

    boolean isDrawFilledEnabled();

    int getFillColor();
}
