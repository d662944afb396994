/*
 * Follows the house load of the controller details screen (the fragment passes kind 12, its only
 * use): an error shows the error state; a loaded house shows the rows of the controller with the
 * given id, when the house still has it.
 */
package callbacks

import app.resource.Resource
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerDetailsFragment
import org.cyberix.android.iotapi.entity.house.House

class HouseChangeCallback(
    val fragment: ControllerDetailsFragment,
    val kind: Int,
    val controllerId: String
) : (Resource<*>?) -> Unit {

    override fun invoke(resource: Resource<*>?) {
        if (resource == null || resource.isLoading()) return
        val screen = fragment.screen
        if (resource.isError()) {
            screen.showError()
            return
        }
        val house = resource.data as? House
        house?.controllers?.firstOrNull { it.id == controllerId }?.let { controller ->
            fragment.controller = controller
            screen.details = with(ControllerDetailsFragment) { controller.toDetailsState() }
        }
        screen.showContent()
    }
}
