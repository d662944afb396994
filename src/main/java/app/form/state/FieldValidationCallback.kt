/*
 * Receives the server's validation warnings and errors for one field (HomeViewModel.requestValidation)
 * and shows the outcome on the field's message view while that view is attached. The optional
 * filter drops the messages it answers false for, from both lists; what remains picks valid, warnings, errors or mixed.
 * Mixed shows the first error and calls only onErrors.
 */
package app.form.state

import app.ui.MessageView

class FieldValidationCallback(
    private val messageView: MessageView,
    private val onValid: (() -> Unit)?,
    private val onWarnings: ((Any?) -> Unit)?,
    private val onErrors: ((Any?) -> Unit)?,
    private val filter: ((Any?) -> Any?)?
) : ListsChangeListener {

    override fun onChanged(oldList: List<*>, newList: List<*>) {
        if (!messageView.getView().isAttachedToWindow) return
        val warnings = ArrayList(oldList.filter { filter == null || filter.invoke(it) != false })
        val errors = ArrayList(newList.filter { filter == null || filter.invoke(it) != false })
        val result = when {
            errors.isNotEmpty() && warnings.isNotEmpty() -> MixedValidationResult(warnings, errors)
            errors.isNotEmpty() -> ValidationError(errors)
            warnings.isNotEmpty() -> WarningValidationResult(warnings)
            else -> ValidResult.INSTANCE
        }
        if (result is ValidResult) {
            messageView.hide()
            onValid?.invoke()
            return
        }
        result.getMessage()?.let { messageView.showMessage(it) }
        if (result is WarningValidationResult) onWarnings?.invoke(warnings) else onErrors?.invoke(errors)
    }
}
