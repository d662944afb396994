/*
 * Stand-in for MPAndroidChart's LineChartRenderer (com.github.PhilJay:MPAndroidChart, which no
 * package registry serves): draws a line chart's data sets on a canvas (fill, line, circles and
 * values) and its highlighted points (indicator lines).
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * Draws each set's path, fill, circles and values, then indicator lines for highlights; unlike
 * MPAndroidChart, this stub never reads the animator, so no animation phase scales the drawing.
 */
public class LineChartRenderer {

    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            // Only the entry count decides drawing here; MPAndroidChart also skips sets that are
            // not visible.
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        int count = set.getEntryCount();
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            MPPointD pt = trans.getPixelForValues(e.getX(), e.getY());
            xs[i] = (float) pt.x;
            ys[i] = (float) pt.y;
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            // Every mode but HORIZONTAL_BEZIER gives straight segments here, whereas
            // MPAndroidChart draws STEPPED as steps and CUBIC_BEZIER with its cubic intensity.
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (xs[i - 1] + xs[i]) / 2f;
                line.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }
        RectF content = mViewPortHandler.getContentRect();
        int saveId = c.save();
        c.clipRect(content);
        if (set.isDrawFilledEnabled() && count > 1) {
            drawFilled(c, set, trans, line, xs[0], xs[count - 1]);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setColor(set.getColor());
        c.drawPath(line, mRenderPaint);
        c.restoreToCount(saveId);

        // A fixed 4 dp radius and a white hole, where MPAndroidChart takes the set's circle radius
        // and hole colour.
        float radius = Utils.convertDpToPixel(4f);
        for (int i = 0; i < count; i++) {
            if (xs[i] < content.left || xs[i] > content.right) {
                continue;
            }
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getCircleColor());
                c.drawCircle(xs[i], ys[i], radius, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(Color.WHITE);
                    c.drawCircle(xs[i], ys[i], radius / 2f, mRenderPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                mValuePaint.setColor(set.getColor());
                // One decimal in the line colour; MPAndroidChart uses the set's value formatter
                // and value text colour.
                c.drawText(String.format(Locale.US, "%.1f", set.getEntryForIndex(i).getY()),
                        xs[i], ys[i] - radius * 1.5f, mValuePaint);
            }
        }
    }

    /** Fills between the line and the fill formatter's value (the content bottom without one). */
    protected void drawFilled(Canvas c, ILineDataSet set, Transformer trans, Path line, float firstX, float lastX) {
        float fillY = mViewPortHandler.getContentRect().bottom;
        if (set.getFillFormatter() != null) {
            MPPointD pt = trans.getPixelForValues(0f, set.getFillFormatter().getFillLinePosition(set, mChart));
            fillY = (float) pt.y;
            MPPointD.recycleInstance(pt);
        }
        Path area = new Path(line);
        area.lineTo(lastX, fillY);
        area.lineTo(firstX, fillY);
        area.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saveId = c.save();
            c.clipPath(area);
            RectF content = mViewPortHandler.getContentRect();
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(c);
            c.restoreToCount(saveId);
        } else {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getColor());
            // Line colour at a fixed alpha, where MPAndroidChart takes the set's fill colour and
            // fill alpha.
            mRenderPaint.setAlpha(85);
            c.drawPath(area, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
    }

    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (Highlight high : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            MPPointD pt = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(high.getX(), high.getY());
            high.setDraw((float) pt.x, (float) pt.y);
            MPPointD.recycleInstance(pt);
            drawHighlightLines(c, high.getDrawX(), high.getDrawY(), set);
        }
    }

    /** The set's indicator lines through the highlighted point, across the content area. */
    protected void drawHighlightLines(Canvas c, float x, float y, ILineDataSet set) {
        RectF content = mViewPortHandler.getContentRect();
        mHighlightPaint.setColor(set.getHighLightColor());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            c.drawLine(x, content.top, x, content.bottom, mHighlightPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            c.drawLine(content.left, y, content.right, y, mHighlightPaint);
        }
    }
}
