/*
 * Hands each record download update of the event feed to the download manager; a failing update
 * is logged and does not end the subscription. Written from DownloadManager2.subscribe, its caller;
 * it was one kind (27) of the merged app.chat.ActionDispatcher.
 */
package app.download

import app.camera2.RecordDownloadUpdate
import app.logging.Logger3

/** Passes a RecordDownloadUpdate to [manager]. */
class RecordUpdateHandler(private val manager: DownloadManager2) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val update = value as RecordDownloadUpdate?
        runCatching { manager.onDownloadUpdate(update!!) }
            .onFailure { Logger3.error(it, "record download update failed") }
        return Unit
    }
}
