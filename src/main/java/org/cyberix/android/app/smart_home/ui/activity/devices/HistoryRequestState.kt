/*
 * One history request of PropertyHistoryActivity: its number (the activity's requestCount when it
 * started) and the period it asked for, in epoch seconds.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

class HistoryRequestState(
    val activity: PropertyHistoryActivity,
    val requestId: Int,
    val startTimestamp: Long,
    val endTimestamp: Long,
)

/** A reading of a property's history: a time and a value. */
typealias PropertyHistory = org.cyberix.android.iotapi.entity.device.ClimateReading
