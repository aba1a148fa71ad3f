/*
 * Stand-in for MPAndroidChart 2.x BarEntry (com.github.mikephil.charting.data), which is not served
 * here: written from the app's calls, not from the library. One bar height at one x index.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
