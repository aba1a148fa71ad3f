/*
 * Stand-in for MPAndroidChart 2.x YAxis (com.github.mikephil.charting.components) as patched in the
 * app's fork (setShowOnlyMinMax), which is not served here: written from the app's calls, not from the
 * library. The chart gives it the data's range; it applies the set minimum/maximum and spaces and
 * spreads its labels evenly over the result.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private static final YAxisValueFormatter DEFAULT_FORMATTER = new YAxisValueFormatter() {
        private final DecimalFormat mFormat = new DecimalFormat("#0.##");

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return mFormat.format(value);
        }
    };

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private YAxisValueFormatter mValueFormatter;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mShowOnlyMinMax;
    private boolean mStartAtZero;
    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    private float mAxisMinimum;
    private float mAxisMaximum = 1f;

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter == null ? DEFAULT_FORMATTER : mValueFormatter;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setShowOnlyMinMax(boolean enabled) {
        mShowOnlyMinMax = enabled;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    /** Space above the highest value, in percent of the range, when no maximum is set. */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Sets the axis range from the data's range (min > max when the chart has no values). */
    public void calculate(float dataMin, float dataMax) {
        float min = Float.isNaN(mCustomAxisMin) ? dataMin : mCustomAxisMin;
        float max = Float.isNaN(mCustomAxisMax) ? dataMax : mCustomAxisMax;
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        if (mStartAtZero) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        if (min == max) {
            min -= 1f;
            max += 1f;
        }
        float range = max - min;
        if (Float.isNaN(mCustomAxisMin)) min -= range * mSpacePercentBottom / 100f;
        if (Float.isNaN(mCustomAxisMax)) max += range * mSpacePercentTop / 100f;
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** The values to label: the minimum and maximum only, or the label count spread from min to max. */
    public float[] getLabelValues() {
        if (mShowOnlyMinMax) return new float[]{mAxisMinimum, mAxisMaximum};
        int count = Math.max(2, mLabelCount);
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = mAxisMinimum + (mAxisMaximum - mAxisMinimum) * i / (count - 1);
        }
        return values;
    }
}
