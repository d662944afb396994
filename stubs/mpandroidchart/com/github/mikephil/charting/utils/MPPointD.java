/*
 * Stand-in for MPAndroidChart's MPPointD (com.github.PhilJay:MPAndroidChart, which no package
 * registry serves): a point in double precision, as transformers return it. This stand-in keeps no
 * pool: recycling a point only lets it go.
 */
package com.github.mikephil.charting.utils;

public class MPPointD {

    public double x;
    public double y;

    private MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        return new MPPointD(x, y);
    }

    public static void recycleInstance(MPPointD instance) {
        // No pool here; the point is left to the garbage collector.
    }
}
