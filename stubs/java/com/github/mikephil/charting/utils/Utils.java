/*
 * Stand-in for MPAndroidChart 2.x Utils (com.github.mikephil.charting.utils), which is not served
 * here: written from the app's calls, not from the library. dp/px conversion with the display density.
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertPixelsToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
