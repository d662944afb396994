/*
 * Stand-in for MPAndroidChart's LineData (com.github.PhilJay:MPAndroidChart, which no package
 * registry serves): the data sets a line chart draws, and their joint value bounds.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> mDataSets;

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    /** The set at the index, or null where there is none. */
    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    /**
     * The x bounds (axis null) or the y bounds of the sets drawn against the axis, over sets with
     * entries: {min, max}, or null when there is no entry.
     */
    public float[] getBounds(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            if (set.getEntryCount() == 0 || (axis != null && set.getAxisDependency() != axis)) {
                continue;
            }
            min = Math.min(min, axis == null ? set.getXMin() : set.getYMin());
            max = Math.max(max, axis == null ? set.getXMax() : set.getYMax());
        }
        return min > max ? null : new float[]{min, max};
    }
}
