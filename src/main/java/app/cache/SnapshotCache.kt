/*
 * Keeps per-house lists of T in a serialized store, fetching them through the supplied fetcher and
 * writing them as JSON under a bucket key built from route, house id and endpoint. loadOrFetch
 * makes concurrent callers for one house share a single lazily started job held in entries, and
 * fetchLoop runs that job, repeating the fetch while the entry is marked dirty. fetchAndCache
 * throws away results whose source changed or whose bucket was edited in flight, and updateVersion
 * bumps a per-key version to signal such edits. fetchMutex guards entries, while mutex guards
 * versions and store access, and observeHouse reloads whenever the connection state changes the
 * resolved source.
 */
package app.cache

import com.google.gson.JsonSyntaxException
import keys.BucketKeyFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import api.connection.Route
import org.cyberix.android.iotapi.net.ClientMode
import java.lang.reflect.Type
import timber.log.Timber

@Suppress("UNCHECKED_CAST")
class SnapshotCache<T>() {
    /**
     * Every field is typed Any? and cast back where it is used, so the no-argument constructor
     * leaves an instance whose fetch methods throw until the secondary constructors have filled
     * the fields.
     */
    @JvmField var transportName: String? = null
    @JvmField var freshness: Any? = null
    @JvmField var type: Any? = null
    @JvmField var deps: Any? = null
    @JvmField var fetcher: Any? = null
    @JvmField var keys: Any? = null
    /**
     * Guards versions together with every store read and write made by this class.
     */
    @JvmField var mutex: Any? = null
    /**
     * Guards entries and the dirty and source flags on each RequestState.
     */
    @JvmField var fetchMutex: Any? = null
    /**
     * At most one in-flight request per house id, removed once its loop finishes.
     */
    @JvmField var entries: Any? = null
    /**
     * Edit counter per bucket key; a missing key counts as 0.
     */
    @JvmField var versions: Any? = null

    constructor(
        transportName: String,
        freshness: TimeoutPolicy,
        type: Type,
        deps: DataCache,
        fetcher: suspend (String, ClientMode) -> List<T>
    ) : this() {
        this.transportName = transportName
        this.freshness = freshness
        this.type = type
        this.deps = deps
        this.fetcher = fetcher
        keys = BucketKeyFactory(transportName, deps.namespace)
        mutex = Mutex()
        fetchMutex = Mutex()
        entries = LinkedHashMap<String, RequestState>()
        versions = LinkedHashMap<RowStyle, Long>()
    }

    constructor(
        transportName: String,
        type: Type,
        deps: DataCache,
        fetcher: suspend (String, ClientMode) -> List<T>
    ) : this(transportName, TimeoutPolicy.DEFAULT, type, deps, fetcher)

    // Repeats the fetch while the entry was marked dirty during the request.
    suspend fun fetchLoop(houseId: String): List<T> {
        val deps = this.deps as DataCache
        val fetchMutex = this.fetchMutex as Mutex
        val entries = this.entries as LinkedHashMap<String, RequestState>
        // Each pass stores the freshly resolved source on the entry, so loadOrFetch can spot a
        // change of context while the fetch is still running.
        while (true) {
            try {
                val source = resolveSource(deps.deviceSource.scopeFor2(houseId))
                fetchMutex.withLock {
                    entries[houseId]?.context = source
                }
                val result = fetchAndCache(houseId)
                val again = fetchMutex.withLock {
                    val entry = checkNotNull(entries[houseId])
                    // A fetch whose source changed in flight forces another pass, because its data
                    // was not written.
                    if (result.contextChanged) {
                        entry.dirty = true
                    }
                    if (entry.dirty) {
                        entry.dirty = false
                        true
                    } else {
                        // Removing the entry under the lock makes the next loadOrFetch start a new
                        // job rather than await this finished one.
                        entries.remove(houseId)
                        false
                    }
                }
                if (!again) {
                    return result.data
                }
            } catch (e: CancellationException) {
                fetchMutex.withLock {
                    entries.remove(houseId)
                }
                throw e
            } catch (e: Throwable) {
                val source = resolveSource(deps.deviceSource.scopeFor2(houseId))
                val retry = fetchMutex.withLock {
                    val entry = entries[houseId]
                    if (entry != null && (entry.dirty || entry.context != source)) {
                        entry.dirty = false
                        entry.context = source
                        true
                    } else {
                        entries.remove(houseId)
                        false
                    }
                }
                if (!retry) {
                    throw e
                }
            }
        }
    }

    suspend fun fetchAndCache(houseId: String): FetchResult<T> {
        val deps = this.deps as DataCache
        val mutex = this.mutex as Mutex
        val versions = this.versions as LinkedHashMap<RowStyle, Long>
        val mode = deps.deviceSource.scopeFor2(houseId)
        val source = resolveSource(mode)
        val (route, endpoint) = source
        val key = (keys as BucketKeyFactory).keyFor(route, houseId, endpoint?.contextId)
        // The version is read before the fetch; a later mismatch means updateVersion wrote to the
        // bucket in the meantime.
        val version = mutex.withLock { versions[key] ?: 0L }
        // The fetcher runs outside both locks, so reads and updates of other buckets are not
        // blocked by a slow request.
        val data = (fetcher as suspend (String, ClientMode) -> List<T>)(houseId, mode)
        var stale = false
        mutex.withLock {
            val unchanged = resolveSource(deps.deviceSource.scopeFor2(houseId)) == source
            // Only a source change sets stale. A version mismatch skips the write but returns
            // stale false, and fetchLoop still repeats because updateVersion has already marked
            // the entry dirty.
            stale = !unchanged
            if (!unchanged) {
                Timber.i("stale snapshot discarded: %s (context changed in flight)", key)
                return@withLock
            }
            if ((versions[key] ?: 0L) != version) {
                Timber.i("stale snapshot discarded: %s (mutated in flight)", key)
                return@withLock
            }
            val json = deps.gson.toJson(data, type as Type)
            deps.store.write(key, json)
        }
        return FetchResult(data, stale)
    }

