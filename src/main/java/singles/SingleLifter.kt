/*
 * The upstream observer of a Single's flatMap, as LogoutManager's Huawei push-token chain builds it
 * by hand: the upstream value goes through mapper, and the SingleSource that mapper returns is
 * subscribed with downstream's callbacks. This one disposable covers both stages.
 */
package singles

import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Function
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference

class SingleLifter(
    val downstream: SingleObserver<Any?>,
    val mapper: Function<in Any?, out Any?>,
) : AtomicReference<Disposable>(), SingleObserver<Any?>, Disposable {

    override fun onSubscribe(d: Disposable) {
        if (DisposableHelper.setOnce(this, d)) {
            downstream.onSubscribe(this)
        }
    }

    override fun onSuccess(value: Any) {
        @Suppress("UNCHECKED_CAST")
        val next = try {
            mapper.apply(value) as SingleSource<Any?>
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            downstream.onError(e)
            return
        }
        if (!isDisposed) {
            next.subscribe(Inner())
        }
    }

    override fun onError(e: Throwable) {
        downstream.onError(e)
    }

    override fun dispose() {
        DisposableHelper.dispose(this)
    }

    override fun isDisposed(): Boolean = DisposableHelper.isDisposed(get())

    /** Observes the mapped Single; its subscription takes the place of the finished upstream one. */
    inner class Inner : SingleObserver<Any?> {
        override fun onSubscribe(d: Disposable) {
            DisposableHelper.replace(this@SingleLifter, d)
        }

        override fun onSuccess(value: Any) {
            downstream.onSuccess(value)
        }

        override fun onError(e: Throwable) {
            downstream.onError(e)
        }
    }
}
