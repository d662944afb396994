/*
 * Stand-in for MPAndroidChart's MPPointF (com.github.PhilJay:MPAndroidChart, which no package
 * registry serves): a point in floats, e.g. a marker's offset or a label's anchor.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
