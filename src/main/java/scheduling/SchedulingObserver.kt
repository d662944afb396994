/*
 * A Completable's observeOn, as LogoutManager's Huawei push-token chain builds it by hand: the
 * completion or the error reaches downstream on the given scheduler (the main thread there).
 */
package scheduling

import io.reactivex.CompletableObserver
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference

class SchedulingObserver(
    val downstream: CompletableObserver,
    val scheduler: Scheduler,
) : AtomicReference<Disposable>(), CompletableObserver, Disposable, Runnable {

    /** Set by onError for run to deliver; null means completion. */
    var error: Throwable? = null

    override fun onSubscribe(d: Disposable) {
        if (DisposableHelper.setOnce(this, d)) {
            downstream.onSubscribe(this)
        }
    }

    override fun onComplete() {
        DisposableHelper.replace(this, scheduler.scheduleDirect(this))
    }

    override fun onError(e: Throwable) {
        error = e
        DisposableHelper.replace(this, scheduler.scheduleDirect(this))
    }

    override fun run() {
        val e = error
        if (e != null) {
            error = null
            downstream.onError(e)
        } else {
            downstream.onComplete()
        }
    }

    override fun dispose() {
        DisposableHelper.dispose(this)
    }

    override fun isDisposed(): Boolean = DisposableHelper.isDisposed(get())
}
