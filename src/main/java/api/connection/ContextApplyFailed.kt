/*
 * Carries an error message as a SessionEvent value compared by content.
 */
package api.connection

data class ContextApplyFailed(val error: String) : SessionEvent
