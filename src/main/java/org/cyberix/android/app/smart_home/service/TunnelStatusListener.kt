/*
 * The tunnel-status callback of SmartService's local-centre check (HomeViewModel.getLocalCenterByHouseId):
 * a sleeping tunnel notifies the service; an online one switches the API to the remote gateway,
 * unless the session is local and the centre answers on the LAN. Any other status only logs.
 */
package org.cyberix.android.app.smart_home.service

import api.connection.NetworkState
import api.connection.SessionStateParser
import app.home2.DeviceCallback2
import app.network2.SslSocketFactoryProvider
import java.net.MalformedURLException
import network.LanProbe
import org.cyberix.android.iotapi.entity.device.Device
import session.ClientRegistry
import timber.log.Timber

class TunnelStatusListener(private val service: SmartService) : DeviceCallback2 {

    override fun onDeviceChanged(device: Device) {
        Timber.e("deviceSL title <%s>, tunnel status <%s>", device.title, device.getOvpnState())
        val tunStatus = SessionStateParser.parse(device.getOvpnState())

        if (tunStatus == NetworkState.SLEEP) {
            SmartService.onTunnelSleep()
        }

        if (tunStatus == NetworkState.ONLINE) {
            val settings = SslSocketFactoryProvider.deviceSettings
            val isRemote = settings.getRemoteAccess()
            // LAN wins: when the session is local and the LAN probe succeeds, an online tunnel
            // only logs. If the session is already remote, the remote path runs even when the LAN
            // is reachable.
            if (!isRemote && LanProbe.isReachable()) {
                Timber.i("checkTunnelStatus: ЛЦ достижим по LAN, tunnel online НЕ переключает на remote")
            } else {
                // A MalformedURLException from any of these steps skips the remaining ones and is
                // only logged.
                try {
                    settings.setRemoteServerUrl(device.getRemoteUrl())
                    settings.setRemoteAccess(true)
                    Timber.i("applyApiContext, EAPIStatus %s", SslSocketFactoryProvider.getConnectionMode())
                    ClientRegistry.getInstance().reset()
                    service.tunnelMonitor?.check()
                } catch (exception: MalformedURLException) {
                    Timber.e(exception)
                }
            }
        }
    }

    override fun onFailure(e: RuntimeException) {
        // no action required
    }
}
