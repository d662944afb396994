/*
 * Reads the system clock in the default time zone on every call.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import java.time.LocalDateTime

/** Supplies the current local date and time. */
internal object ClockEvent : () -> LocalDateTime {
    override fun invoke() = LocalDateTime.now()
}
