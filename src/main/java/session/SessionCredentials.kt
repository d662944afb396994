/*
 * The stored session tokens a screen checks before it shows anything: the cloud token and the
 * local-server token. Both empty means the user is signed out.
 */
package session

data class SessionCredentials(
    val token: String?,
    val alternateToken: String?,
)
