/*
 * Runs once the cloud names the local center of the house being switched to: it wakes the
 * center's remote tunnel when the center is online, then asks the cloud for the center's local
 * platform parameters (under the controller id that the switch target and the center info give)
 * and hands the resolved target to the switch's result callback on the main thread; a failure
 * resolves the target without a LAN address, so the switch takes the tunnel.
 */
package app.auth2

import api.connection.LocalCenterInfo
import api.connection.NetworkState
import api.connection.SwitchTarget
import app.centers.CenterNames
import app.session2.SessionCallbacks
import api.connection.ResolvedSwitchTarget
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import localauth.LocalAuthStep
import okhttp3.OkHttpClient
import okhttp3.Request
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.LocalPlatformParameters
import org.cyberix.android.iotapi.net.ApiServiceClient

class LocalCenterFoundCallback(
    val switchTarget: SwitchTarget,
    val detector: LanDetector,
    val onResult: (Any?) -> Any?,
) : (Device) -> Unit {

    override fun invoke(device: Device) {
        val localCenterInfo: LocalCenterInfo = ContextSwitcher.localCenterOf(device)
        // Only an online center with a non-empty remote URL gets the tunnel wake-up request. Its
        // status code and failure are only logged and do not affect the auth below.
        if (localCenterInfo.snapshot == NetworkState.ONLINE) {
            val remoteUrl = localCenterInfo.remoteUrl
            if (remoteUrl.isNotEmpty()) {
                Observable.fromCallable {
                    OkHttpClient().newCall(Request.Builder().url(remoteUrl).build()).execute().use { it.code }
                }
                    .subscribeOn(Schedulers.io())
                    .subscribe({ SessionCallbacks(22).invoke(it) }, { SessionCallbacks(23).invoke(it) })
            }
        }
        // The controller id comes from the switch target and the center info whether or not the
        // wake-up request was started.
        val centerName = CenterNames.resolveCenterName(switchTarget, localCenterInfo)
        val authStep = LocalAuthStep(detector, centerName, device, switchTarget, localCenterInfo)
        // The request runs on the IO scheduler; results and failures reach the same callback on
        // the main thread, failures as the center without a LAN address.
        (ApiServiceClient(1).getLocalPlatformParameters2(centerName, device.nodeId) as Observable<*>)
            .subscribeOn(Schedulers.io())
            .map { authStep(it as LocalPlatformParameters) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(it) }, { onResult(ResolvedSwitchTarget(localCenterInfo, null, null, false)) })
    }
}
