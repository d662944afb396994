/*
 * The timeout of one data-channel command (kind 22): when no reply came in time, the pending
 * timeout is dropped and the handler's onError gets the command.
 */
package app.tasks

import app.webrtc.DataChannelHandler
import app.webrtc.StreamCommand

class DeferredTask(val target: Any, val kind: Int, val argument: Any?) : Runnable {

    override fun run() {
        val handler = target as DataChannelHandler
        val command = argument as StreamCommand
        handler.timeouts.remove(command.name)
        handler.onError(command)
    }
}
