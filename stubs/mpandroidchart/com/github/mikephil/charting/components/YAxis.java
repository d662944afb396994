/*
 * Stand-in for MPAndroidChart's YAxis (com.github.PhilJay:MPAndroidChart, which no package registry
 * serves): a vertical axis on the chart's left or right side.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The side of the chart whose axis a data set's values are drawn against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
