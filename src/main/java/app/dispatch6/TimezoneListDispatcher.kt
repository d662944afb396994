/*
 * Receives the city time zones of a loaded list, converted by ScreenCallback kind 20 into
 * TimezoneOption rows in the list's order.
 */
package app.dispatch6

import app.hub.models.TimezoneOption

fun interface TimezoneListDispatcher {
    fun invoke(options: List<TimezoneOption>)
}
