/*
 * Stand-in for MPAndroidChart's Entry (com.github.PhilJay:MPAndroidChart, which no package registry
 * serves): one data point.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
