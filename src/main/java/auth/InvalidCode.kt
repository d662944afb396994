/*
 * FailureReason of a one-time code the server did not accept.
 */
package auth

object InvalidCode : FailureReason
