/*
 * The account has no usable session; the user has to sign in again.
 */
package account.auth

object SignInRequired : AuthResult
