/*
 * Stand-in for MPAndroidChart 2.x YAxisValueFormatter (com.github.mikephil.charting.formatter), which
 * is not served here: written from the app's calls, not from the library. Turns a y-axis label value
 * into its text.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
