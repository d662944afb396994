/*
 * Turns a Single's outcome into a Completable's (ignoreElement): a value completes downstream and
 * an error is passed on. LogoutManager's Huawei push-token chain only needs to know that the server
 * deletion finished.
 */
package singles

import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class SingleCompletion(val downstream: CompletableObserver) : SingleObserver<Any?> {

    override fun onSubscribe(d: Disposable) {
        downstream.onSubscribe(d)
    }

    override fun onSuccess(value: Any) {
        downstream.onComplete()
    }

    override fun onError(e: Throwable) {
        downstream.onError(e)
    }
}
