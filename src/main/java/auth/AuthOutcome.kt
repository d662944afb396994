/*
 * Outcome of confirming a registration and then signing in.
 */
package auth

interface AuthOutcome
