/*
 * Stand-in for MPAndroidChart's XAxis (com.github.PhilJay:MPAndroidChart, which no package registry
 * serves): the horizontal axis, with the label size that its renderer measures (the height the
 * chart keeps free below the content).
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    public int mLabelRotatedWidth = 1;
    public int mLabelRotatedHeight = 1;
}
