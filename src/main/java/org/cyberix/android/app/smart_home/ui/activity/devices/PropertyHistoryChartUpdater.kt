/*
 * Rebuilds a property-history line chart from a batch of climate readings as a Runnable, and does
 * nothing if the activity is gone or a newer request has been issued. It redraws the right-axis
 * limit lines, scales the x axis to time since startTimestamp, and builds a single data set. It
 * then restores the earlier highlight by absolute time and fills in the min, average and max
 * totals. The activity's lastRequestTime is shared state: it is read to turn the old highlight
 * back into an absolute time, then overwritten so the next run can shift that highlight onto its
 * own time origin.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import org.cyberix.android.app.smart_home.ui.view.ViewTotal
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.ClimateReading
import java.util.Locale

class PropertyHistoryChartUpdater(
    val activity: PropertyHistoryActivity,
    val requestId: Int,
    val climateReadings: List<ClimateReading>,
    val startTimestamp: Long,
    val endTimestamp: Long
) : Runnable {
    override fun run() {
        // A stale run, whose requestId no longer equals activity.requestCount, returns before
        // touching any view, so only the latest request's readings are drawn.
        if (activity.isFinishing || activity.isDestroyed || requestId != activity.requestCount) {
            return
        }

        // The same suffix is reused by the axis labels, the marker and the totals; any type other
        // than temperature is shown as a percentage.
        val valueSuffix = if (activity.propertyType == "TEMPERATURE") {
            " " + activity.getString(R.string.unit_temperature2)
        } else {
            "%"
        }

        val binding = activity.binding
        val chart = binding.listView as PropertyHistoryLineChart

        val previousHighlight = chart.highlighted?.firstOrNull()

        // The highlight's x is an offset from the previous run's start, so adding lastRequestTime
        // gives an absolute time; this must happen before lastRequestTime is overwritten below.
        val previousHighlightTimestamp =
            previousHighlight?.let { activity.lastRequestTime + it.x.toLong() }

        val device = activity.device
        val property = device?.findPropertyById(activity.propertyId)
        var gtLimit: Float? = null
        var ltLimit: Float? = null

        if (property != null) {
            val analytics = property.analytics
            // Limits are read only when comparison is enabled; otherwise both stay null and no
            // limit line is added.
            if (analytics?.isComparisonEnabled() == true) {
                ltLimit = property.getAnalyticValue("LT")
                gtLimit = property.getAnalyticValue("GT")
            }
        }

        val historyColorLine = chart.context.getColor(R.color.azure_primary)
        val historyColorPoints = chart.context.getColor(R.color.border_accent)
        // Earlier limit lines are cleared first, so repeated runs don't stack duplicates on the
        // axis.
        chart.axisRight.removeAllLimitLines()

        val criticalColor = chart.context.getColor(R.color.border_critical)
        val criticalTextColor = chart.context.getColor(R.color.text_critical)
        val lineWidth = 4f * chart.resources.displayMetrics.density
        val typeface = ResourcesCompat.getFont(chart.context, R.font.opensans_bold)!!

        gtLimit?.let {
            chart.axisRight.addLimitLine(
                createLimitLine(
                    criticalColor,
                    criticalTextColor,
                    lineWidth,
                    typeface,
                    it,
                    "max"
                )
            )
        }

        ltLimit?.let {
            chart.axisRight.addLimitLine(
                createLimitLine(
                    criticalColor,
                    criticalTextColor,
                    lineWidth,
                    typeface,
                    it,
                    "min"
                )
            )
        }

        chart.xAxis.axisMinimum = 0f

        // Example: a 24-hour window in seconds gives totalTime 86400, so defaultDiff is about
        // 86400 / 4114.2856 ≈ 21, allowing roughly 21x horizontal zoom.
        val totalTime = (endTimestamp - startTimestamp).toFloat()
        chart.xAxis.axisMaximum = totalTime

        // At maximum zoom about 4114 seconds of history stay visible
        val defaultDiff = totalTime / 4114.2856f
        // A window shorter than the visible span would give a factor below 1; clamping it to 1
        // means no zoom-in is allowed at all.
        val xRange = if (defaultDiff < 1f) 1f else defaultDiff
        chart.viewPortHandler.setMaximumScaleX(xRange)

        var chartDataSet: LineDataSet? = null
        val climateEntries = climateReadings

        if (climateEntries.isNotEmpty()) {
            val graphData = ArrayList<Entry>(climateEntries.size)

            for (reading in climateEntries) {
                val readingTimestamp: Long = reading.timestampSeconds
                val value: Float = reading.value

                // x is the reading's offset from startTimestamp, which matches the 0..totalTime
                // range set on the x axis above.
                graphData.add(
                    Entry(
                        (readingTimestamp - startTimestamp).toFloat(),
                        value
                    )
                )
            }

            chartDataSet = LineDataSet(graphData, "")
            chartDataSet.setColor(historyColorLine)
            chartDataSet.setLineWidth(2f)
            chartDataSet.setDrawIcons(false)
            // A lone reading produces no line segment, so circles are drawn only in that case to
            // keep the point visible.
            chartDataSet.setDrawCircles(graphData.size == 1)
            chartDataSet.setCircleColor(historyColorLine)
            chartDataSet.setDrawCircleHole(false)
            chartDataSet.setFormSize(0f)
            chartDataSet.setDrawValues(false)
            chartDataSet.setHighLightColor(historyColorPoints)
            chartDataSet.setDrawVerticalHighlightIndicator(true)
            chartDataSet.setDrawHorizontalHighlightIndicator(false)
            chartDataSet.setDrawFilled(true)
            chartDataSet.setFillDrawable(
                chart.context.getDrawable(R.drawable.gradient_property_history_chart))
            // The fill reaches down to the right axis's minimum.
            chartDataSet.setFillFormatter { _, _ -> chart.getAxisRight().axisMinimum }
            chartDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            chartDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT)

        }
        // With no readings the chart still receives an empty LineData, which replaces any earlier
        // data set.
        var dataSets: List<ILineDataSet>
        if (chartDataSet != null) {
            dataSets  = listOf(chartDataSet)
        } else {
            dataSets = emptyList()
        }
        val temperatureChartData = LineData(dataSets)
        chart.setData(temperatureChartData)

        // Resets any zoom or pan, so each new load starts fully zoomed out within the new axis
        // range.
        chart.fitScreen()

        chart.axisRight.valueFormatter = SuffixValueFormatter(valueSuffix)
        chart.xAxis.valueFormatter = RelativeTimeFormatter(startTimestamp)

        chart.invalidate()

        val markerView = AlertMarkerView(
            activity, chart, startTimestamp, valueSuffix
        )
        chart.marker = markerView
        // The next run reads this value to recover the absolute time of whatever is highlighted
        // then.
        activity.lastRequestTime = startTimestamp

        val offsetX = previousHighlightTimestamp?.let {
            (it - startTimestamp).toFloat()
        }

        val highlighter = chart.highlighter as? LineChartHighlighter
        // Example: old start 1000 with highlight x 500 gives absolute 1500; with new start 1200
        // the offset becomes 300. The result is null, which clears the highlight, when nothing was
        // highlighted or the highlighter is not a LineChartHighlighter.
        val selected = offsetX?.let { highlighter?.createHighlight(it) }

        chart.highlightValue(selected)

        // Totals are hidden for zero or one reading, matching the guard below that computes them
        // only when there is more than one.
        val visibility = if (climateEntries.size <= 1) {
            View.GONE
        } else {
            View.VISIBLE
        }

        (binding.titleView as LinearLayout).visibility = visibility

        if (climateEntries.size > 1) {
            // Min and max are seeded from the first reading, which the size check guarantees
            // exists.
            var minValue = climateEntries[0].value
            var maxValue = climateEntries[0].value
            var average = 0f

            for (reading in climateEntries) {
                val value = reading.value
                average += value
                if (value < minValue) {
                    minValue = value
                }

                if (value > maxValue) {
                    maxValue = value
                }
            }

            // This is the plain mean of the values; the time between readings does not weight it.
            average /= climateEntries.size.toFloat()

            val fractionDigits = if (activity.propertyType == "TEMPERATURE") {
                1
            } else {
                0
            }

            // Temperature gets "%.1f", so 21.46 shows as 21.5; other types get "%.0f". Locale.UK
            // keeps a dot as the decimal separator whatever the device locale.
            val format = "%." + fractionDigits + "f"

            (binding.tariffButton as ViewTotal)
                .setTotalValue(
                    String.format(Locale.UK, format, minValue) + valueSuffix
                )

            (binding.actionButton as ViewTotal)
                .setTotalValue(
                    String.format(Locale.UK, format, average) + valueSuffix
                )

            (binding.tabView as ViewTotal)
                .setTotalValue(
                    String.format(Locale.UK, format, maxValue) + valueSuffix
                )
        }
    }
}
