/*
 * The failure reasons of auth requests are FailureReason; this is the name the request mappers use.
 */
package auth

typealias AuthFailureReason = FailureReason
