/*
 * Customises an X axis renderer for two-line time labels. computeAxisValues places six entries
 * between the axis bounds and rounds the inner ones up to whole days on long spans. computeSize and
 * getGridClippingRect reserve labelHeight below the content so drawLabel can draw each label's two
 * lines, regular over semibold. drawGridLine draws every grid line down through that label area,
 * solid at the right edge.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import org.cyberix.android.app.smart_home_services.R
import kotlin.math.ceil

/**
 * Renders the chart's X axis with two-line labels: the first line in the regular font,
 * the second one in the semibold font.
 */
class TimeAxisRenderer(
    context: Context,
    viewPortHandler: ViewPortHandler,
    axis: XAxis,
    transformer: Transformer
) : XAxisRenderer(viewPortHandler, axis, transformer) {

    /**
     * Paddings are in dp and line spacing in sp. With density and scaledDensity of 2, labelPadding
     * is 8 px, edgeGap 2 px and labelHeight 64 px.
     */
    val labelPadding = 4f * context.resources.displayMetrics.density

    val edgeGap = context.resources.displayMetrics.density * 1f

    val lineSpacing = 16f * context.resources.displayMetrics.scaledDensity

    val labelHeight = lineSpacing * 2

    val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.text_secondary)
        textSize = context.resources.displayMetrics.scaledDensity * 12f
        typeface = ResourcesCompat.getFont(context, R.font.opensans_regular)
    }

    val boldLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.text_secondary)
        textSize = context.resources.displayMetrics.scaledDensity * 12f
        typeface = ResourcesCompat.getFont(context, R.font.opensans_semibold)
    }

    override fun computeAxisValues(min: Float, max: Float) {
        // The min and max arguments are not read; the bounds come from the axis fields.
        val axisBase: AxisBase = mAxis
        val yMin = axisBase.mAxisMinimum
        val yMax = axisBase.mAxisMaximum
        val range = yMax - yMin

        val labelCount = 6

        // Spans of about a week or more are rounded to whole days.
        val daySec = 86400f
        val step =
            if (range >= (daySec * 7) - 1) {
                daySec
            } else {
                1f
            }

        val entries = FloatArray(labelCount)

        for (i in entries.indices) {
            entries[i] = when (i) {
                0 -> yMin
                labelCount - 1 -> yMax
                else -> {
                    val interval = step
                    // Each inner entry is i/5 of the range, rounded up to a multiple of step. A
                    // range of 604800 gives yMin plus 172800, 259200, 432000 and 518400, while a
                    // range of 100 gives 20, 40, 60 and 80.
                    val default = ceil(i * range / (labelCount - 1) / interval) * interval
                    default + yMin
                }
            }
        }

        axisBase.mEntries = entries
        axisBase.mEntryCount = labelCount
        axisBase.mDecimals = 0

        computeSize()
    }

    override fun computeSize() {
        super.computeSize()
        mXAxis.mLabelRotatedHeight = labelHeight.toInt()
    }

    override fun drawGridLine(
        canvas: Canvas,
        x: Float,
        gridLinePath: Path
    ) {
        val contentRect = mViewPortHandler.contentRect
        val top = contentRect.top
        val labelsTop = contentRect.bottom
        // The line extends past the content bottom by the axis's y offset plus labelHeight, which
        // is the amount getGridClippingRect adds, so it crosses the label area.
        val bottom = mXAxis.yOffset + labelHeight + labelsTop
        val rightEdge = contentRect.right - edgeGap

        val gridPaint = mGridPaint

        // Only the line at the right edge loses the path effect. The effect is put back afterwards
        // so later lines keep it.
        if (x >= rightEdge) {
            val oldEffect = gridPaint.pathEffect
            gridPaint.pathEffect = null
            canvas.drawLine(x, top, x, bottom, gridPaint)
            gridPaint.pathEffect = oldEffect
        } else {
            gridLinePath.moveTo(x, bottom)
            gridLinePath.lineTo(x, top)
            canvas.drawPath(gridLinePath, gridPaint)
            // The shared path is reset so the next call does not redraw this segment.
            gridLinePath.reset()
        }
    }

    override fun drawLabel(
        canvas: Canvas,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: MPPointF?
    ) {
        val viewPort = mViewPortHandler

        val lines = formattedLabel.split("\n")

        // Labels with fewer than two lines are not drawn, and any lines after the second are
        // ignored.
        if (lines.size >= 2) {
            // Ascent is negative, so the first baseline sits one ascent below y and the top of the
            // text lines up with y.
            val textY =
                y - labelPaint.fontMetrics.ascent

            val labelX: Float

            if (x >= viewPort.contentRect.right - edgeGap) {

                // Right boundary label is right-aligned so that long labels do not exceed the visible region.
                labelX = viewPort.contentRect.right - measureMaxWidth(lines)
            } else {

                labelX = x + labelPadding
                val labelWidth = measureMaxWidth(lines)
                val axisBase: AxisBase = mAxis
                val lastLabelWidth =
                    axisBase.mEntries.lastOrNull()?.let {
                        // The text of the last entry, from the axis's value formatter, gives the
                        // width reserved for the right boundary label.
                        val lastLine = axisBase.valueFormatter.getFormattedValue(it).split("\n")

                        if (lastLine.size >= 2) measureMaxWidth(lastLine) else 0f
                    } ?: 0f

                // Skip label if it would overlap with the right boundary label.
                if (
                    labelX + labelWidth >
                    viewPort.contentRect.right - lastLabelWidth - labelPadding
                ) {
                    // For example, with right 1000, lastLabelWidth 120 and labelPadding 8, the
                    // limit is 872. A label at 800 that is 80 wide ends at 880, so it is skipped.
                    return
                }
            }

            canvas.drawText(
                lines[0],
                labelX,
                textY,
                labelPaint
            )

            canvas.drawText(
                lines[1],
                labelX,
                textY + lineSpacing,
                boldLabelPaint
            )
        }
    }

    override fun getGridClippingRect(): RectF {
        val required = super.getGridClippingRect()
        // Grows the required area by the same amount that drawGridLine draws below the content
        // bottom.
        required.bottom += mXAxis.yOffset + labelHeight

        return required
    }

    /**
     * Измеряет наибольшую ширину первых двух строк подписи.
     *
     * @param lines строки подписи
     * @return максимальная ширина в пикселях
     */
    fun measureMaxWidth(lines: List<String>): Float = maxOf(
        labelPaint.measureText(lines[0]),
        boldLabelPaint.measureText(lines[1])
    )
}
