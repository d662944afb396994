/*
 * Outcome of confirming a registration and then signing in: succeeded, pending, confirmed but
 * not signed in, or failed.
 */
package auth

sealed interface AuthOutcome
