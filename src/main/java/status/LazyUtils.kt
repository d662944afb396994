/*
 * Server availability by route, as the stories screen reads it: the primary route's (the server's
 * own network messages) and the alternate one's (the local server's, which carries the remote
 * access route). Each value is the last one the app was told of (state.LazyUtils), null before it.
 */
package status

object LazyUtils {

    /** The last availability of one route; getValue is null until its first message. */
    class RouteState(private val read: () -> Boolean?) {
        fun getValue(): Boolean? = read()
    }

    class RouteStatus(read: () -> Boolean?) {
        val state = RouteState(read)
    }

    class Statuses {
        val primaryStatus = RouteStatus { state.LazyUtils.state().remoteServer.liveState.value }
        val alternateStatus = RouteStatus { state.LazyUtils.state().localServer.liveState.value }
    }

    private val statuses = Statuses()

    @JvmStatic
    fun instance(): Statuses = statuses
}
