/*
 * FailureReason of an auth request: the server could not be reached or did not answer over HTTP.
 */
package auth

object NetworkFailure : FailureReason
