/*
 * The current house as the IR wizard sees it when it picks a controller to start with. Its IR hubs
 * are the MQTT controllers that carry IR over MQTT or are virtual MQTT controllers, the same hubs
 * the wizard's hub choice lists; the preferred ones are those of them that are connected, as the
 * hub choice also selects the first connected hub for the user. A missing house has no hubs.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo

import org.cyberix.android.iotapi.entity.house.Controller
import org.cyberix.android.iotapi.entity.house.House

class IrWizardHouse(val house: House?) {

    val controllers: IrHubs = IrHubs(
        (house?.getMqttControllers()?.filterIsInstance<Controller>() ?: emptyList()).filter {
            it.isIrcOverMqtt() || it.getTypeController().equals("VirtualMQTT", ignoreCase = true)
        },
    )

    /** The house's controller with this id, of any type, or null. */
    fun findController(id: String): Controller? = house?.getControllers()?.find { it.getId() == id }
}

/** The house's IR hubs ([all]) and the connected ones among them ([preferred]), in house order. */
class IrHubs(val all: List<Controller>) {
    val preferred: List<Controller> = all.filter { it.isConnected() }
}
