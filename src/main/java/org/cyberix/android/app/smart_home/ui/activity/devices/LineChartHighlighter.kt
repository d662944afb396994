/*
 * Looks up the highlight for a touch on a line chart. The touch x is converted to a chart value,
 * snapped to the nearest entry x across all datasets, and the dataset whose x range lies closest
 * to that x is chosen. The highlight's y is then blended smoothly between the two entries around
 * x, and the pixel position is computed from that blended y, so the marker can sit between entries
 * rather than only on them.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.ChartHighlighter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider
import com.github.mikephil.charting.utils.MPPointD
import kotlin.math.abs

class LineChartHighlighter(
    chart: BarLineScatterCandleBubbleDataProvider
) : ChartHighlighter<BarLineScatterCandleBubbleDataProvider>(chart) {

    override fun getHighlight(x: Float, y: Float): Highlight? {
        val chart = (this.mChart as LineChart)

        // The right-axis transformer is used for every touch, whatever axis the datasets use; the
        // pooled point is recycled once x is read.
        val touchPoint = chart.getTransformer(AxisDependency.RIGHT).getValuesByTouchPoint(x, y)
        val xVal = touchPoint.x.toFloat()
        MPPointD.recycleInstance(touchPoint)

        val dataSets = chart.lineData?.dataSets ?: emptyList()

        val allXValues = dataSets.flatMap { ds ->
            val l = ds as LineDataSet
            List(l.entryCount) { i -> l.getEntryForIndex(i).x }
        }
        // Null when no dataset has entries; for a touch at 4.6 with entries at 3, 5 and 8, this
        // gives 5.
        val nearestX = allXValues.minByOrNull { abs(xVal - it) }

        return if (nearestX != null) {
            createHighlight(nearestX)
        } else {
            null
        }
    }

    fun createHighlight(nearestX: Float): Highlight? {
        val chart = (this.mChart as LineChart)
        val dataSets = chart.lineData?.dataSets ?: emptyList()

        // Empty datasets are dropped, but each keeps its original index so the highlight reports
        // the right dataSetIndex.
        val dataSetPairs = dataSets.withIndex().filter { (it.value as LineDataSet).entryCount > 0 }

        val ranges = dataSetPairs.map { pair ->
            val dataSet = pair.value as LineDataSet
            dataSet.xMin..dataSet.xMax
        }

        val nearestSegment = if (ranges.isEmpty()) {
            null
        } else {
            var segmentIndex = 0
            var minDistance = Float.MAX_VALUE
            // The distance is zero when x lies inside a range, and ties keep the first range; for
            // ranges 0..10 and 20..30 with x = 15, both distances are 5 and the first range is
            // picked.
            ranges.forEachIndexed { index, range ->
                val distance = abs(nearestX - nearestX.coerceIn(range))
                if (distance < minDistance) {
                    segmentIndex = index
                    minDistance = distance
                }
            }
            NearestIndex(segmentIndex, nearestX.coerceIn(ranges[segmentIndex]))
        } ?: return null

        val dataSetIndex = dataSetPairs[nearestSegment.segmentIndex].index

        val dataSet = dataSets[dataSetIndex] as LineDataSet
        val targetX = nearestSegment.x

        // Finds the last entry with x at or below targetX, stopping at the first entry past it,
        // which relies on entries being in ascending x order; it stays 0 if even the first entry
        // lies above targetX.
        var leftIndex = 0
        for (i in 0 until dataSet.entryCount) {
            if (dataSet.getEntryForIndex(i).x <= targetX) {
                leftIndex = i
            } else {
                break
            }
        }

        // At the last entry, right equals left, so the width is 0 and y is simply yLeft.
        val rightIndex = minOf(leftIndex + 1, dataSet.entryCount - 1)

        val xLeft = dataSet.getEntryForIndex(leftIndex).x
        val yLeft = dataSet.getEntryForIndex(leftIndex).y
        val xRight = dataSet.getEntryForIndex(rightIndex).x
        val yRight = dataSet.getEntryForIndex(rightIndex).y

        val width = xRight - xLeft
        val interpolatedY = if (!(width <= 0f)) {
            // The linear fraction of the gap; with xLeft 2, xRight 6 and targetX 3 it is 0.25.
            val t0 = ((targetX - xLeft) / width).coerceIn(0f, 1f)
            var t = t0
            // Six Newton steps for the curve parameter, kept inside [0, 1]
            repeat(6) {
                val threeT = t * 3f
                val sixT = 6f * t
                t = (t - (t * 2f * t * t - threeT * t + threeT - 2f * t0) / (sixT * t - sixT + 3f)).coerceIn(0f, 1f)
            }
            val oneMinusT = 1f - t
            val twoT = 2f * t
            // Hermite blend of the two neighbouring entries
            (3f - twoT) * (yRight * t * t) + (1f + twoT) * (yLeft * oneMinusT * oneMinusT)
        } else {
            yLeft
        }

        // The value is mapped to pixels through the dataset's own axis, and the pooled point is
        // recycled after both coordinates are copied.
        val pixelPos = chart.getTransformer(dataSet.axisDependency).getPixelForValues(targetX, interpolatedY)
        val xPx = pixelPos.x.toFloat()
        val yPx = pixelPos.y.toFloat()
        MPPointD.recycleInstance(pixelPos)

        return Highlight(
            targetX,
            interpolatedY,
            xPx,
            yPx,
            dataSetIndex,
            dataSet.axisDependency
        ).also {
            it.setDraw(xPx, yPx)
        }
    }
}
