/*
 * Fingerprint of the legacy session storage that LegacySessionMigrator takes before and after a
 * migration: a SHA-256 over every StorageSchema entry in declaration order (database name, user_version, then
 * each legacy user's login, house ids and corrupt flag, or "unreadable" when the read fails), as lowercase hex.
 */
package app.migration

import app.session.StorageHelper
import app.session2.StorageSchema
import java.security.MessageDigest

internal class SessionFingerprint(private val helper: StorageHelper) {

    fun computeChecksum(): String {
        val digest = MessageDigest.getInstance("SHA-256")
        for ((key, zone) in StorageSchema.entries) {
            digest.update(key.toByteArray(Charsets.UTF_8))
            val version = helper.getDatabaseVersion(key)
            // A missing version is hashed as "v-1" and version 3 as "v3", so an absent version and
            // an explicit -1 give the same bytes.
            digest.update(("v" + (version ?: -1)).toByteArray(Charsets.UTF_8))
            val result = helper.readHouseUsers(key, zone)
            if (result.isSuccess) {
                for (record in result.getOrThrow()) {
                    digest.update((record.rawLogin ?: "").toByteArray(Charsets.UTF_8))
                    // Record values are joined with "," before hashing, so ["a","b"] and ["a,b"]
                    // yield identical bytes.
                    digest.update(record.houseIds.joinToString(",").toByteArray(Charsets.UTF_8))
                    digest.update(record.corrupt.toString().toByteArray(Charsets.UTF_8))
                }
                continue
            }
            // A failed read still changes the digest.
            digest.update("unreadable".toByteArray(Charsets.UTF_8))
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
