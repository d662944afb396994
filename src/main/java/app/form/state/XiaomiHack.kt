/*
 * Xiaomi phones keep apps from starting on their own unless the user allows it, so the guard
 * screen checks that permission only on them.
 */
package app.form.state

import android.os.Build

object XiaomiHack {

    val isXiaomiDevice: Boolean
        get() = Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)
}
