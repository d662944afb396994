/*
 * Stand-in for MPAndroidChart's XAxisRenderer (com.github.PhilJay:MPAndroidChart, which no package
 * registry serves): places the X axis's label entries, measures its labels, and draws its grid
 * lines and labels below the content area.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected AxisBase mAxis;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mGridLinePath = new Path();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mAxis = xAxis;
        mXAxis = xAxis;
        mTrans = trans;
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    /** Places the label entries for the axis range min..max, then measures the labels. */
    public void computeAxis(float min, float max) {
        computeAxisValues(min, max);
    }

    /** Six entries spread evenly from min to max. */
    protected void computeAxisValues(float min, float max) {
        int count = 6;
        float[] entries = new float[count];
        for (int i = 0; i < count; i++) {
            entries[i] = min + (max - min) * i / (count - 1);
        }
        mAxis.mEntries = entries;
        mAxis.mEntryCount = count;
        mAxis.mDecimals = 0;
        computeSize();
    }

    /** The widest and tallest label (of one or more lines) give the axis's label size. */
    protected void computeSize() {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float width = 0f;
        int lines = 1;
        for (int i = 0; i < mAxis.mEntryCount; i++) {
            String[] labelLines = mAxis.getValueFormatter().getFormattedValue(mAxis.mEntries[i]).split("\n");
            lines = Math.max(lines, labelLines.length);
            for (String line : labelLines) {
                width = Math.max(width, mAxisLabelPaint.measureText(line));
            }
        }
        mXAxis.mLabelWidth = Math.round(width);
        mXAxis.mLabelHeight = Math.round(lineHeight * lines);
        mXAxis.mLabelRotatedWidth = mXAxis.mLabelWidth;
        mXAxis.mLabelRotatedHeight = mXAxis.mLabelHeight;
    }

    public void renderGridLines(Canvas c) {
        int saveId = c.save();
        c.clipRect(getGridClippingRect());
        for (int i = 0; i < mAxis.mEntryCount; i++) {
            MPPointD pt = mTrans.getPixelForValues(mAxis.mEntries[i], 0f);
            drawGridLine(c, (float) pt.x, mGridLinePath);
            MPPointD.recycleInstance(pt);
        }
        c.restoreToCount(saveId);
    }

    /** The area grid lines may cover: the content area, widened by the grid line's width. */
    public RectF getGridClippingRect() {
        RectF rect = new RectF(mViewPortHandler.getContentRect());
        rect.inset(-mGridPaint.getStrokeWidth(), 0f);
        return rect;
    }

    protected void drawGridLine(Canvas c, float x, Path gridLinePath) {
        RectF content = mViewPortHandler.getContentRect();
        gridLinePath.moveTo(x, content.bottom);
        gridLinePath.lineTo(x, content.top);
        c.drawPath(gridLinePath, mGridPaint);
        gridLinePath.reset();
    }

    /** Each entry's label, centred under its grid line, below the content area. */
    public void renderAxisLabels(Canvas c) {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        RectF content = mViewPortHandler.getContentRect();
        float y = content.bottom + mXAxis.getYOffset();
        MPPointF anchor = new MPPointF(0.5f, 0f);
        for (int i = 0; i < mAxis.mEntryCount; i++) {
            MPPointD pt = mTrans.getPixelForValues(mAxis.mEntries[i], 0f);
            float x = (float) pt.x;
            MPPointD.recycleInstance(pt);
            if (x >= content.left - 1f && x <= content.right + 1f) {
                drawLabel(c, mAxis.getValueFormatter().getFormattedValue(mAxis.mEntries[i]), x, y, anchor);
            }
        }
    }

    /**
     * Draws the label's lines from y down; anchor.x is the part of each line's width that lies left
     * of x (0.5 centres it).
     */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor) {
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float baseline = y - metrics.ascent;
        for (String line : formattedLabel.split("\n")) {
            c.drawText(line, x - mAxisLabelPaint.measureText(line) * anchor.x, baseline, mAxisLabelPaint);
            baseline += lineHeight;
        }
    }
}
