/*
 * Stand-in for MPAndroidChart's ChartHighlighter (com.github.PhilJay:MPAndroidChart, which no
 * package registry serves): finds the point a touch selects. The app gives its charts their own
 * highlighter, so this stand-in leaves the lookup to the subclass.
 */
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

public abstract class ChartHighlighter<T extends BarLineScatterCandleBubbleDataProvider> {

    protected T mChart;

    public ChartHighlighter(T chart) {
        mChart = chart;
    }

    /** The highlight for a touch at pixel x, y, or null. */
    public abstract Highlight getHighlight(float x, float y);
}
