/*
 * Builds the cache keys of one SnapshotCache: its domain and account, with the route, house and
 * local centre of each read.
 */
package keys

import api.connection.Route
import app.cache.CacheIdentity
import app.cache.RowStyle

class BucketKeyFactory(private val domain: String, private val identity: CacheIdentity) {
    fun keyFor(route: Route, houseId: String, endpointId: String?): RowStyle =
        RowStyle(domain, route, houseId, endpointId, identity)
}
