/*
 * Formats chart values with a suffix, showing one decimal when a value is within 2 of the previous
 * one and a truncated integer otherwise.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.Utils
import strings.StringFormatter
import kotlin.math.abs

class SuffixValueFormatter internal constructor(private val suffix: String) : ValueFormatter() {

    private var lastValue = 0.0f

    override fun getFormattedValue(value: Float): String {
        val formatted = when {
            // Values close to the previous one keep a single decimal digit
            abs(lastValue - value) < 2 ->
                Utils.formatNumber(value, 1, false, ',').replace(",", ".")
            else -> value.toInt().toString()
        }
        // The output depends on call order. Starting from 0, the value 1.46 gives "1.5"; then 20.7
        // gives "20", and 21.3 gives "21.3".
        lastValue = value
        return StringFormatter.concat(formatted, suffix)
    }
}
