/*
 * Stand-in for MPAndroidChart 2.x PieData (com.github.mikephil.charting.data), which is not served
 * here: written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
