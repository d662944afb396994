/*
 * FailureReason of an auth request: any failure no other reason describes.
 */
package auth

object UnknownFailure : FailureReason
