/*
 * Validation result carrying a list of warnings, printed as Warning(warnings=...).
 */
package app.form.state

data class WarningValidationResult(@JvmField val warnings: List<Any?>) : ValidationResult() {
    override fun toString(): String = "Warning(warnings=$warnings)"
}
