package com.peldaro.ifensitoken.ui.widget.mychart;

import com.github.mikephil.charting.components.YAxis;

/**
 * Y axis of the minutes charts. A base value, once set (0 on the percentage axis: no change from the
 * previous close), is labelled too, between the axis's other labels.
 */
public class MyYAxis extends YAxis {

    private float mBaseValue = Float.NaN;

    public MyYAxis(AxisDependency dependency) {
        super(dependency);
    }

    public void setBaseValue(float baseValue) {
        mBaseValue = baseValue;
    }

    /** The base value, or NaN when none is set. */
    public float getBaseValue() {
        return mBaseValue;
    }

    @Override
    public float[] getLabelValues() {
        float[] values = super.getLabelValues();
        if (Float.isNaN(mBaseValue) || mBaseValue <= getAxisMinimum() || mBaseValue >= getAxisMaximum()) {
            return values;
        }
        for (float value : values) {
            if (value == mBaseValue) return values;
        }
        float[] withBase = new float[values.length + 1];
        System.arraycopy(values, 0, withBase, 0, values.length);
        withBase[values.length] = mBaseValue;
        return withBase;
    }
}
