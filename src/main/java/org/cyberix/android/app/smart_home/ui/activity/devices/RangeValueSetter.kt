/*
 * Checks a text value against a numeric range and stores the result on
 * TemperatureSettingsFragment: mode 0 writes maxValid, any other mode writes minValid.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.util.Pair

class RangeValueSetter(val fragment: TemperatureSettingsFragment, val range: Pair<*, *>, val mode: Int) :
    Function1<String, Unit> {

    override fun invoke(value: String) {
        when (mode) {
            0 -> {
                // Both range ends are cast to Number and compared as floats.
                TemperatureSettingsFragment.isInRange(
                    value, (range.first as Number).toFloat(), (range.second as Number).toFloat()
                ).also { fragment.maxValid = it }
            }
            else -> {
                TemperatureSettingsFragment.isInRange(
                    value, (range.first as Number).toFloat(), (range.second as Number).toFloat()
                ).also { fragment.minValid = it }
            }
        }
    }
}
