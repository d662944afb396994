/*
 * Serves as a filter for houses and controllers. Kind 0 tests a HouseInfo and any other kind tests
 * a ControllerModel. When inverse is true, every test returns false.
 */
package app.home2

import housestate.HouseStates
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.ControllerModel
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

/**
 * Implementing Function1 lets it be passed as an (Any?) -> Boolean filter. The argument's type
 * must match kind, or the cast throws.
 */
class SwitchPredicate(val kind: Int, val inverse: Boolean) : kotlin.jvm.functions.Function1<Any?, Boolean> {

    override fun invoke(p1: Any?): Boolean {
        var result = false
        when (kind) {
            0 -> {
                val houseInfo = p1 as HouseInfo
                // A house passes when the state derived from it is enabled.
                val res = if (HouseStates.toState(houseInfo).enabled && !inverse) true else false
                val res2 = if (res) true else false
                result = res2
            }
            else -> {
                val controllerModel = p1 as ControllerModel
                // A connected controller passes unless its first device is an IRC_HUB. With no
                // devices or a null first device, it passes unless its type equals VIRTUAL
                // ignoring case, and a null type passes. Disconnected controllers always fail.
                if (controllerModel.isConnected() && !inverse) {
                    val list = controllerModel.getDevices()
                    result = if (list.isNotEmpty() && list[0] != null) {
                        val isIrcHub = (list[0] as Device).isClassType(EDeviceClassType.IRC_HUB)
                        !isIrcHub
                    } else {
                        val type = controllerModel.getTypeController()
                        val res = type?.equals("VIRTUAL", ignoreCase = true) ?: false
                        !res
                    }
                } else {
                    result = false
                }
            }
        }
        return result
    }
}
