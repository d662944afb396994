/*
 * Turns sticky EventBus network messages into cloud and local availability StateFlows that
 * HouseSyncer watches.
 */
package app.session3

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NetworkStatus(eventBus: EventBus) {
    /**
     * Null until the first authorized message arrives; MutableStateFlow drops repeated equal
     * values, so collectors see only changes.
     */
    private val cloudState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    private val localState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val cloudFlow: StateFlow<Boolean?> = cloudState.asStateFlow()
    val localFlow: StateFlow<Boolean?> = localState.asStateFlow()

    @Subscribe(sticky = true)
    fun onCloudNetwork(message: NetworkMessage) {
        // Unauthorized messages leave the previous availability untouched rather than marking the
        // server down.
        if (message.isUnauthorized()) return
        cloudState.value = message.isServerAvailable()
    }

    @Subscribe(sticky = true)
    fun onLocalNetwork(message: NetworkMessageLocalServer) {
        if (message.isUnauthorized()) return
        localState.value = message.isServerAvailable()
    }
}
