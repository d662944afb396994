/*
 * Builds the archive stream URL builder of a loaded camera for the screen's connection mode (the
 * builder takes the local center's form in local mode).
 * Written from ScreenBinding, its caller; it was one kind (3) of the merged
 * app.chat.ActionDispatcher.
 */
package app.ui.binding

import app.camera2.ArchiveSource
import app.camera2.LoadedCamera
import app.camera2.StreamUrlBuilder
import app.camera2.ViewAnchor
import app.session.DeviceState

/** Returns a StreamUrlBuilder for the LoadedCamera it is given; [callback] gets the continuation. */
class StreamUrlFactory(private val callback: DeviceState) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val loaded = value as LoadedCamera
        val camera = loaded.camera
        val streamUrl = camera.common.streamInfo.archiveUrl ?: ""
        val recording = camera.common.isRecordingLocally()
        return StreamUrlBuilder(ArchiveSource(streamUrl, recording), { if (callback.isCenterAvailable()) ViewAnchor.CENTER else ViewAnchor.CLOUD })
    }
}
