/*
 * Runs a deferred save and repeats the form check when invoked, so the decision uses the
 * fragment's state at click time. An unchanged form leads to saveWithRoom; otherwise the save button
 * is refreshed.
 */
package app.ui.stage

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.EndSetupFragment
import org.cyberix.android.iotapi.entity.house.House

class SaveIfUnchangedAction(
    private val owner: EndSetupFragment,
    private val device: House,
    private val selectedId: String,
    private val endpoint: String,
    private val target: String,
    // Every mode runs the same check.
    private val mode: Int
) : Function0<Unit> {

    override fun invoke() {
        if (owner.isSameInput(device, selectedId, endpoint, target))
            owner.saveWithRoom(device)
        else
            owner.updateCompleteButton()
    }
}
