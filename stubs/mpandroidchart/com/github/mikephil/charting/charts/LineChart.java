/*
 * Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart, which no package
 * registry serves): a chart of line data sets; the drawing lives in BarLineChartBase.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class LineChart extends BarLineChartBase {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
