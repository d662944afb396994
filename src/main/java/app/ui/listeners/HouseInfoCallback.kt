/*
 * Receives a house resource and, when it loaded successfully for the house the activity is
 * showing, passes that house with its info to the activity's showHouseInfo. The mode value picks
 * where the info comes from: 0 searches the repository's access list, and any other value asks the
 * house view model. Both paths first forward the resource state to onResult, so the state is
 * reported even when nothing is shown.
 */
package app.ui.listeners

import app.dashboard.StateDataHandler
import app.ir.manual.UiCallback
import app.resource.Resource
import java.util.Collections
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.HouseInfo

class HouseInfoCallback(
    val onResult: UiCallback,
    val activity: HouseInfoActivity,
    val listener: StateDataHandler,
    val mode: Int
) : (Resource<*>) -> Unit {
    
    /**
     * Because the class is a (Resource) -> Unit, an instance can be passed wherever a plain
     * resource callback is expected.
     */
    override fun invoke(resource: Resource<*>) {
        when (mode) {
            0 -> {
                showWithHouseAccess(resource)
            }
            else -> {
                showWithHouseInfo(resource)
            }
        }
    }
    
    // Looks the house info up in the repository's access list, falling back to an empty one.
    private fun showWithHouseAccess(resource: Resource<*>) {
        onResult.invoke(resource.state())
        // The data is read as a nullable House, and takeIf returns early on failure or on a
        // different id, so a late result for another house is ignored.
        val house = resource.data as House?
        val house2 = house?.takeIf { loaded ->
            resource.isSuccess() && loaded.getId() == activity.getHouseId()
        } ?: return
        
        val viewModel = activity.getRepository()
        val houseId = house2.getId()
        // A null access list counts as empty, and the first entry whose house id equals the loaded
        // id is used.
        val houseInfo = (viewModel.houseAccesses ?: ArrayList()).firstOrNull { info ->
            info.getHouseId().equals(houseId)
        } ?: HouseInfo("", "", Collections.emptyList())
        
        activity.showHouseInfo(house2, houseInfo, listener)
    }
    
    private fun showWithHouseInfo(resource: Resource<*>) {
        onResult.invoke(resource.state())
        val house = resource.data as House?
        val house2 = house?.takeIf { loaded ->
            resource.isSuccess() && loaded.getId() == activity.getHouseId()
        } ?: return
        
        activity.showHouseInfo(house2, activity.getHouseViewModel().getHouseInfo(house2.getId()), listener)
    }
}
