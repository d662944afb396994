/*
 * Stand-in for MPAndroidChart's Transformer (com.github.PhilJay:MPAndroidChart, which no package
 * registry serves): maps chart values to pixels in the content area and back, for one axis's value
 * range and the view port's horizontal zoom.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    protected final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the value window that fills the content area. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    public MPPointD getPixelForValues(float x, float y) {
        RectF content = mViewPortHandler.getContentRect();
        double px = content.left + mViewPortHandler.getTransX()
                + (x - mXMin) / mXRange * content.width() * mViewPortHandler.getScaleX();
        double py = content.bottom - (y - mYMin) / mYRange * content.height();
        return MPPointD.getInstance(px, py);
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        RectF content = mViewPortHandler.getContentRect();
        double width = content.width() * mViewPortHandler.getScaleX();
        double vx = mXMin + (x - content.left - mViewPortHandler.getTransX()) / (width == 0 ? 1 : width) * mXRange;
        double height = content.height();
        double vy = mYMin + (content.bottom - y) / (height == 0 ? 1 : height) * mYRange;
        return MPPointD.getInstance(vx, vy);
    }
}
