package account.auth

/** Access and refresh tokens returned by a token refresh. */
data class Refreshed(val access: String, val refresh: String)
