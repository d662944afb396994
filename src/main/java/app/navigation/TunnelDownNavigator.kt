/*
 * What SmartService does when the tunnel of the selected local-platform house goes down
 * (TunnelDownHandler's onTunnelDown): while the app reaches that house's local center remotely,
 * through the tunnel, it has lost its way to the house, so the house's context is resolved again
 * (SmartService.startSwitchingContextToLocalServer: the local center on the LAN, or the tunnel woken
 * again). On the LAN the tunnel is not in use and nothing changes.
 */
package app.navigation

import app.network2.SslSocketFactoryProvider
import java.util.function.Consumer
import org.cyberix.android.app.smart_home.service.SmartService
import org.cyberix.android.iotapi.entity.house.HouseInfo
import timber.log.Timber

class TunnelDownNavigator(val kind: Int) : Consumer<HouseInfo> {

    override fun accept(house: HouseInfo) {
        if (!SslSocketFactoryProvider.deviceSettings.getRemoteAccess()) return
        Timber.i("tunnel down for %s while remote: resolving the house's context again", house.getHouseIdCloud())
        SmartService.startSwitchingContextToLocalServer()
    }
}