    fun resolveSource(mode: ClientMode): FlightContext {
        val env = (this.deps as DataCache).connection.view.value
        // An explicit CLOUD or LOCAL mode fixes the route; any other mode follows the
        // environment's active route.
        val route = when (mode) {
            ClientMode.CLOUD -> Route.CLOUD
            ClientMode.LOCAL -> Route.LOCAL
            else -> env.active
        }
        // The endpoint may be null, which gives the key a null endpoint id.
        val endpoint = when (route) {
            Route.CLOUD -> env.cloud
            Route.LOCAL -> env.local
        }
        return FlightContext(route, endpoint)
    }

    suspend fun updateVersion(
        houseId: String,
        route: Route,
        transform: (List<T>) -> List<T>?
    ): Boolean {
        // Marking the entry dirty first makes any running fetchLoop do one more pass, so it does
        // not return data fetched before this edit.
        val deps = this.deps as DataCache
        (fetchMutex as Mutex).withLock {
            (entries as LinkedHashMap<String, RequestState>)[houseId]?.dirty = true
        }
        val local = deps.connection.view.value.let { if (route == Route.CLOUD) it.cloud else it.local }
        val key = (keys as BucketKeyFactory).keyFor(route, houseId, local?.contextId)
        // The result is false when the bucket is absent, fails to parse, or transform returns
        // null, and in those cases nothing is written and the version stays the same. For example,
        // a first successful edit moves the version from 0 to 1.
        return (mutex as Mutex).withLock {
            val bucket = deps.store.read(key) ?: return@withLock false
            val list = readBucket(key, bucket) ?: return@withLock false
            val updated = transform(list) ?: return@withLock false
            val json = deps.gson.toJson(updated, type as Type)
            deps.store.write(key, json)
            // A new version makes fetches started before this update discard their result.
            val versions = this.versions as LinkedHashMap<RowStyle, Long>
            versions[key] = (versions[key] ?: 0L) + 1L
            true
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeHouse(houseId: String): Flow<List<T>> {
        val deps = this.deps as DataCache
        // Every connection-state emission re-resolves the source. Equal sources are dropped, and a
        // new one cancels the pending await in transformLatest, although the shared job keeps
        // running in deps.scope.
        return deps.connection.view
            .map { resolveSource(deps.deviceSource.scopeFor2(houseId)) }
            .distinctUntilChanged()
            .transformLatest { emit(loadOrFetch(houseId)) }
    }

    suspend fun readBucket(key: RowStyle, bucket: CachedSnapshot): List<T>? {
        val deps = this.deps as DataCache
        // Malformed JSON evicts the bucket from both the in-memory state and the dao and then
        // yields null, so the next fetch rewrites it.
        return try {
            deps.gson.fromJson<List<T>>(bucket.payloadJson, type as Type)
        } catch (e: JsonSyntaxException) {
            Timber.w(e, "corrupt cache bucket %s, evicting", key)
            val store = deps.store
            store.state.update { it - key }
            store.dao.submit(key.domain, key.backend.name, key.houseId, key.accountKey, 1)
            null
        }
    }

    /**
     * Returns null when the bucket is missing or corrupt, and never fetches.
     */
    suspend fun readCached(houseId: String, route: Route): List<T>? {
        val deps = this.deps as DataCache
        val local = deps.connection.view.value.let { if (route == Route.CLOUD) it.cloud else it.local }
        val key = (keys as BucketKeyFactory).keyFor(route, houseId, local?.contextId)
        return (mutex as Mutex).withLock {
            val bucket = deps.store.read(key) ?: return@withLock null
            readBucket(key, bucket)
        }
    }

    /**
     * Runs without waiting for a result. If a request for the house is already in flight with the
     * same source, this only joins it and does not start a new fetch.
     */
    fun refreshEntry(houseId: String) {
        (this.deps as DataCache).scope.launch {
            loadOrFetch(houseId)
        }
    }

    suspend fun loadOrFetch(houseId: String): List<T> {
        val entries = this.entries as LinkedHashMap<String, RequestState>
        val deps = this.deps as DataCache
        val source = resolveSource(deps.deviceSource.scopeFor2(houseId))
        // The lookup and insert happen under one lock, so two callers can never both create a job
        // for the same house.
        val (entry, created) = (fetchMutex as Mutex).withLock {
            val existing = entries[houseId]
            if (existing != null) {
                // A source change on a running request marks it dirty so its loop refetches
                // against the new source.
                if (existing.context != source) {
                    existing.dirty = true
                    existing.context = source
                }
                existing to false
            } else {
                // The LAZY start makes sure the entry is in the map before fetchLoop runs, because
                // fetchLoop relies on that entry through checkNotNull.
                val job = deps.scope.async(start = CoroutineStart.LAZY) { fetchLoop(houseId) }
                val state = RequestState(job, source)
                entries[houseId] = state
                state to true
            }
        }
        if (created) {
            // The job is started only by its creator and only after the lock is released, since
            // fetchLoop acquires the same mutex.
            entry.session!!.start()
        }
        return entry.session!!.await() as List<T>
    }
}
