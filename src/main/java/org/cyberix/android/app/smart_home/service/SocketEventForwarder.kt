/*
 * SmartService's session manager: while attached it collects the local-context controller's
 * eventFlow on the main thread and hands each event to the app's EventBus, where the screens and
 * repositories subscribe. A connection status (an AvailabilityPayload: NetworkMessage or
 * NetworkMessageLocalServer) is posted as the bus's sticky event, so the last status stays readable
 * (ViewUtils and LazyUtils read it with getStickyEvent); every other message is posted as it is.
 */
package org.cyberix.android.app.smart_home.service

import app.dispatch4.AvailabilityPayload
import app.dispatch4.ChannelEvent
import app.dispatch4.PayloadMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class SocketEventForwarder(val controller: LocalContextController) {
    private var collecting: Job? = null

    fun attach() {
        collecting?.cancel()
        collecting = CoroutineScope(Dispatchers.Main).launch {
            controller.eventFlow.collect { handleMessage(it) }
        }
    }

    fun detach() {
        collecting?.cancel()
        collecting = null
    }

    fun handleMessage(event: ChannelEvent) {
        val bus = EventBus.getDefault()
        when (event) {
            is AvailabilityPayload -> bus.postSticky(event.payload)
            is PayloadMessage -> bus.post(event.payload)
        }
    }
}
