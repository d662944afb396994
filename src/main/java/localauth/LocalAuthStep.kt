/*
 * The local-centre resolver step that follows a cloud lookup (mode 3 of the merged
 * app.ui.stage.MultiStepAction, which CallbackLambda chained after the local platform parameters
 * request): it records the centre's credentials on the detector, persists the resolved entry for
 * the house and returns the resolved target.
 */
package localauth

import api.connection.LocalCenterInfo
import api.connection.LocalPlatformCreds
import api.connection.ResolvedSwitchTarget
import api.connection.SwitchTarget
import app.auth2.LanDetector
import app.targetcache.ResolvedEntry
import app.targetcache.TargetMapStore
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.LocalPlatformParameters

class LocalAuthStep(
    private val owner: LanDetector,
    private val cloudUsn: String,
    private val cloudDevice: Device,
    private val target: SwitchTarget,
    private val center: LocalCenterInfo,
) : (LocalPlatformParameters) -> ResolvedSwitchTarget {

    override fun invoke(params: LocalPlatformParameters): ResolvedSwitchTarget {
        // Credentials are cached on the detector before the persistent store is touched.
        val creds = LocalPlatformCreds(params.username, params.password, params.usn)
        owner.cachedParams = Pair(cloudUsn, cloudDevice.nodeId)
        owner.cachedParamsOwner = creds
        owner.cachedAt = System.currentTimeMillis()

        // An empty usn or local URL becomes null, while a null value in the parameters throws here.
        val usn = params.usn!!.takeIf { it.isNotEmpty() }
        val localUrl = params.localUrl!!.takeIf { it.isNotEmpty() }
        val store = owner.lazyCache.value as TargetMapStore
        val entry = ResolvedEntry(center, localUrl, usn, creds, System.currentTimeMillis())
        // Locking the store keeps the in-memory map and its saved copy in step when two
        // resolutions finish together; a later entry for the same house replaces the earlier one.
        synchronized(store) {
            @Suppress("UNCHECKED_CAST")
            val entries = store.cache as HashMap<String, ResolvedEntry>
            entries[target.houseIdCloud] = entry
            store.backend.putEntries(entries)
        }

        // Unlike the cache hit path, the LAN flag here is computed from the local URL, which may
        // be null.
        val isLan = owner.isLan(localUrl)
        return ResolvedSwitchTarget(center, localUrl, usn, isLan)
    }
}
