/*
 * Holds the username, both tokens and the local-center flag of a session.
 */
package app.auth3

data class SignedInSession(
    val username: String?,
    val accessToken: String?,
    val refreshToken: String?,
    val localCenter: Boolean
)
