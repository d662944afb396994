/*
 * Holds a username, password and usn together as one internal value.
 */
package api.connection

data class LocalPlatformCreds(
    val username: String,
    val password: String,
    val usn: String
)
