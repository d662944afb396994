/*
 * What every SnapshotCache shares: the snapshot store, the house's client mode, the Gson that
 * (de)serializes the lists, the account the buckets belong to, the connection environment that
 * picks the route and the scope that runs the shared fetch jobs.
 */
package app.cache

import api.connection.LocalCenterRepository
import app.session.ClientScopeReference
import app.session.AccountIdentity
import app.snapshot.cache.SnapshotCache
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope

class DataCache(
    val store: SnapshotCache,
    val deviceSource: ClientScopeReference,
    val gson: Gson,
    val discovery: AccountIdentity,
    val connection: LocalCenterRepository,
    val scope: CoroutineScope,
) {
    val namespace: CacheIdentity
        get() = CacheIdentity(discovery.identity())
}
