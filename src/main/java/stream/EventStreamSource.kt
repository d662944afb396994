/*
 * Turns the record-download messages posted on a DownloadEventFeed into an Rx stream (kind 0, the
 * only kind DownloadManager2.subscribe uses): each subscription registers a
 * CameraRecordDownloadListener on the feed's EventBus, which emits a RecordDownloadUpdate per
 * message, and unregisters it when the subscription is disposed.
 */
package stream

import app.device.subscriptions.CameraRecordDownloadListener
import feed.DownloadEventFeed
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class EventStreamSource(val events: DownloadEventFeed, val kind: Int) : ObservableOnSubscribe<Any?> {

    override fun subscribe(emitter: ObservableEmitter<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val listener = CameraRecordDownloadListener(emitter as ObservableEmitter<Any>)
        events.bus.register(listener)
        emitter.setCancellable { events.bus.unregister(listener) }
    }
}
