/*
 * Runs once the cloud names the local center of the house being switched to: it wakes the
 * center's remote tunnel when the center is online, then asks the center for local auth on the
 * base URL that the switch target and the center info give, and hands the result, or the failure,
 * to the switch's result callback on the main thread.
 */
package app.auth2

import api.connection.LocalCenterInfo
import api.connection.NetworkState
import api.connection.SwitchTarget
import app.eventutil.DeviceEventHelper
import app.session2.SessionCallbacks
import errors.ErrorForwarder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import localauth.LocalAuthStep
import okhttp3.OkHttpClient
import okhttp3.Request
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.LocalApiClient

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
        // The base URL comes from the switch target and the center info whether or not the
        // wake-up request was started.
        val baseUrl = DeviceEventHelper.resolveBaseUrl(switchTarget, localCenterInfo)
        val authStep = LocalAuthStep(detector, baseUrl, device, switchTarget, localCenterInfo)
        val errorForwarder = ErrorForwarder(onResult, 18, localCenterInfo)
        // The auth request runs on the IO scheduler; results and failures reach the same callback
        // on the main thread, failures with the center info.
        LocalApiClient(1).requestLocalAuth(baseUrl, device.nodeId)
            .subscribeOn(Schedulers.io())
            .map(authStep)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(it) }, { errorForwarder(it) })
    }
}
