/*
 * Holds one sessions-table row: the three key strings plus accountKeyKind, migrationState,
 * importerVersion and updatedAtMs, with value equality over all seven fields.
 */
package app.session2

class SessionEntity(
    val backend: String,
    val accountKey: String,
    val environmentKey: String,
    val accountKeyKind: String,
    val migrationState: String,
    val importerVersion: Int,
    val updatedAtMs: Long,
) {
    /**
     * Compares all seven fields, so two rows with the same primary key but a different updatedAtMs
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionEntity) return false

        if (backend != other.backend) return false
        if (accountKey != other.accountKey) return false
        if (environmentKey != other.environmentKey) return false
        if (accountKeyKind != other.accountKeyKind) return false
        if (migrationState != other.migrationState) return false
        if (importerVersion != other.importerVersion) return false
        if (updatedAtMs != other.updatedAtMs) return false

        return true
    }

    /**
     * Combines field hashes in the same order as equals with multiplier 31; importerVersion is an
     * Int and is added as is.
     */
    override fun hashCode(): Int {
        var result = backend.hashCode()
        result = 31 * result + accountKey.hashCode()
        result = 31 * result + environmentKey.hashCode()
        result = 31 * result + accountKeyKind.hashCode()
        result = 31 * result + migrationState.hashCode()
        result = 31 * result + importerVersion
        result = 31 * result + updatedAtMs.hashCode()
        return result
    }

    override fun toString(): String =
        "SessionEntity(backend=$backend, accountKey=$accountKey, environmentKey=$environmentKey, accountKeyKind=$accountKeyKind, migrationState=$migrationState, importerVersion=$importerVersion, updatedAtMs=$updatedAtMs)"
}
