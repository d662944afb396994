/*
 * Sends an authenticated probe to a local base URL through the OkHttpClient held in
 * TunnelLazyHolder.cachedValueOne and reduces the outcome to a Boolean, so no exception reaches
 * the caller.
 */
package app.auth2

import java.io.InterruptedIOException
import okhttp3.OkHttpClient
import okhttp3.Request

object OkHttpLanProbe : (String, String) -> Boolean {
    /** Authenticated GET of /api/v1/user. Returns true only for an HTTP 2xx
     *  response. An empty [token] sends no Authorization header. */
    override fun invoke(baseUrl: String, token: String): Boolean {
        val request = Request.Builder().apply {
            // Trailing slashes are trimmed so the path is never doubled.
            baseUrl.trimEnd('/').let { url("$it/api/v1/user") }
            method("GET", null)
            if (token.isNotEmpty()) header("Authorization", "Bearer $token")
        }.build()
        return try {
            val client = TunnelLazyHolder.cachedValueOne.value as OkHttpClient
            // use closes the response body whatever the status code.
            client.newCall(request).execute().use { status -> status.code in 200..299 }
        } catch (e: InterruptedIOException) {
            false
        } catch (e: Exception) {
            timber.log.Timber.w(e, "LAN probe request failed")
            false
        }
    }
}
