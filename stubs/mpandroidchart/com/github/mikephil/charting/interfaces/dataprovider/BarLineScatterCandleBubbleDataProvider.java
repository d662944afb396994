/*
 * Stand-in for MPAndroidChart's BarLineScatterCandleBubbleDataProvider
 * (com.github.PhilJay:MPAndroidChart, which no package registry serves): a chart with axes, as a
 * highlighter sees it.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;

public interface BarLineScatterCandleBubbleDataProvider {

    Transformer getTransformer(YAxis.AxisDependency axis);
}
