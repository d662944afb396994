/*
 * FailureReason of an auth request: the login or password was not accepted.
 */
package auth

object InvalidCredentials : FailureReason
