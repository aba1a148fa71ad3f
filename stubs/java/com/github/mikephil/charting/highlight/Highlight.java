/*
 * Stand-in for MPAndroidChart 2.x Highlight (com.github.mikephil.charting.highlight), which is not
 * served here: written from the app's calls, not from the library. The highlighted x index in one
 * data set.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
