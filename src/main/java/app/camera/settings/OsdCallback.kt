/*
 * Serves as both save callbacks of the OSD screen: type 0 ends loading and exits through
 * exitAfterSave, any other type ends loading and shows the connection error.
 */
package app.camera.settings

import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.camera.ui.settings.OSDFragment

class OsdCallback(private val fragment: OSDFragment, private val type: Int) : Function0<Unit> {

    override fun invoke() {
        // Does nothing once the fragment's view is gone.
        if (fragment.view == null) return
        (fragment.binding.complete as CyberixButton).hideLoading()
        if (type == 0) {
            fragment.exitAfterSave()
        } else {
            fragment.showConnectionError()
        }
    }
}
