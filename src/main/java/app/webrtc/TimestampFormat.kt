/*
 * Formats a time in milliseconds for the WebRTC player's archive log lines, as local date and time
 * to the millisecond.
 */
package app.webrtc

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimestampFormat {
    @JvmStatic
    fun format(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(millis))
}
