package app.camera3

import app.camera.webrtc.CameraWire
import app.camera2.StreamUrlBuilder
import app.helpers.AppHelper
import app.camera2.ArchiveRange
import app.support.ImageOptions

class StreamSessionState(val clock: () -> Any?) {
    val buffer = ArchiveStore()
    var session: CameraWire? = null
    var streamConfig: StreamUrlBuilder? = null
    var startTime: Long = (clock() as Number).toLong()
    var lastTimestamp: Long = AppHelper.normalizeToMicros((clock() as Number).toLong())
    var label: String = ""
    var detail: String = ""
    var note: String = ""
    var hasFrames: Boolean = false
    var isActive: Boolean = false
    var isReconnecting: Boolean = false
    var isFinished: Boolean = false
    /** The event link the archive screen was opened with; it set the cursor when hasStartPosition. */
    var link: String = ""
    var hasStartPosition: Boolean = false
    /** The screen opened on a whole day of the cloud archive. */
    var isCloudArchive: Boolean = false

    fun hasPosition(): Boolean = hasStartPosition

    fun isAvailable(): Boolean {
        val session = session
        return session != null && session.camera.isOnline()
    }

    fun isRecentlyUpdated(): Boolean =
        (clock() as Number).toLong() - AppHelper.normalizeToMillis(lastTimestamp) < 5000L

    fun isSameDay(): Boolean =
        AppHelper.atTime(0, 0, 0, startTime) == AppHelper.atTime(0, 0, 0, (clock() as Number).toLong())
}

/**
 * The range of the session's day that holds its cursor (ends excluded), or null; the archive screen
 * asks ImageOptions for it (an extension here, as ImageOptions is built before the player classes).
 */
fun ImageOptions.findSelectedRange(session: StreamSessionState): ArchiveRange? {
    val cursor = session.lastTimestamp
    return session.buffer.owner.ranges.firstOrNull { cursor >= it.startTime && cursor < it.endTime }
}
