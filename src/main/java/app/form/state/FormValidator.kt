/*
 * Gathers per-field validation results, possibly from several threads, and dispatches one outcome
 * once fieldCount results have arrived. Results go into a concurrent map keyed by field id. An
 * atomic counter tracks arrivals, and an atomic flag lets only the first caller that reaches the
 * count run the callbacks.
 */
package app.form.state

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class FormValidator(
    private val fieldCount: Int,
    fields: List<ValidationField>,
    private val onValid: ((Map<String, ValidationResult?>) -> Unit)?,
    private val onEmpty: () -> Unit,
    private val onError: (String) -> Unit,
    private val onWarning: () -> Unit,
    private val scope: (() -> Unit)?,
) {
    private val results = ConcurrentHashMap<String, ValidationResult?>()
    private val finished = AtomicBoolean(false)
    private val cancelled = AtomicBoolean(false)
    private val received = AtomicInteger(0)

    fun addResult(fieldId: String, result: ValidationResult?) {
        // Calls that arrive after dispatch, or once cancelled is set, are ignored.
        if (finished.get() || cancelled.get()) return

        results[fieldId] = result
        // The counter counts calls, not distinct ids: with fieldCount 2, two calls for the same id
        // dispatch with a one-entry map.
        if (received.incrementAndGet() == fieldCount && finished.compareAndSet(false, true)) {
            // The callbacks get a copy, so later writes to results cannot change what they see.
            val snapshot = results.toMap()
            val valid = onValid
            if (valid != null) {
                valid.invoke(snapshot)
            } else if (snapshot.values.any { it is ValidationError && it.errors.isNotEmpty() || it is MixedValidationResult && it.errors.isNotEmpty() }) {
                onWarning()
            } else {
                val warning = snapshot.values.firstOrNull {
                    it is WarningValidationResult && it.warnings.isNotEmpty() || it is MixedValidationResult && it.warnings.isNotEmpty()
                }
                val message = warning?.message
                if (message != null) {
                    onError(message)
                } else {
                    onEmpty()
                }
            }
        }
    }

    /**
     * A request that failed before its result came (PlatformVersionCheck.submitFields): later
     * results are ignored and scope runs once, unless the outcome was already dispatched.
     */
    fun cancel() {
        if (!finished.get() && cancelled.compareAndSet(false, true)) scope?.invoke()
    }
}
