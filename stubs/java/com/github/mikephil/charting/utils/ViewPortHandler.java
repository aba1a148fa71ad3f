/*
 * Stand-in for MPAndroidChart 2.x ViewPortHandler (com.github.mikephil.charting.utils), which is not
 * served here: written from the app's calls, not from the library. Holds the chart size, the offsets
 * of the plot area (in px) and the touch matrix. The touch matrix works on the plot width taken as 1:
 * a data position p in [0, 1] is shown at scaleX * p + transX, so scale 4 shows a quarter of the data;
 * the matrix is kept to 1 <= scaleX <= the maximum and 1 - scaleX <= transX <= 0.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {

    private final Matrix mMatrixTouch = new Matrix();
    private final RectF mContentRect = new RectF();
    private final float[] mValues = new float[9];
    private float mChartWidth;
    private float mChartHeight;
    private float mOffsetLeft;
    private float mOffsetTop;
    private float mOffsetRight;
    private float mOffsetBottom;
    private float mMaxScaleX = Float.MAX_VALUE;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom);
    }

    public void restrainViewPort(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        mContentRect.set(left, top, mChartWidth - right, mChartHeight - bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float offsetLeft() {
        return mOffsetLeft;
    }

    public float offsetRight() {
        return mOffsetRight;
    }

    public float offsetBottom() {
        return mOffsetBottom;
    }

    public void setMaximumScaleX(float maxScaleX) {
        mMaxScaleX = maxScaleX;
        limit();
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public float getScaleX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public float getTransX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }

    /** Takes newMatrix as the touch matrix (within the limits) and redraws the chart if asked. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limit();
        if (invalidate) chart.invalidate();
        return mMatrixTouch;
    }

    private void limit() {
        mMatrixTouch.getValues(mValues);
        float scale = Math.max(1f, Math.min(mValues[Matrix.MSCALE_X], mMaxScaleX));
        mMatrixTouch.setScale(scale, 1f);
        mMatrixTouch.postTranslate(Math.max(1f - scale, Math.min(mValues[Matrix.MTRANS_X], 0f)), 0f);
    }
}
