/*
 * Stand-in for MPAndroidChart's IFillFormatter (com.github.PhilJay:MPAndroidChart, which no package
 * registry serves): the value down to which a filled line's area reaches.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {

    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
