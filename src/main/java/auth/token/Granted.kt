/*
 * Wraps a single access token string as an immutable value with content equality.
 */
package auth.token

internal data class Granted(val accessToken: String)
