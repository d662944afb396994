/*
 * The next-page role of the support chat (what MessagesPaginationListener subscribes to a page
 * request): publishes one page of older messages into FileUploader.newMessages and moves the
 * paging cursor on, so the next request starts after it. A page that comes back after another load
 * began (another ticket opened: SupportChatFragment bumps requestCounter) is dropped.
 */
package app.support

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.cyberix.android.iotapi.entity.support.MessagesResponse
import timber.log.Timber

class ChatPageObserver(private val uploader: FileUploader) : Observer<Any> {

    /** The uploader's load this page is asked for. */
    private val requestId = uploader.requestCounter

    override fun onSubscribe(d: Disposable) {
        uploader.disposables.add(d)
    }

    override fun onNext(value: Any) {
        if (requestId != uploader.requestCounter) return
        val page = value as MessagesResponse
        uploader.loadedCount = page.getNextOffset()
        uploader.lastMessageId = page.getNextTimeMillis()
        // hasNext is published first, so the screen knows whether to ask again when the page shows.
        uploader.hasNext.postValue(page.isHasNext())
        uploader.newMessages.postValue(page.getMessages())
    }

    override fun onError(e: Throwable) {
        Timber.e("Error when load next chat messages : %s", e.message)
    }

    override fun onComplete() {
    }
}
