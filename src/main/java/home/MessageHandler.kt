/*
 * Error end of a home screen Rx chain: logs the failure; the screen keeps its state.
 */
package home

import io.reactivex.functions.Consumer
import timber.log.Timber

class MessageHandler(val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error, "request %d failed", kind)
    }
}
