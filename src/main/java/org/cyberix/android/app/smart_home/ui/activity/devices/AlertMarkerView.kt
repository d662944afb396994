/*
 * Positions a chart marker for a LineChart, holding an alert's timestamp and unit and looking up
 * its date and value text views once at construction.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils
import java.text.SimpleDateFormat
import java.util.Locale
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.R.id as IdRes

class AlertMarkerView(
    context: Context,
    chart: LineChart,
    val timestamp: Long,
    val unit: String,
) : MarkerView(context, R.layout.view_alert_marker) {

    val dateFormat = SimpleDateFormat("d MMM, HH:mm", Locale("ru"))
    val dateText: TextView = findViewById(IdRes.markerDate)
    val valueText: TextView = findViewById(IdRes.markerValue)

    // Маркер по центру над точкой, с отступом 9dp
    override fun getOffset(): MPPointF {
        // Its left edge moves back half the width, and its bottom edge rises arrowSize above the
        // point.
        val arrowSize = Utils.convertDpToPixel(9f)
        return MPPointF(
            -(width / 2).toFloat(),
            -(height + arrowSize)
        )
    }
}
