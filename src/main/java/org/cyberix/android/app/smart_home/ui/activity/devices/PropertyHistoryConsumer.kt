/*
 * Serves both outcomes of a history request: idx 0 takes the list of readings and any other idx
 * takes a Throwable. Both branches give up when the activity is finishing or destroyed, or when
 * state.requestId no longer equals activity.requestCount. That way only the newest request changes
 * the screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import logging.Logger3
import io.reactivex.functions.Consumer

/**
 * Handles the result of a property history request: draws the loaded readings
 * on the chart, or logs the error.
 */
public final class PropertyHistoryConsumer(
    val historyState: HistoryRequestState,
    val idx: Int
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (idx) {
            0 -> {
                val history = value as List<PropertyHistory>
                val state = historyState
                val activity = state.activity
                // Ignore results of outdated requests
                if (activity.isFinishing() || activity.isDestroyed() ||
                    state.requestId != activity.requestCount
                ) return
                activity.binding.loadProgressBar.visibility = View.GONE
                activity.binding.contentScroll.visibility = View.VISIBLE
                // Drawing is posted to listView's message queue, so it runs after the visibility
                // changes above rather than inside this callback.
                activity.binding.listView.post(PropertyHistoryChartUpdater(
                    activity,
                    state.requestId,
                    history,
                    state.startTimestamp,
                    state.endTimestamp
                ))
            }
            else -> {
                val error = value as Throwable
                val state = historyState
                val activity = state.activity
                if (activity.isFinishing() || activity.isDestroyed() ||
                    state.requestId != activity.requestCount
                ) return
                // An error only logs and reveals the content, and no chart update is posted.
                Logger3.logger.logError(error)
                activity.binding.loadProgressBar.visibility = View.GONE
                activity.binding.contentScroll.visibility = View.VISIBLE
            }
        }
    }
}
