/*
 * Holds one session_houses row: the owning session's three key strings, houseId and apiHouseId,
 * compared by value.
 */
package app.session2

class SessionHouseEntity(
    val backend: String,
    val accountKey: String,
    val environmentKey: String,
    val houseId: String,
    val apiHouseId: String,
) {
    /**
     * All five fields must match, including apiHouseId, which is not part of the table's primary
     * key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionHouseEntity) return false

        if (backend != other.backend) return false
        if (accountKey != other.accountKey) return false
        if (environmentKey != other.environmentKey) return false
        if (houseId != other.houseId) return false
        if (apiHouseId != other.apiHouseId) return false

        return true
    }

    /**
     * Folds the five string hashes with multiplier 31 in the same order as equals, so equal rows
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = backend.hashCode()
        result = 31 * result + accountKey.hashCode()
        result = 31 * result + environmentKey.hashCode()
        result = 31 * result + houseId.hashCode()
        result = 31 * result + apiHouseId.hashCode()
        return result
    }

    override fun toString(): String =
        "SessionHouseEntity(backend=$backend, accountKey=$accountKey, environmentKey=$environmentKey, houseId=$houseId, apiHouseId=$apiHouseId)"
}
