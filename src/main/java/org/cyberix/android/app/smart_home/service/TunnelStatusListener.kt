/*
 * The tunnel-status callback of SmartService's local-centre check (HomeViewModel.getLocalCenterByHouseId):
 * an online tunnel switches the API to the remote gateway, unless the session is local and the
 * centre answers on the LAN. Any other status only logs. The LAN answer is the house switch's last
 * LAN probe of the selected house (LanDetector.cachedResult): the callback runs on the main thread,
 * so it sends no request. After the switch the API clients are dropped, as the start screen's
 * context-switch listeners do, so the next request goes to the remote gateway. This version's
 * service has no handler of its own for a sleeping tunnel (its tunnel-down messages reach
 * onLocalPlatformTunnelStatus), so SLEEP only logs.
 */
package org.cyberix.android.app.smart_home.service

import api.connection.NetworkState
import api.connection.SessionStateParser
import app.home2.DeviceChangeCallback
import app.home2.HomeViewModel
import app.network2.SslSocketFactoryProvider
import app.session.ComposeRootProvider
import java.net.MalformedURLException
import org.cyberix.android.iotapi.entity.device.Device
import timber.log.Timber

class TunnelStatusListener(private val service: SmartService) : DeviceChangeCallback {

    override fun onDeviceChanged(device: Device) {
        Timber.e("deviceSL title <%s>, tunnel status <%s>", device.title, device.getOvpnState())
        val tunStatus = SessionStateParser.parse(device.getOvpnState())

        if (tunStatus == NetworkState.ONLINE) {
            val settings = SslSocketFactoryProvider.deviceSettings
            val isRemote = settings.getRemoteAccess()
            // LAN wins: when the session is local and the LAN probe succeeded, an online tunnel
            // only logs. If the session is already remote, the remote path runs even when the LAN
            // is reachable.
            if (!isRemote && lanReachable()) {
                Timber.i("checkTunnelStatus: ЛЦ достижим по LAN, tunnel online НЕ переключает на remote")
            } else {
                // A MalformedURLException from any of these steps skips the remaining ones and is
                // only logged.
                try {
                    settings.setRemoteServerUrl(device.getRemoteUrl())
                    settings.setRemoteAccess(true)
                    Timber.i("applyApiContext, EAPIStatus %s", SslSocketFactoryProvider.getConnectionMode())
                    val viewModel = HomeViewModel.getInstance()
                    viewModel.invalidateClients()
                    viewModel.apiClient = null
                } catch (exception: MalformedURLException) {
                    Timber.e(exception)
                }
            }
        }
    }

    private fun lanReachable(): Boolean {
        val houseIdCloud = HomeViewModel.getInstance().getSelectedHouseInfo().getHouseIdCloud()
        val last = ComposeRootProvider.getRoot().cloudClient.cachedResult ?: return false
        return last.first == houseIdCloud && last.second == true
    }

    override fun onFailure(e: RuntimeException) {
        // no action required
    }
}
