/*
 * Decides whether a house's local center is reachable on the LAN and looks that center up through
 * the API. isLan combines the api heuristic with an unauthenticated reachability probe and
 * remembers the last house's answer in cachedResult. detectLocalCenter builds an Rx chain that
 * loads, filters, retries and waits for readiness, then reports on the scheduler that
 * LocalCenterDiscovery also posts to. invalidateCache clears the stored credentials and the cached
 * local platform parameters.
 */
package app.auth2

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import api.connection.LocalPlatformCreds
import api.connection.TokenStatus
import mapping.ResponseFunctions
import io.reactivex.Observable
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.RetryBackoffPolicy
import app.targetcache.PreferencesProvider
import app.targetcache.ResolvedEntry
import app.targetcache.ResolvedTargetCache
import app.targetcache.TargetMapStore

class LanDetector(
    val api: (String?) -> Boolean,
    targetCache: ResolvedTargetCache,
) {

    /** Checks whether a LAN base URL answers an unauthenticated
     *  `/api/v1/user` request. */
    val lanDetectProbe: (String) -> Boolean = LanReachableProbe

    /**
     * Synchronized lazy creation means every caller shares one store built by PreferencesProvider.
     */
    val lazyCache = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        PreferencesProvider(targetCache, 1),
    )

    /**
     * Holds a Pair of the house id and its isLan result, and negative results are kept too.
     */
    @Volatile
    var cachedResult: Pair<*, *>? = null
    @Volatile
    var cachedParams: Pair<*, *>? = null
    @Volatile
    var cachedParamsOwner: LocalPlatformCreds? = null
    @Volatile
    var cachedAt: Long = 0

    /** Drops the saved credentials for [houseIdCloud] and the cached local
     *  platform parameters. */
    fun invalidateCache(houseIdCloud: String) {
        val map = lazyCache.value as TargetMapStore
        // Locking the map keeps the read and the copy-back from interleaving with other writers.
        synchronized(map) {
            val entry = map.cache[houseIdCloud] as ResolvedEntry?
            if (entry != null && entry.creds != null) {
                map.cache[houseIdCloud] = entry.copy(creds = null)
            }
        }
        // The parameter cache is cleared whichever house is invalidated, and cachedAt returns to
        // 0.
        cachedParams = null
        cachedParamsOwner = null
        cachedAt = 0
        timber.log.Timber.i("invalidated cached localPlatformParameters for %s", houseIdCloud)
    }

    @Suppress("UNCHECKED_CAST")
    fun detectLocalCenter(
        houseIdCloud: String,
        isError: Boolean,
        onNotFound: (TokenStatus) -> Unit,
        onFound: (Device) -> Unit,
    ) {
        // Local-only sessions report the local center as not found.
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
            onNotFound(TokenStatus.NOT_FOUND)
            return
        }
        val source = ApiServiceClient(1).getDevicesByHome(houseIdCloud, false).subscribeOn(Schedulers.newThread())
        val filtered = source.doOnError(FunctionAdapter(0, ResponseFunctions(18)))
        // Failures of the filtered load are retried under RetryBackoffPolicy before anything is
        // reported.
        val retried = filtered.retryWhen { RetryBackoffPolicy(10).apply(it) as Observable<*> }
        val stream = retried.map(FunctionAdapter(0, ResponseFunctions(19)))
        // A load without a local center is tried again through this object's
        // waitForLocalCenterReady before the error reaches the callbacks.
        val transformed = stream.retryWhen { waitForLocalCenterReady(it as Observable<*>) }
        val source2 = transformed.observeOn(AndroidSchedulers.mainThread())
        // A found Device goes to onFound through ResultMapper kind 0, and any error goes to
        // onNotFound through ResultHandler kind 0, which chooses the TokenStatus.
        source2.subscribe(
            FunctionAdapter(2, ResultMapper(onFound as (Any?) -> Any?, 0)),
            FunctionAdapter(3, ResultHandler(onNotFound, isError, 0)),
        )
    }

    /**
     * Retry handler of detectLocalCenter: a center the cloud does not list yet (just added, or
     * not registered yet) is looked up again after RetryBackoffPolicy's growing delays; once its
     * attempts are spent the error is passed on.
     */
    fun waitForLocalCenterReady(errors: Observable<*>): Observable<*> =
        RetryBackoffPolicy().apply(errors) as Observable<*>

    fun isLan(houseIdCloud: String?): Boolean {
        // The heuristic always runs, and for a null house its answer is returned uncached.
        val initial: Boolean = api(houseIdCloud)
        if (houseIdCloud == null) return initial

        // The last probed house and its result are kept until another house is checked.
        val target = cachedResult
        // A hit requires the stored pair's first value to equal this house.
        val localCachedResult: Boolean? =
            (target as Pair<*, *>?)
                ?.takeIf { value -> value.first == houseIdCloud }
                ?.second as Boolean?

        localCachedResult?.let { return it }

        // The network probe runs only when the heuristic is true, so a false heuristic yields
        // false with no request, and that false is then cached.
        val detected = initial && lanDetectProbe(houseIdCloud)

        // Overwriting the pair means alternating between two houses probes again every time.
        cachedResult = Pair(houseIdCloud, detected)
        timber.log.Timber.i("B3 LAN-detect %s: ipHeuristic=%s reachable-probe -> isLan=%s", houseIdCloud, initial, detected)
        return detected
    }
}
