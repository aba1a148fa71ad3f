/*
 * Stand-in for MPAndroidChart 2.x IDataSet (com.github.mikephil.charting.interfaces.datasets), which
 * is not served here: written from the app's calls, not from the library. What the charts read from
 * any data set when they draw.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<E extends Entry> {

    List<E> getEntries();

    int getColor(int index);

    YAxis.AxisDependency getAxisDependency();

    boolean isHighlightEnabled();

    int getHighLightColor();

    E getEntryForXIndex(int xIndex);

    /** Widens minMax[0] / minMax[1] by the entries whose x index lies in [fromX, toX]; NaN is skipped. */
    void calcMinMax(float fromX, float toX, float[] minMax);
}
