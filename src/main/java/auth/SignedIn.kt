/*
 * The successful outcome of an external sign-in: the tokens the server returned for the account.
 */
package auth

data class SignedIn(
    val tokens: AuthTokens
)
