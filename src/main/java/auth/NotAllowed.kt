/*
 * FailureReason of an auth request: the action is not allowed (HTTP 403 or 405).
 */
package auth

object NotAllowed : FailureReason
