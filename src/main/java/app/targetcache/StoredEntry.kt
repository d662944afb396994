/*
 * Stored form of a resolved entry; conversion needs a complete center and a timestamp, keeps a
 * null localUrl or usn as it is, and always leaves webSocketHeaders null.
 */
package app.targetcache

import com.google.gson.annotations.SerializedName

data class StoredEntry(
    @SerializedName("center")
    val center: StoredCenter?,
    @SerializedName("localUrl")
    val localUrl: String?,
    @SerializedName("usn")
    val usn: String?,
    @SerializedName("atMs")
    val atMs: Long?
) {
    fun toEntryOrNull(): ResolvedEntry? {
        val resolvedCenter = center?.toCenterOrNull() ?: return null
        val resolvedAtMs = atMs ?: return null

        return ResolvedEntry(
            localCenter = resolvedCenter,
            localUrl = localUrl,
            usn = usn,
            creds = null,
            atMs = resolvedAtMs
        )
    }
}
