/*
 * Stand-in for MPAndroidChart 2.x DataSet (com.github.mikephil.charting.data), which is not served
 * here: written from the app's calls, not from the library. Keeps the entries and the drawing settings
 * that the app sets; the charts read them when they draw.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a data set's entries and the drawing settings the app sets, which the charts read through
 * the interface when they draw.
 */
public abstract class DataSet<E extends Entry> implements IDataSet<E> {

    protected final List<E> mEntries;
    protected final String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected boolean mDrawValues = true;
    protected boolean mHighlightEnabled = true;
    protected int mHighLightColor = Color.rgb(255, 187, 115);
    protected float mValueTextSize = 17f;
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<E> entries, String label) {
        mEntries = entries == null ? new ArrayList<E>() : entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public List<E> getEntries() {
        return mEntries;
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    @Override
    public int getColor(int index) {
        // An empty colour list gives black here, unlike MPAndroidChart, which takes the index
        // modulo the list size and so fails on an empty list.
        return mColors.isEmpty() ? Color.BLACK : mColors.get(index % mColors.size());
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    @Override
    public E getEntryForXIndex(int xIndex) {
        for (E e : mEntries) {
            if (e != null && e.getXIndex() == xIndex) return e;
        }
        return null;
    }

    @Override
    public void calcMinMax(float fromX, float toX, float[] minMax) {
        for (E e : mEntries) {
            if (e == null || e.getXIndex() < fromX || e.getXIndex() > toX) continue;
            float low = low(e);
            float high = high(e);
            if (!Float.isNaN(low)) minMax[0] = Math.min(minMax[0], low);
            if (!Float.isNaN(high)) minMax[1] = Math.max(minMax[1], high);
        }
    }

    /** The lowest value an entry reaches on its axis. */
    protected float low(E e) {
        return e.getVal();
    }

    /** The highest value an entry reaches on its axis. */
    protected float high(E e) {
        return e.getVal();
    }
}
