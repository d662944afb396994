/*
 * Why an auth request failed, as reported to the screens (rejected, already registered, too many attempts and the like).
 */
package auth

interface FailureReason
