/*
 * Result of an account token request: the account manager gave no token and no known error code.
 */
package auth

object NoToken
