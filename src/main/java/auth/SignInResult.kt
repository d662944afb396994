/*
 * Result of signing in with a login and password: succeeded, or failed with a FailureReason.
 */
package auth

sealed interface SignInResult
