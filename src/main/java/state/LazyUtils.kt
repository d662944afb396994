/*
 * The last server availability the app was told of, as the sticky network messages on the event
 * bus hold it: the local server's (NetworkMessageLocalServer) and the remote one's
 * (NetworkMessage). A value is null until the first message of its kind.
 */
package state

import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import org.greenrobot.eventbus.EventBus

object LazyUtils {

    /** The value of the last message about one server. */
    class LastValue(private val read: () -> Boolean?) {
        val value: Boolean? get() = read()
    }

    /** Availability of one server. */
    class ServerState(read: () -> Boolean?) {
        val liveState = LastValue(read)
    }

    class ServersState {
        val localServer = ServerState {
            EventBus.getDefault().getStickyEvent(NetworkMessageLocalServer::class.java)?.isServerAvailable
        }
        val remoteServer = ServerState {
            EventBus.getDefault().getStickyEvent(NetworkMessage::class.java)?.isServerAvailable
        }
    }

    private val servers = ServersState()

    @JvmStatic
    fun state(): ServersState = servers
}
