/*
 * The token could not be refreshed now; the caller may ask again later.
 */
package account.auth

object RetryLater : AuthResult
