/*
 * FailureReason of an auth request: the request conflicts with the current state (HTTP 409).
 */
package auth

object Conflict : FailureReason
