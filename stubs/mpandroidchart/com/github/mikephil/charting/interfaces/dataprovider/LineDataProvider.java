/*
 * Stand-in for MPAndroidChart's LineDataProvider (com.github.PhilJay:MPAndroidChart, which no
 * package registry serves): a line chart, as its renderer and fill formatters see it.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {

    LineData getLineData();
}
