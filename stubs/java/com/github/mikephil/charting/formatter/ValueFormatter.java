/*
 * Stand-in for MPAndroidChart 2.x ValueFormatter (com.github.mikephil.charting.formatter), which is
 * not served here: written from the app's calls, not from the library. Turns a drawn data value into
 * its text.
 */
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
