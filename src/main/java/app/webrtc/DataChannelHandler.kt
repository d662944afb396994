/*
 * Drives a JSON command protocol over a WebRTC DataChannel and reports replies through the
 * constructor callbacks. Outgoing commands go through trySend or sendWithTimeout, which arm an
 * 8-second main-thread timeout per command name. Incoming text messages are parsed in onMessage,
 * which cancels the matching timeout and forwards the parsed data. onStateChange and the play,
 * stop and empty-buffer replies keep isPlaying in step, so onOpen, onPlay and onEmptyBuffer fire
 * only on transitions. The dataChannel field must be assigned before sending, since sends on a
 * null or non-open channel are dropped with a warning.
 */
package app.webrtc

import android.os.Handler
import android.os.Looper
import app.common.Logger3
import app.tasks.DeferredTask
import org.cyberix.android.webrtcapi.dto.RangeDto
import org.json.JSONObject
import org.webrtc.DataChannel
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class DataChannelHandler(
    val onOpen: () -> Unit,
    val onPlay: () -> Unit,
    val onArchiveFragment: (Long, Long) -> Unit,
    val onEmptyBuffer: () -> Unit,
    val onClosed: () -> Unit,
    val onError: (StreamCommand) -> Unit,
    val onDropBuffer: (Any?) -> Unit,
    val onRanges: (List<RangeDto>) -> Unit,
) : DataChannel.Observer {
    /**
     * Assigned from outside. While it is null, sends are skipped and isChannelInState reports
     * false for every state.
     */
    var dataChannel: DataChannel? = null
    var isPlaying: Boolean = false
    var isBuffering: Boolean = false
    /**
     * Set when the archive channel is being renegotiated; ArchiveFragmentRunnable then fires
     * negotiation and clears it.
     */
    @JvmField var closing: Boolean = false
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds one pending timeout per command name; a second send of the same command replaces the
     * stored runnable.
     */
    val timeouts = ConcurrentHashMap<String, Runnable>()
    /**
     * Only the DROP_BUFFER entry is read here. It is removed when its reply arrives, so it runs at
     * most once.
     */
    val responseCallbacks = ConcurrentHashMap<String, (JSONObject) -> Unit>()

    fun disposeTimeout(type: StreamCommand) {
        // Does nothing when no timeout is stored for this command, for instance when its reply
        // arrives twice.
        timeouts.remove(type.name)?.let { runnable ->
            Logger3.debug("disposeCurrentTimeout %s", type.name)
            mainHandler.removeCallbacks(runnable)
        }
    }

    fun isChannelInState(expected: DataChannel.State): Boolean {
        val current = dataChannel?.state()
        Logger3.debug(
            "isDataChannelHasCurrentState check: expected=%s, current=%s",
            expected, current
        )
        return current == expected
    }

    fun sendWithTimeout(type: StreamCommand, message: JSONObject) {

        if (dataChannel == null) {
            Logger3.warn("sendWithTimeout DataChannel is null")
            return
        }

        if (dataChannel!!.state() != DataChannel.State.OPEN) {
            Logger3.warn("sendWithTimeout DataChannel state not open %s", dataChannel?.state())
            return
        }

        // Fires if no response for this command arrives within 8 seconds
        val runnable = DeferredTask(this, 22, type)
        // The timeout is armed before the payload is sent, so if the send throws below, the
        // timeout still fires later.
        timeouts.put(type.name, runnable)?.let { mainHandler.removeCallbacks(it) }
        mainHandler.postDelayed(runnable, 8000)

        Logger3.debug("sendWithTimeout %s", type.name)
        val dc = dataChannel
        if (dc == null) {
            Logger3.debug("DataChannel is null")
            return
        }
        if (dc.state() != DataChannel.State.OPEN) {
            Logger3.debug("DataChannel state not open %s", dataChannel?.state())
            return
        }

        try {
            val json = message.toString()
            // The text is sent as a non-binary UTF-8 buffer, which is the only kind onMessage
            // reads back.
            val buffer = DataChannel.Buffer(
                ByteBuffer.wrap(json.toByteArray(StandardCharsets.UTF_8)), false
            )
            dataChannel?.send(buffer)
        } catch (e: java.lang.Exception) {
            Logger3.warn("Error trySendJSONToDataChannel")
            e.printStackTrace()
        }
    }

    fun trySend(type: StreamCommand) {
        Logger3.debug("trySend %s %s", type.request, "")
        try {
            val message = JSONObject()
            // The message always carries the command's wire name under type and an empty string
            // under data. A failure while building it is logged, and nothing is sent.
            message.put("type", type.request)
            message.put("data", "")
            sendWithTimeout(type, message)
        } catch (e: java.lang.Exception) {
            Logger3.warn("Error trySend")
            e.printStackTrace()
        }
    }

    override fun onBufferedAmountChange(previousAmount: Long) {
        Logger3.debug("onBufferedAmountChange %s", previousAmount)
    }

    override fun onStateChange() {
        Logger3.debug("onStateChange")
        // Trace: with state OPEN and isPlaying true, both branches are skipped and isPlaying is
        // only cleared. onOpen is therefore not called until a later OPEN change finds the flag
        // false.
        if (isChannelInState(DataChannel.State.OPEN) && !isPlaying) {
            onOpen()
            return
        }

        if (isChannelInState(DataChannel.State.CLOSED)) {
            onClosed()
            isPlaying = false
            return
        }

        isPlaying = false
    }

    override fun onMessage(buffer: DataChannel.Buffer?) {
        // A null buffer returns at once and binary buffers are ignored. Reading the bytes consumes
        // the buffer's remaining data.
        if (!(buffer?.binary ?: return)) {
            val data = ByteArray(buffer.data.remaining())
            buffer.data.get(data)
            val jsonStr = String(data, StandardCharsets.UTF_8)

            try {
                val message = JSONObject(jsonStr)
                when {
                    // The error check runs first, so a reply carrying both error and type goes to
                    // onError and never reaches the per-command handling. A missing type throws
                    // and ends in the parse-error log.
                    message.has("error") -> {
                        val type = CommandResolver.resolve(message.getString("type"))
                        Logger3.warn("onMessage error for %s", type)
                        onError(type)
                        disposeTimeout(type)
                    }

                    message.has("type") -> {
                        val type = CommandResolver.resolve(message.getString("type"))
                        when (type) {
                            StreamCommand.DROP_BUFFER -> {
                                Logger3.debug("onMessage DROP_BUFFER %s", message)
                                responseCallbacks.remove("DROP_BUFFER")?.invoke(message)
                                disposeTimeout(type)
                            }

                            StreamCommand.GET_RANGES -> {
                                Logger3.debug("onMessage GET_RANGES %s", message)
                                // The timeout is cancelled before parsing, so malformed ranges
                                // still clear it but skip onRanges. An empty array yields an empty
                                // list.
                                disposeTimeout(type)

                                val ranges = message
                                    .getJSONObject("data")
                                    .getJSONArray("ranges")
                                val list = ArrayList<RangeDto>()
                                var i = 0
                                while (i < ranges.length()) {
                                    // Each element must hold start_time, end_time and duration as
                                    // numbers, or the whole reply is dropped.
                                    val o = ranges.getJSONObject(i)
                                    list.add(
                                        RangeDto(
                                            o.getLong("start_time"),
                                            o.getLong("end_time"),
                                            o.getLong("duration")
                                        )
                                    )
                                    i++
                                }
                                onRanges(list)
                            }

                            StreamCommand.PLAY_STREAM -> {
                                Logger3.debug("onMessage PLAY_STREAM %s", message)
                                // Repeated PLAY_STREAM replies call onPlay only on the first
                                // transition to playing.
                                if (!isPlaying) {
                                    onPlay()
                                    isPlaying = true
                                }
                                disposeTimeout(type)
                            }

                            StreamCommand.GET_ARCHIVE_FRAGMENT -> {
                                Logger3.debug("onMessage GET_ARCHIVE_FRAGMENT %s", message)
                                val archiveFragment = message.getJSONObject("data");
                                // Only start_time and duration are passed. The timeout is
                                // cancelled after this call, so a missing field leaves it armed.
                                onArchiveFragment(
                                    archiveFragment.getLong("start_time"),
                                    archiveFragment.getLong("duration")
                                )
                                disposeTimeout(type)
                            }

                            StreamCommand.STOP_STREAM -> {
                                Logger3.debug("onMessage STOP_STREAM %s", message)
                                if (isPlaying) {
                                    isPlaying = false
                                }
                                disposeTimeout(type)
                            }

                            StreamCommand.SET_SPEED -> {
                                Logger3.debug("onMessage SET_SPEED %s", message)
                                disposeTimeout(type)
                            }

                            StreamCommand.EMPTY_BUFFER -> {
                                Logger3.debug("onMessage EMPTY_BUFFER %s", message)
                                // onEmptyBuffer fires only if the stream was playing, and it ends
                                // the playing state.
                                if (isPlaying) {
                                    onEmptyBuffer()
                                    isPlaying = false
                                }
                                disposeTimeout(type)
                            }

                            StreamCommand.GET_KEY -> {
                                Logger3.debug("onMessage GET_KEY %s", message)
                                disposeTimeout(type)
                            }

                            StreamCommand.UNKNOWN -> {
                                // Unknown commands are ignored
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger3.warn("onMessage parse error")
                e.printStackTrace()
            }
        }
    }
}
