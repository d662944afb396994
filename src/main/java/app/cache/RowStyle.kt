/*
 * Key of one cached list: what it holds (domain), the route and house it was fetched for, the
 * local centre it came from and the account it belongs to.
 */
package app.cache

import api.connection.Route

data class RowStyle(
    val domain: String,
    val backend: Route,
    val houseId: String,
    val endpointId: String?,
    val identity: CacheIdentity,
) {
    /** The account column of the snapshots table; a local centre keeps its own rows. */
    val accountKey: String
        get() = if (endpointId == null) identity.accountKey else identity.accountKey + "@" + endpointId
}
