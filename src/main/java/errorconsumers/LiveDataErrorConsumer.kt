/*
 * Error consumer of a request whose state lives in a ResourceViewModel: the failure is put into
 * that state, so its observers see ERROR.
 */
package errorconsumers

import app.ui.ResourceViewModel
import io.reactivex.functions.Consumer

class LiveDataErrorConsumer(private val state: ResourceViewModel<*>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        state.setError(error)
    }
}
