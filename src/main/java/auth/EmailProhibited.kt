/*
 * FailureReason of an auth request: the email address may not be used for an account.
 */
package auth

object EmailProhibited : FailureReason
