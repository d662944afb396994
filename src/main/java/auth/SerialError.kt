/*
 * FailureReason of a local center registration: the server refused the hub's serial number.
 */
package auth

object SerialError : FailureReason
