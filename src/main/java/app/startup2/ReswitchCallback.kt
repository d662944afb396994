/*
 * Handles the outcome of a background reconnection started by StartupBootstrap.reswitchToLocal.
 * Success switches the app to the local backend and rebuilds session state before sending the
 * token. Failure either relaunches the legacy splash or asks resolveLocalHouse for another
 * candidate and reswitches to it.
 */
package app.startup2

import api.connection.ConnectListener
import api.connection.ErrorClassifier
import api.connection.StringSetRegistry
import android.content.Context
import app.home2.DashboardViewModel
import app.home2.HomeViewModel
import app.smarthome.data.BusEvent
import app.network2.SslSocketFactoryProvider
import lazyutil.LazyUtils
import org.greenrobot.eventbus.EventBus
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.iotapi.entity.house.HouseInfo
import timber.log.Timber

private const val TAG = "StartupBootstrap"

class ReswitchCallback(
    val session: HomeViewModel,
    val context: Context,
    val houseInfo: HouseInfo,
) : ConnectListener {

    override fun onConnected() {
        // Records the house in the registry whose snapshot resolveLocalHouse passes to
        // selectHouseForConnection, so it bears on the next pick after a failure.
        StringSetRegistry.add(houseInfo.houseIdCloud)
        Timber.tag(TAG)
        Timber.i("reswitch started")
    }

    override fun onStatus(newServerUrl: String) {
        Timber.tag(TAG)
        Timber.i("reswitched to %s", newServerUrl)
        SslSocketFactoryProvider.deviceSettings.setActiveBackend(true)
        // Cached devices, dashboard and session clients are dropped, and the local discovery state reset, before
        // the user info reload and token send at the end of this method.
        HomeDevicesViewModel.getInstance().clear()
        DashboardViewModel.getInstance().disposeSubscriptions()
        session.resetHouseState()
        session.invalidateClients()
        session.apiClient = null
        StartupBootstrap.running.set(false)
        StringSetRegistry.clear()
        LazyUtils.discovery().reset()
        session.loadUserInfoStartApp(false)
        EventBus.getDefault().post(BusEvent(2))
        StartupBootstrap.sendToken(context)
    }

    override fun onFailed(t: RuntimeException) {
        Timber.tag(TAG)
        Timber.e(t, "reswitch failed: %s", houseInfo.houseIdCloud)
        val call = context
        when {
            ErrorClassifier.hasAuthFailureCause(t) -> {
                StartupBootstrap.running.set(false)
                StartupBootstrap.relaunchLegacy(call)
            }
            ErrorClassifier.isAuthorizationError(t) -> {
                StartupBootstrap.running.set(false)
                StartupBootstrap.relaunchLegacy(call)
            }
            // A non-null result means resolveLocalHouse already set the next local house as
            // selected, and reswitchToLocal reads it from the session; null means the legacy
            // splash is already launching.
            StartupBootstrap.resolveLocalHouse(call, session) == null -> StartupBootstrap.running.set(false)
            else -> StartupBootstrap.reswitchToLocal(call, session)
        }
    }

    override fun onCancelled() {}
}
