/*
 * The account and the token pair an auth request signs in with; the email binding calls and the
 * stored session take them as they came from the server, so each may be missing.
 */
package auth

data class AuthTokens(val accountId: String?, val accessToken: String?, val refreshToken: String?)
