/*
 * Feeds JSON text messages to DataChannelHandler. One shared event list then shows which callbacks
 * fire, in what order and with what values.
 */
package app.webrtc

import org.cyberix.android.webrtcapi.dto.RangeDto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.webrtc.DataChannel
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataChannelHandlerTest {

    private val events = ArrayList<Any>()
    /**
     * Each callback appends a marker or its own argument to events, so one assertion on the list
     * checks both which callbacks ran and their order.
     */
    private val handler = DataChannelHandler(
        { events += "open" },
        { events += "play" },
        { start, end -> events += "fragment $start $end" },
        { events += "empty" },
        { events += "closed" },
        { command -> events += command },
        { events += "drop" },
        { ranges -> events.add(ranges) },
    )

    /**
     * Wraps the JSON bytes in a DataChannel.Buffer with its binary flag false, as a text message.
     */
    private fun receive(json: String) =
        handler.onMessage(DataChannel.Buffer(ByteBuffer.wrap(json.toByteArray()), false))

    @Test
    fun rangesReplyIsParsedUnderItsResponseName() {
        receive("""{"type":"ranges","data":{"ranges":[{"start_time":10,"end_time":20,"duration":10}]}}""")
        // The 10/20/10 entry arrives as one RangeDto inside a single list.
        assertEquals(listOf<Any>(listOf(RangeDto(10, 20, 10))), events)
    }

    @Test
    fun errorReplyAndMalformedRangesReachOnlyOnError() {
        receive("""{"type":"get_key","error":"denied"}""")
        receive("""{"type":"get_ranges","data":{"ranges":[{"start_time":"x"}]}}""")
        receive("""{"type":"nonsense"}""")
        // Only the get_key error reaches a callback, as StreamCommand.GET_KEY. The non-numeric
        // start_time and the unknown type add nothing.
        assertEquals(listOf<Any>(StreamCommand.GET_KEY), events)
    }

    @Test
    fun playAndEmptyBufferFireOnlyOnTransitions() {
        receive("""{"type":"play"}""")
        receive("""{"type":"play"}""")
        receive("""{"type":"empty_buffer"}""")
        receive("""{"type":"empty_buffer"}""")
        // A repeated play or empty_buffer adds no second event.
        assertEquals(listOf<Any>("play", "empty"), events)
        // After the last empty_buffer, isPlaying is false.
        assertEquals(false, handler.isPlaying)
    }
}
