/*
 * Feeds a string result or an error into the view model's eventsState, choosing by mode.
 */
package app.device.ui

class ValueConsumer(private val viewModel: EventsViewModel, private val mode: Int) : Function1<Any?, Any?> {
    override operator fun invoke(obj: Any?): Any? {
        when (mode) {
            0 -> handleValue(obj as String)
            else -> handleError(obj as Throwable)
        }
        return Unit
    }

    fun handleValue(value: String) {
        val stateContainer = this.viewModel.eventsState
        val intOrNull = value.toIntOrNull()
        // Unparseable text falls back to zero. "42" gives 42, while "", "4.2" or "99999999999"
        // (beyond Int range) give 0.
        stateContainer.setLoadedValue(if (intOrNull == null) 0 else intOrNull)
    }

    fun handleError(throwable: Throwable) {
        this.viewModel.eventsState.setError(throwable)
    }
}
