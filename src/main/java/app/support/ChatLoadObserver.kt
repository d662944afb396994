/*
 * The ticket chat load role of ChatStreamLoader (whose other roles are media3 extractor internals):
 * publishes one TicketChatResponse into FileUploader when requestId is still the uploader's current
 * one. Messages arrive newest first and are reversed before publishing.
 */
package app.support

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.cyberix.android.iotapi.entity.support.TicketChatResponse
import timber.log.Timber

class ChatLoadObserver(private val uploader: FileUploader, private val requestId: Long) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
        uploader.disposables.add(d)
    }

    override fun onNext(value: Any) {
        val response = value as TicketChatResponse
        if (requestId != uploader.requestCounter) return
        uploader.ticketData.postValue(response.getStatus())
        uploader.titleText.postValue(response.getTitle())
        uploader.statusState.postValue(response.getCreationTimeMillis())
        val page = response.getMessages()
        val messages = page.getMessages()
        messages.reverse()
        uploader.messages.postValue(messages)
        uploader.loadedCount = page.getNextOffset()
        uploader.lastMessageId = page.getNextTimeMillis()
        uploader.hasNext.postValue(page.isHasNext())
        uploader.loadingState.postValue(false)
    }

    override fun onError(e: Throwable) {
        Timber.e("Error when load chat message stream : %s", e.message)
        if (requestId != uploader.requestCounter) return
        uploader.loadingState.postValue(false)
        uploader.errorState.postValue(true)
    }

    override fun onComplete() {
        Timber.i("Loading chat stream complete")
    }
}
