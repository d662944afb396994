/*
 * Observes the reset of a support ticket's unread counter, which the chat screen sends after each
 * chat event; only a failure is logged.
 */
package support

import app.support.FileUploader
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import timber.log.Timber

class ResetCounterCallback(private val uploader: FileUploader) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
        uploader.disposables.add(d)
    }

    override fun onNext(value: Any) {
    }

    override fun onError(e: Throwable) {
        Timber.w(e, "reset unread counter failed")
    }

    override fun onComplete() {
    }
}
