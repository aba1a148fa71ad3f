package com.peldaro.ifensitoken.ui.widget.convenientbanner;

import android.support.v7.widget.LinearSnapHelper;

/**
 * Settles a horizontal picture strip with the nearest item centred after a scroll or fling.
 */
public class CustomSnapHelper extends LinearSnapHelper {
}
