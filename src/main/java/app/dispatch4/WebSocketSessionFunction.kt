/*
 * Builds a socket session from a flag and a sink. The first argument is cast to Boolean and the
 * second to MessageDispatcher, and the sink is wrapped in a SocketEventQueue-backed MessageRouter
 * inside a DisconnectNotifier.
 */
package app.dispatch4

import app.socket.MessageRouter
import app.socket.SocketEventQueue
import kotlin.jvm.internal.FunctionReferenceImpl

object WebSocketSessionFunction
    : FunctionReferenceImpl(
    2,
    WebSocketSessions::class.java,
    "webSocketSession",
    "webSocketSession(ZLorg/cyberix/android/data/events/EventSink;)Lorg/cyberix/android/data/events/SocketSession;",
    1
), Function2<Any?, Any?, Any> {

    override fun invoke(p0: Any?, p1: Any?): Any {
        val booleanValue = p0 as Boolean
        val sink = p1 as MessageDispatcher
        return DisconnectNotifier(MessageRouter(SocketEventQueue(sink), booleanValue))
    }
}
