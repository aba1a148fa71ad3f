/*
 * Stand-in for MPAndroidChart 2.x XAxis (com.github.mikephil.charting.components), which is not served
 * here: written from the app's calls, not from the library. Labels the visible x range with about
 * five of the data's x labels.
 */
package com.github.mikephil.charting.components;

import android.util.SparseArray;

import java.util.List;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /** The labels to draw (and the grid lines to draw) for the x indices from..to, keyed by x index. */
    public SparseArray<String> getLabelsToDraw(List<String> xVals, int from, int to) {
        SparseArray<String> labels = new SparseArray<>();
        int step = Math.max(1, (to - from + 1) / 5);
        for (int i = (from + step - 1) / step * step; i <= to && i < xVals.size(); i += step) {
            if (i >= 0 && xVals.get(i) != null) labels.put(i, xVals.get(i));
        }
        return labels;
    }
}
