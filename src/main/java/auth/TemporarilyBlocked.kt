/*
 * FailureReason of an auth request refused for a while: retryAt is the timeout the server sent.
 */
package auth

data class TemporarilyBlocked(
    val retryAt: Long
) : FailureReason
