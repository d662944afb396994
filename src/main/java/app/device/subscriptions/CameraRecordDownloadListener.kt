/*
 * Turns record-download messages, handled off the main thread, into RecordDownloadUpdate events,
 * with null fields replaced by empty strings.
 */
package app.device.subscriptions

import app.camera2.RecordDownloadUpdate
import io.reactivex.ObservableEmitter
import java.util.Locale
import org.cyberix.android.iotapi.net.messages.CameraRecordDownloadMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CameraRecordDownloadListener(private val bus: ObservableEmitter<Any>) {
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onCameraRecordDownload(message: CameraRecordDownloadMessage) {
        // An empty record id becomes null rather than an empty string. Status is lowercased with
        // the root locale, so SUCCESS becomes success whatever the device locale.
        bus.onNext(
            RecordDownloadUpdate(
                cameraId = message.cameraId ?: "",
                recordId = message.recordId?.ifEmpty { null },
                status = message.status?.lowercase(Locale.ROOT) ?: "",
                recordUrl = message.recordUrl ?: "",
                // Falls back to the file name when the record name is missing or empty
                recordName = message.recordName?.takeIf { it.isNotEmpty() } ?: message.fileName ?: ""
            )
        )
    }
}
