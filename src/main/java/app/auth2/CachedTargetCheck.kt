/*
 * Decides a local-centre switch from the LAN reachability of the cached entry: a reachable cached
 * address reuses the cached centre (refreshing the detector's cache) and reports the target as on
 * the LAN without asking the cloud; otherwise a full resolve by the cloud house id runs, failures
 * going to onBackendFailed and success through LocalCenterFoundCallback to onResolved.
 */
package app.auth2

import api.connection.ResolvedSwitchTarget
import api.connection.SwitchTarget
import app.centers.CenterNames
import app.targetcache.ResolvedEntry

class CachedTargetCheck(
    private val self: LanDetector,
    private val target: SwitchTarget,
    private val cached: ResolvedEntry,
    private val onResolved: StateCallback,
    private val onBackendFailed: StateCallback,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val cacheReachable = p1 as Boolean
        if (cacheReachable) {
            val centerName = CenterNames.resolveCenterName(target, cached.localCenter)
            self.cachedParams = Pair(centerName, cached.localCenter.nodeId)
            self.cachedParamsOwner = cached.creds
            self.cachedAt = System.currentTimeMillis()
            timber.log.Timber.i("resolveTarget: cache hit, skip cloud resolve (LAN alive) %s", cached.localUrl)
            onResolved.invoke(ResolvedSwitchTarget(cached.localCenter, cached.localUrl, cached.usn, true))
        } else {
            timber.log.Timber.i("resolveTarget: cached LAN unreachable -> full cloud resolve")
            self.detectLocalCenter(
                target.houseIdCloud,
                false,
                onBackendFailed,
                LocalCenterFoundCallback(target, self, onResolved)
            )
        }
        return Unit
    }
}
