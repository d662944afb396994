/*
 * FailureReason of an email binding for an email already bound to another account; the screens
 * then offer to merge the accounts.
 */
package auth

object EmailAlreadyBound : FailureReason
