/*
 * Stand-in for MPAndroidChart's ViewPortHandler (com.github.PhilJay:MPAndroidChart, which no
 * package registry serves): the chart's content area inside its offsets, and its horizontal zoom
 * (a scale from 1 up to the maximum, and a pan in pixels).
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;
    private float mMaxScaleX = Float.MAX_VALUE;
    private float mScaleX = 1f;
    private float mTransX = 0f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /** Lays the content area inside the given offsets from the chart's edges. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
        zoomX(mScaleX, mContentRect.left);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public void setMaximumScaleX(float xScale) {
        mMaxScaleX = Math.max(1f, xScale);
        zoomX(mScaleX, mContentRect.left);
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getTransX() {
        return mTransX;
    }

    /**
     * Scales by the given factor (kept within 1 and the maximum) around the pixel x, then keeps the
     * zoomed content covering the content area.
     */
    public void zoomX(float scale, float focusX) {
        float newScale = Math.max(1f, Math.min(mMaxScaleX, scale));
        float focus = focusX - mContentRect.left;
        mTransX = focus - (focus - mTransX) * newScale / mScaleX;
        mScaleX = newScale;
        panX(0f);
    }

    /** Moves the zoomed content by dx pixels, no further than its edges. */
    public void panX(float dx) {
        float minTrans = -mContentRect.width() * (mScaleX - 1f);
        mTransX = Math.max(minTrans, Math.min(0f, mTransX + dx));
    }

    /** Resets zoom and pan. */
    public void fitScreen() {
        mScaleX = 1f;
        mTransX = 0f;
    }
}
