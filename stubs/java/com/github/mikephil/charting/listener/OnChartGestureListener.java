/*
 * Stand-in for MPAndroidChart 2.x OnChartGestureListener (com.github.mikephil.charting.listener), which
 * is not served here: written from the app's calls, not from the library. A bar/line chart calls it
 * on a tap, after a horizontal pinch has scaled its viewport and after a drag has moved it.
 */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public interface OnChartGestureListener {

    void onChartSingleTapped(MotionEvent me);

    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(MotionEvent me, float dX, float dY);
}
