/*
 * Turns a JWT access token into an AccountManager expiry time, returning null at the first step
 * that fails.
 */
package account.auth

import java.util.Base64

/**
 * Reads the `exp` claim out of a JWT access token and converts it to the
 * `android.accounts.expiry` value (wall-clock epoch millis) used in the
 * AccountManager bundle.
 *
 * The payload is base64url-encoded JSON; the claim is picked out with a regex
 * rather than a JSON parser.
 */
object TokenExpiry {

    private val expPattern = "\"exp\"\\s*:\\s*(\\d+)".toRegex()

    /**
     * Epoch-millis the token expires at (30 seconds early), or null when the
     * token carries no parseable `exp` claim — the caller then omits
     * `android.accounts.expiry` from the AccountManager bundle.
     */
    fun parseExpiry(accessToken: String): Long? {
        val segments = accessToken.split(".")
        // A JWT has exactly three dot-separated parts; any other count yields null.
        if (segments.size != 3) return null
        val payloadJson = runCatching {
            // Restore the padding that the URL-safe encoding leaves out.
            val payload = segments[1]
            val remainder = payload.length % 4
            // For example a 10-character payload has remainder 2 and gets two '=' appended; any
            // decode error becomes null through runCatching.
            val padded = if (remainder != 0) payload + "=".repeat(4 - remainder) else payload
            Base64.getUrlDecoder().decode(padded).toString(Charsets.UTF_8)
        }.getOrNull() ?: return null
        val exp = expPattern.find(payloadJson)?.groupValues?.getOrNull(1)?.toLongOrNull() ?: return null
        // Seconds become millis, less 30 seconds: an exp of 100 gives 70000.
        return exp * 1000L - 30_000L
    }
}
