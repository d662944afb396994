/*
 * Carries an error message as a BackListener value compared by content.
 */
package api.connection

data class ContextApplyFailed(val error: String) : BackListener
