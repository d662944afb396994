/*
 * Result of an account token request: the token cannot be had now; ask again later (error code 1002).
 */
package auth

object TryLater
