/*
 * FailureReason of an auth request: the request is not allowed for this account (HTTP 403).
 */
package auth

object Forbidden : FailureReason
