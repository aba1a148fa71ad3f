/*
 * Stand-in for MPAndroidChart 2.x IBarDataSet (com.github.mikephil.charting.interfaces.datasets),
 * which is not served here: written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    float getBarSpacePercent();

    /** The colour of the bar at this position in the entry list. */
    int getBarColor(int index);
}
