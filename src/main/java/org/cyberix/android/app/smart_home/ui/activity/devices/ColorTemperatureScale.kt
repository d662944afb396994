/*
 * Spreads a device's colour temperature range evenly over a list of steps (the warmth captions):
 * step 0 is the minimum, the last step the maximum.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

object ColorTemperatureScale {

    /** Temperature of step [index] of [count] steps between [minTemp] and [maxTemp]. */
    @JvmStatic
    fun temperatureAt(index: Int, count: Int, minTemp: Int, maxTemp: Int): Double {
        if (count <= 1) return minTemp.toDouble()
        return minTemp + (maxTemp - minTemp).toDouble() * index / (count - 1)
    }
}
