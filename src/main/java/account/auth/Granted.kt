package account.auth

/**
 * A token handed out to the caller.
 *
 * [expiryMillis] goes into the bundle as `android.accounts.expiry`
 * (KEY_CUSTOM_TOKEN_EXPIRATION_TIME), or is left out of it when null.
 */
data class Granted(val accessToken: String, val expiryMillis: Long?) : AuthResult
