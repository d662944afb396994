/*
 * Density-independent sizes in pixels, on the system display density.
 */
package units

import app.settings.AppSettings

val Int.dp: Int
    get() = AppSettings.dpToPx(this)
