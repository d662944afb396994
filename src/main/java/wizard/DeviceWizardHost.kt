/*
 * A screen that hosts the add-device flow and must drop the house it shows when that house is
 * removed (the bus delivers HouseRemoveMessage to it).
 */
package wizard

import org.cyberix.android.iotapi.net.messages.HouseRemoveMessage

interface DeviceWizardHost {
    fun onHouseRemove(event: HouseRemoveMessage)
}
