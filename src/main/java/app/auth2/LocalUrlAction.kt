/*
 * When the URL is local, subscribes to a task built from the cloud client, the switch target and
 * the cleaned URL. It then dispatches StartScan whether or not the URL is local.
 */
package app.auth2

import io.reactivex.schedulers.Schedulers
import io.reactivex.Completable
import timber.log.Timber
import app.targetcache.ResolvedEntry
import app.targetcache.TargetMapStore
import api.connection.Effect
import api.connection.SsdpFound as StartScan
import api.connection.StartDiscovery as SwitchEffect

class LocalUrlAction(
    private val isLocal: Boolean,
    private val root: ContextSwitcher,
    private val decision: Effect,
    private val clean: String,
    private val useHttps: Boolean
) : (() -> Unit) {

    override fun invoke() {

        if (isLocal) {
            val client = root.cloudClient
            // The cast runs only on the local path; a non-SwitchEffect decision throws there
            // before StartScan is dispatched.
            val target = (decision as SwitchEffect).target
            // Only an existing cache entry for the house gets its local URL and time replaced
            // before the whole map is saved; a house with no entry is left alone.
            val completable = Completable.fromAction {
                val store = client.lazyCache.value as TargetMapStore
                synchronized(store) {
                    val entry = store.cache[target.houseIdCloud] as ResolvedEntry?
                    if (entry != null) {
                        store.cache[target.houseIdCloud] = entry.copy(localUrl = clean, atMs = System.currentTimeMillis())
                        @Suppress("UNCHECKED_CAST")
                        store.backend.putEntries(store.cache as HashMap<String, ResolvedEntry>)
                    }
                }
            }.subscribeOn(Schedulers.io())
            completable.subscribe({ Timber.i("local url %s kept for %s", clean, target.houseIdCloud) }, { Timber.e(it) })
        }

        // Runs on both paths, with the original flags.
        root.dispatch(StartScan(clean, isLocal, useHttps))
    }
}
