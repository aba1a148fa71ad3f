/*
 * Stand-in for MPAndroidChart 2.x PercentFormatter (com.github.mikephil.charting.formatter), which is
 * not served here: written from the app's calls, not from the library. Shows a value as a percentage
 * with one decimal.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("#0.0");

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
