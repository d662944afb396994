/*
 * Device callback of a house load that goes on to the house's local center: when the center's
 * device arrives, the context switches to that house (recovery through the tunnel), and the
 * switch's outcome, or a failure of the load itself, goes to the given listener.
 */
package app.dashboard

import api.connection.ConnectListener
import api.connection.ConnectTrigger
import api.connection.SwitchTarget
import app.home2.DeviceChangeCallback
import app.session.ComposeRootProvider
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.HouseInfo
import timber.log.Timber

class LocalCenterDeviceCallback(
    private val house: HouseInfo,
    private val listener: ConnectListener,
) : DeviceChangeCallback {

    override fun onDeviceChanged(device: Device) {
        Timber.i("deviceLocalCenter ${device.title} ${device.id}")
        ComposeRootProvider.getRoot().switchTo(
            ConnectTrigger.RECOVERY_TUNNEL,
            SwitchTarget(house.houseIdCloud, house.mqttCloudController?.id.orEmpty()),
            listener,
        )
    }

    override fun onFailure(runtimeException: RuntimeException) {
        listener.onFailed(runtimeException)
    }
}
