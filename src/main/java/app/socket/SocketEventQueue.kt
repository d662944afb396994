/*
 * Where a socket router puts what its socket reports (parsed messages, open and close events):
 * each goes to the session's MessageDispatcher as a fresh event, not a remembered one.
 */
package app.socket

import app.dispatch4.MessageDispatcher

class SocketEventQueue(private val sink: MessageDispatcher) {
    fun enqueue(event: Any) {
        sink.dispatch(event, false)
    }
}
