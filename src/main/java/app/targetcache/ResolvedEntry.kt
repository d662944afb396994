/*
 * Holds one resolved local center with its URL, usn, credentials and time.
 * ResolvedTargetCache.putEntries persists every field except creds.
 */
package app.targetcache

import api.connection.LocalCenterInfo
import api.connection.LocalPlatformCreds

/** A resolved local center with its URL, history handle, credentials and resolution time. */
data class ResolvedEntry(
    val localCenter: LocalCenterInfo,
    val localUrl: String?,
    val usn: String?,
    val creds: LocalPlatformCreds?,
    /** Resolution time in milliseconds. */
    val atMs: Long,
) {
    override fun toString(): String =
        "Entry(localCenter=$localCenter, localUrl=$localUrl, usn=$usn, creds=$creds, atMs=$atMs)"
}
