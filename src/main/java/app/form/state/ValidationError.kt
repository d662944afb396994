/*
 * Validation result carrying a list of errors, printed as Error(errors=...).
 */
package app.form.state

data class ValidationError(@JvmField val errors: List<Any?>) : ValidationResult() {
    override fun toString(): String = "Error(errors=$errors)"
}
