/*
 * Callback that casts its argument to a list, wraps it as a warning when mode is 0 or as an error
 * otherwise, and reports it to the FormValidator under the field's id.
 */
package app.form.state

class ResultForwarder(
    private val collector: FormValidator,
    private val field: ValidationField,
    private val mode: Int,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val list = result as List<*>
        when (mode) {
            0 -> {
                val warning = WarningValidationResult(list)
                collector.addResult(field.id, warning)
            }
            else -> {
                val error = ValidationError(list)
                collector.addResult(field.id, error)
            }
        }
    }
}
