/*
 * An AuthState variant whose only data is a FailureReason.
 */
package app.auth

data class Failed(val reason: FailureReason) : AuthState
