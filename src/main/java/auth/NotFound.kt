/*
 * FailureReason of an auth request: the account or resource does not exist (HTTP 404).
 */
package auth

object NotFound : FailureReason
