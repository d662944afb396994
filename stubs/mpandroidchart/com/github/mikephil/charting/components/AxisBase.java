/*
 * Stand-in for MPAndroidChart's AxisBase (com.github.PhilJay:MPAndroidChart, which no package
 * registry serves): an axis's value range (fixed by the app or taken from the data), its label
 * entries, its value formatter and its limit lines.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AxisBase extends ComponentBase {

    /** The values that get a label and a grid line. */
    public float[] mEntries = new float[0];
    public int mEntryCount;
    /** Decimals shown by the default formatter. */
    public int mDecimals;
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public float mAxisRange = 0f;
    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    protected ValueFormatter mAxisValueFormatter;
    protected final List<LimitLine> mLimitLines = new ArrayList<>();

    public ValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null) {
            mAxisValueFormatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.format(Locale.US, "%." + mDecimals + "f", value);
                }
            };
        }
        return mAxisValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** Fixes the axis start, whatever the data. */
    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Fixes the axis end, whatever the data. */
    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    public void addLimitLine(LimitLine limitLine) {
        mLimitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    /**
     * Takes the range from the data where the app fixed no bound, with the given part of the range
     * added as room beyond each data bound; an empty range is widened by one each way.
     */
    public void calculate(float dataMin, float dataMax, float space) {
        float room = (dataMax - dataMin) * space;
        float min = mCustomAxisMin ? mAxisMinimum : dataMin - room;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax + room;
        if (min == max) {
            if (!mCustomAxisMin) {
                min -= 1f;
            }
            if (!mCustomAxisMax) {
                max += 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }
}
