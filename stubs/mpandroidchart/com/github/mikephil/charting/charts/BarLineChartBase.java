/*
 * Stand-in for MPAndroidChart's BarLineChartBase (com.github.PhilJay:MPAndroidChart, which no
 * package registry serves), for line data only: a view with an X axis and two Y axes that draws its
 * data through its renderers, with grid lines, limit lines, axis labels, the highlighted points and
 * a marker. A touch highlights the point the highlighter finds; two fingers zoom and pan
 * horizontally.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A line-only chart view that recomputes axis ranges, label entries, content offsets and
 * value-to-pixel matrices on every draw, then paints the grid, data, limit lines, Y labels,
 * highlights, X labels and markers in that order. Renderers, highlighter and marker come in
 * through setters, and touches highlight with one finger or zoom and pan X with two.
 */
public abstract class BarLineChartBase extends View implements LineDataProvider {

    protected LineData mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    protected LineChartRenderer mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    protected ChartHighlighter<?> mHighlighter;
    protected Highlight[] mIndicesToHighlight;
    protected MarkerView mMarker;
    private final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private float mLastFocusX = Float.NaN;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only X is zoomed, whereas MPAndroidChart's pinch also zooms Y by default.
                mViewPortHandler.zoomX(mViewPortHandler.getScaleX() * detector.getScaleFactor(), detector.getFocusX());
                if (!Float.isNaN(mLastFocusX)) {
                    mViewPortHandler.panX(detector.getFocusX() - mLastFocusX);
                }
                mLastFocusX = detector.getFocusX();
                invalidate();
                return true;
            }
        });
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /** Shows new data; highlights of the old data are cleared. */
    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void setRenderer(LineChartRenderer renderer) {
        mRenderer = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public ChartHighlighter<?> getHighlighter() {
        return mHighlighter;
    }

    public void setHighlighter(ChartHighlighter<?> highlighter) {
        mHighlighter = highlighter;
    }

    /** The highlighted points, or null when none is. */
    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /** Highlights the point; null clears the highlight. */
    public void highlightValue(Highlight high) {
        mIndicesToHighlight = high == null ? null : new Highlight[]{high};
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    /** Resets zoom and pan. */
    public void fitScreen() {
        mViewPortHandler.fitScreen();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    /** Value ranges from the data, label entries, and the content area inside the labels. */
    protected void calculateOffsets() {
        float[] xBounds = mData == null ? null : mData.getBounds(null);
        mXAxis.calculate(xBounds == null ? 0f : xBounds[0], xBounds == null ? 1f : xBounds[1], 0f);
        float padding = Utils.convertDpToPixel(8f);
        float[] widths = new float[2];
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            float[] bounds = mData == null ? null : mData.getBounds(axis.getAxisDependency());
            axis.calculate(bounds == null ? 0f : bounds[0], bounds == null ? 1f : bounds[1], 0.1f);
            // Always five evenly spaced labels from the axis minimum, with 0 or 1 decimals by
            // range; MPAndroidChart uses the axis label count and rounds the interval. Data from 0
            // to 10 with 0.1 space gives -1 to 11, so the entries are -1, 2, 5, 8 and 11.
            int count = 5;
            axis.mEntries = new float[count];
            for (int i = 0; i < count; i++) {
                axis.mEntries[i] = axis.mAxisMinimum + axis.mAxisRange * i / (count - 1);
            }
            axis.mEntryCount = count;
            axis.mDecimals = axis.mAxisRange >= 10f ? 0 : 1;
            if (bounds != null) {
                mAxisLabelPaint.setTextSize(axis.getTextSize());
                mAxisLabelPaint.setTypeface(axis.getTypeface());
                float width = 0f;
                for (float entry : axis.mEntries) {
                    width = Math.max(width, mAxisLabelPaint.measureText(axis.getValueFormatter().getFormattedValue(entry)));
                }
                widths[axis == mAxisLeft ? 0 : 1] = width + padding;
            }
        }
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        mViewPortHandler.restrainViewPort(Math.max(padding, widths[0]), padding,
                Math.max(padding, widths[1]), mXAxis.mLabelRotatedHeight + mXAxis.getYOffset());
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calculateOffsets();
        mXAxisRenderer.renderGridLines(canvas);
        mRenderer.drawData(canvas);
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            drawLimitLines(canvas, axis);
            // An axis with no data set gets no labels and a placeholder range, whereas
            // MPAndroidChart gives it the other axis's range.
            if (mData != null && mData.getBounds(axis.getAxisDependency()) != null) {
                drawYAxisLabels(canvas, axis);
            }
        }
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        mXAxisRenderer.renderAxisLabels(canvas);
        // The marker is drawn without being handed the highlighted entry, unlike MPAndroidChart,
        // which calls refreshContent before each draw.
        if (mMarker != null && mIndicesToHighlight != null) {
            for (Highlight high : mIndicesToHighlight) {
                mMarker.draw(canvas, high.getDrawX(), high.getDrawY());
            }
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        RectF content = mViewPortHandler.getContentRect();
        for (LimitLine line : axis.getLimitLines()) {
            MPPointD pt = getTransformer(axis.getAxisDependency()).getPixelForValues(0f, line.getLimit());
            float y = (float) pt.y;
            MPPointD.recycleInstance(pt);
            if (y < content.top || y > content.bottom) {
                continue;
            }
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(line.getLineWidth());
            mLimitLinePaint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(content.left, y, content.right, y, mLimitLinePaint);
            String label = line.getLabel();
            if (label != null && !label.isEmpty()) {
                mLimitLinePaint.setStyle(Paint.Style.FILL);
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setColor(line.getTextColor());
                mLimitLinePaint.setTextSize(line.getTextSize());
                mLimitLinePaint.setTypeface(line.getTypeface());
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                Paint.FontMetrics metrics = mLimitLinePaint.getFontMetrics();
                float textY = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                        ? y - line.getYOffset() - metrics.descent
                        : y + line.getYOffset() - metrics.ascent;
                canvas.drawText(label, content.right, textY, mLimitLinePaint);
            }
        }
    }

    private void drawYAxisLabels(Canvas canvas, YAxis axis) {
        RectF content = mViewPortHandler.getContentRect();
        boolean right = axis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
        float padding = Utils.convertDpToPixel(4f);
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setTypeface(axis.getTypeface());
        mAxisLabelPaint.setColor(axis.getTextColor());
        mAxisLabelPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float x = right ? content.right + padding : content.left - padding;
        for (int i = 0; i < axis.mEntryCount; i++) {
            MPPointD pt = getTransformer(axis.getAxisDependency()).getPixelForValues(0f, axis.mEntries[i]);
            canvas.drawText(axis.getValueFormatter().getFormattedValue(axis.mEntries[i]), x,
                    (float) pt.y - mAxisLabelPaint.getFontMetrics().ascent / 2f, mAxisLabelPaint);
            MPPointD.recycleInstance(pt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
        }
        if (event.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
            return true;
        }
        mLastFocusX = Float.NaN;
        int action = event.getActionMasked();
        // One finger highlights as soon as it lands and at each move, even when zoomed in, whereas
        // MPAndroidChart highlights on tap and pans a zoomed chart on drag.
        if (mHighlighter != null && mData != null
                && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            highlightValue(mHighlighter.getHighlight(event.getX(), event.getY()));
        }
        return true;
    }
}
