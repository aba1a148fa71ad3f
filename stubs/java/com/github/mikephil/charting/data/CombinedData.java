/*
 * Stand-in for MPAndroidChart 2.x CombinedData (com.github.mikephil.charting.data), which is not
 * served here: written from the app's calls, not from the library. Candle data and line data over the
 * same x labels; its data sets are the candle sets followed by the line sets.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private CandleData mCandleData;
    private LineData mLineData;

    public CombinedData(List<String> xVals) {
        super(xVals, null);
    }

    public void setData(CandleData data) {
        mCandleData = data;
        collectDataSets();
    }

    public void setData(LineData data) {
        mLineData = data;
        collectDataSets();
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    public LineData getLineData() {
        return mLineData;
    }

    private void collectDataSets() {
        List<IDataSet<? extends Entry>> sets = new ArrayList<>();
        if (mCandleData != null) sets.addAll(mCandleData.getDataSets());
        if (mLineData != null) sets.addAll(mLineData.getDataSets());
        mDataSets = sets;
    }
}
