/*
 * The line chart of the property history screen: highlights are picked by LineChartHighlighter and
 * drawn as circles by CircleHighlightRenderer, and the time axis gets TimeAxisRenderer's two-line
 * labels.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import org.cyberix.android.app.smart_home_services.R

class PropertyHistoryLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LineChart(context, attrs) {

    init {
        setRenderer(CircleHighlightRenderer(this, animator, viewPortHandler, context.getColor(R.color.azure_primary)))
        setHighlighter(LineChartHighlighter(this))
        setXAxisRenderer(TimeAxisRenderer(context, viewPortHandler, xAxis, getTransformer(YAxis.AxisDependency.RIGHT)))
    }
}
