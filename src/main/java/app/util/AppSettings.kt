/*
 * Display helpers that need no view: dp to whole pixels at the device's display density.
 */
package app.util

import android.content.res.Resources
import android.util.TypedValue

object AppSettings {
    @JvmStatic
    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()
}
