/*
 * FailureReason of an auth request: the action is not allowed for the house administrator.
 */
package auth

object AdminRestricted : FailureReason
