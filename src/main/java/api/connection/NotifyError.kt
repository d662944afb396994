/*
 * Effect that carries a reason string describing an error to report.
 */
package api.connection

data class NotifyError(val reason: String) : Effect
