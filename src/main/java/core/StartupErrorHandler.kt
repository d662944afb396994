/*
 * Error end of a start-up Rx chain: logs the failure and lets the start screen go on.
 */
package core

import io.reactivex.functions.Consumer
import timber.log.Timber

class StartupErrorHandler(val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error, "start-up step %d failed", kind)
    }
}
