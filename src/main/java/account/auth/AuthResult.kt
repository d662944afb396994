/*
 * What the account authenticator answers for a token request: granted with a token, denied for a
 * reason, sign in required, or retry later.
 */
package account.auth

sealed interface AuthResult
