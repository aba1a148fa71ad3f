/*
 * Stand-in for MPAndroidChart 2.x CandleData (com.github.mikephil.charting.data), which is not served
 * here: written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.Collections;
import java.util.List;

public class CandleData extends ChartData<ICandleDataSet> {

    public CandleData(List<String> xVals, ICandleDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
