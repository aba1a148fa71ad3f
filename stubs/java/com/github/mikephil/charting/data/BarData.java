/*
 * Stand-in for MPAndroidChart 2.x BarData (com.github.mikephil.charting.data), which is not served
 * here: written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(String[] xVals, IBarDataSet dataSet) {
        super(Arrays.asList(xVals), Collections.singletonList(dataSet));
    }

    public BarData(List<String> xVals, IBarDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
