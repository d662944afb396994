/*
 * FailureReason of a code resend asked for too early: a new code may be requested after
 * timeoutMillis.
 */
package auth

data class ResendTimeout(val timeoutMillis: Long) : FailureReason
