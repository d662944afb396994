/*
 * Told which controller row of a house card was tapped: the controller and its house id.
 */
package app.controllers

import org.cyberix.android.iotapi.entity.house.ControllerModel

interface ControllerSelectionListener {
    fun onControllerSelected(model: ControllerModel?, houseId: String?)
}
