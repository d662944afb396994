/*
 * Adapts data-channel events to the WebRtcPeer that owns the channel, chosen by kind: 1 forwards
 * a ranges list, 2 a timestamp, 0 reports a command timeout and any other value a command error.
 * The two failure kinds only log and post a DataChannelTask, with kind 2 or 3, to the main looper,
 * so the peer's work runs later on the main thread.
 */
package app.webrtc

import android.os.Handler
import android.os.Looper
import app.common.Logger3

class DataChannelCallbacks(
    val handler: WebRtcPeer,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            1 -> {
                val ranges = value as List<*>
                handler.onRanges(ranges)
            }
            2 -> {
                // The value must be a non-null Long; anything else throws a cast exception.
                val timestamp = value as Long
                handler.onTimestamp(timestamp)
            }
            0 -> {
                val command = value as StreamCommand
                Logger3.warn("DataChannel onTimeoutError %s", command.request)
                Handler(Looper.getMainLooper()).post(DataChannelTask(handler, 2))
            }
            else -> {
                val command = value as StreamCommand
                Logger3.warn("DataChannel onGetError %s", command.response)
                Handler(Looper.getMainLooper()).post(DataChannelTask(handler, 3))
            }
        }
    }
}
