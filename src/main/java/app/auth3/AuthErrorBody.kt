/*
 * Holds the fields of an auth error response; in EMPTY every field is null.
 */
package app.auth3

data class AuthErrorBody(
    val message: String?,
    val errorDescription: String?,
    val errorCode: String?,
    val expireAtMillis: Long?,
    val retryAtMillis: Long?
) {
    companion object {
        val EMPTY = AuthErrorBody(null, null, null, null, null)
    }
}
