/*
 * Result of an account token request: the account must sign in again (error code 1001).
 */
package auth

object ReauthRequired
