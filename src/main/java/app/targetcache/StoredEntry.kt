/*
 * Stored form of a resolved entry; conversion needs a complete center and a timestamp, keeps a
 * null localUrl or usn as it is, and always leaves webSocketHeaders null.
 */
package app.targetcache

data class StoredEntry(
    @tc.b_2("center")
    val center: StoredCenter?,
    @tc.b_2("localUrl")
    val localUrl: String?,
    @tc.b_2("usn")
    val usn: String?,
    @tc.b_2("atMs")
    val atMs: Long?
) {
    fun toEntryOrNull(): ResolvedEntry? {
        val resolvedCenter = center?.toCenterOrNull() ?: return null
        val resolvedAtMs = atMs ?: return null

        return ResolvedEntry(
            center = resolvedCenter,
            localUrl = localUrl,
            usn = usn,
            webSocketHeaders = null,
            atMs = resolvedAtMs
        )
    }
}
