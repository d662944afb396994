/*
 * FailureReason of an auth request: the server rejected the email address as invalid.
 */
package auth

object InvalidEmail : FailureReason
