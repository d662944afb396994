/*
 * Names the controller through which a local center's platform parameters are asked for and
 * cached: the switch target's MQTT controller when it has one, else the center's own controller.
 */
package app.centers

import api.connection.LocalCenterInfo
import api.connection.SwitchTarget

object CenterNames {
    @JvmStatic
    fun resolveCenterName(target: SwitchTarget, localCenter: LocalCenterInfo): String =
        target.mqttControllerId.ifEmpty { localCenter.controllerId }
}
