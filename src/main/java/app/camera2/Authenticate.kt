/*
 * Auth action carrying a user, an optional password and a cache key.
 */
package app.camera2

data class Authenticate(
    val user: String,
    val password: String?,
    val cacheKey: String,
) : AuthAction
