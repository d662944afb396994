package app.camera3

import app.camera.webrtc.CameraWire
import app.camera2.StreamUrlBuilder
import app.helpers.AppHelper

class StreamSessionState(val clock: () -> Number) {
    val buffer = ArchiveStore()
    var session: CameraWire? = null
    var streamConfig: StreamUrlBuilder? = null
    var startTime: Long = clock().toLong()
    var lastTimestamp: Long = AppHelper.normalizeToMicros(clock().toLong())
    var label: String = ""
    var detail: String = ""
    var note: String = ""
    var hasFrames: Boolean = false
    var isActive: Boolean = false
    var isReconnecting: Boolean = false
    var isFinished: Boolean = false

    fun isAvailable(): Boolean {
        val session = session
        return session != null && session.camera.isOnline()
    }

    fun isRecentlyUpdated(): Boolean =
        clock().toLong() - AppHelper.normalizeToMillis(lastTimestamp) < 5000L

    fun isSameDay(): Boolean =
        AppHelper.setTimeOfDay(0, 0, 0, startTime) == AppHelper.setTimeOfDay(0, 0, 0, clock().toLong())
}
