/*
 * Holds shared, mutable static bar-chart defaults: a color list, a border width and a bar width.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class MpContansValues {
    public static List<Integer> barColors = new ArrayList<Integer>();
    public static float borderWidth = 1f; //默认边宽
    public static float barWidth = 0.50f;//默认柱子宽
}
