/*
 * Stand-in for MPAndroidChart 2.x BarDataSet (com.github.mikephil.charting.data) as patched in the
 * app's fork, which is not served here: written from the app's calls, not from the library. Besides
 * the colours, the fork takes an up-state list (setUpState): one colour per bar, which the K-line
 * screens compute from each day's rise or fall; a bar with an up-state is drawn in that colour.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private float mBarSpacePercent = 15f;
    private int mHighLightAlpha = 120;
    private List<Integer> mUpState;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setBarSpacePercent(float percent) {
        mBarSpacePercent = percent;
    }

    @Override
    public float getBarSpacePercent() {
        return mBarSpacePercent;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    public void setUpState(List<Integer> upState) {
        mUpState = upState;
    }

    @Override
    public int getBarColor(int index) {
        return mUpState != null && index < mUpState.size() ? mUpState.get(index) : getColor(index);
    }
}
