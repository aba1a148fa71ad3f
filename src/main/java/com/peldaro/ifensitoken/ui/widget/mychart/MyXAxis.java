package com.peldaro.ifensitoken.ui.widget.mychart;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

import java.util.List;

/**
 * X axis of the minutes charts: labels (and grid lines) sit only at the x indices given to
 * setXLabels, e.g. "00:00" at 0 and "23:59" at the end of the day.
 */
public class MyXAxis extends XAxis {

    private SparseArray<String> mXLabels;

    public void setXLabels(SparseArray<String> xLabels) {
        mXLabels = xLabels;
    }

    @Override
    public SparseArray<String> getLabelsToDraw(List<String> xVals, int from, int to) {
        return mXLabels == null ? super.getLabelsToDraw(xVals, from, to) : mXLabels;
    }
}
