/*
 * Fingerprint of the legacy session storage that LegacySessionMigrator takes before and after a
 * migration: a SHA-256 over every StorageSchema entry in declaration order (key, version, then
 * each record's name, values and state, or "unreadable" when the read fails), as lowercase hex.
 */
package app.migration

import api.connection.StorageZone
import app.session.StorageHelper
import app.session2.StorageRecord
import app.session2.StorageSchema
import java.security.MessageDigest

class SessionFingerprint(private val helper: StorageHelper) {

    @Suppress("UNCHECKED_CAST")
    fun computeChecksum(): String {
        val digest = MessageDigest.getInstance("SHA-256")
        for (pair in StorageSchema.entries as List<Pair<*, *>>) {
            val key = pair.first as String
            val zone = pair.second as StorageZone
            digest.update(key.toByteArray(Charsets.UTF_8))
            val version = helper.getVersion(key)
            // A missing version is hashed as "v-1" and version 3 as "v3", so an absent version and
            // an explicit -1 give the same bytes.
            digest.update(("v" + (version ?: -1)).toByteArray(Charsets.UTF_8))
            val result = helper.read(key, zone)
            if (result.isSuccess) {
                for (record in result.getOrThrow() as List<StorageRecord>) {
                    digest.update(record.name.toByteArray(Charsets.UTF_8))
                    // Record values are joined with "," before hashing, so ["a","b"] and ["a,b"]
                    // yield identical bytes.
                    digest.update((record.values as Iterable<*>).joinToString(",").toByteArray(Charsets.UTF_8))
                    digest.update(record.state.toString().toByteArray(Charsets.UTF_8))
                }
                continue
            }
            // A failed read still changes the digest.
            digest.update("unreadable".toByteArray(Charsets.UTF_8))
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
