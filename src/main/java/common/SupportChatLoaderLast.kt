/*
 * Takes the last messages of a support ticket (the request SupportChatFragment sends on each
 * start, which also resets the unread counter) into the chat's FileUploader. With replace the
 * list is shown anew, as a first load would; otherwise the messages join the shown ones, so
 * messages sent while the screen was stopped appear. A response for another ticket than the one
 * shown is dropped.
 */
package common

import app.support.FileUploader
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.cyberix.android.iotapi.entity.support.TicketChatResponse
import timber.log.Timber

class SupportChatLoaderLast(
    private val uploader: FileUploader,
    private val ticketId: String,
    private val replace: Boolean,
) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
        uploader.disposables.add(d)
    }

    override fun onNext(value: Any) {
        if (ticketId != uploader.ticketKey) return
        val messages = (value as TicketChatResponse).getMessages().getMessages()
        if (replace) {
            uploader.messages.postValue(messages)
        } else {
            uploader.newMessages.postValue(messages)
        }
    }

    override fun onError(e: Throwable) {
        Timber.e("Error when load last chat messages : %s", e.message)
    }

    override fun onComplete() {
    }
}
