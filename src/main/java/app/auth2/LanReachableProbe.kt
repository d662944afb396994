/*
 * Checks whether a local base URL answers at all, using the client in
 * TunnelLazyHolder.cachedValueTwo. Any HTTP status, even 401, counts as reachable.
 */
package app.auth2

import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

object LanReachableProbe : (String) -> Boolean {
    /** Unauthenticated GET of /api/v1/user: true when any HTTP response
     *  comes back from [baseUrl], false on a transport failure. */
    override fun invoke(baseUrl: String): Boolean {
        return try {
            val request = Request.Builder().apply {
                url(baseUrl.trimEnd('/') + "/api/v1/user")
                method("GET", null)
            }.build()
            val client = TunnelLazyHolder.cachedValueTwo.value as OkHttpClient
            // The response is closed at once because only its arrival matters.
            client.newCall(request).execute().close()
            true
        } catch (e: IOException) {
            timber.log.Timber.i("B3 LAN-probe %s unreachable: %s", baseUrl, e.toString())
            false
        }
    }
}
