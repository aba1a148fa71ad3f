/*
 * Stand-in for MPAndroidChart 2.x Legend (com.github.mikephil.charting.components), which is not
 * served here: written from the app's calls, not from the library. The app only switches it off, so
 * the stand-in charts draw no legend.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
