/*
 * Toolbar back button of the local centers list (kind 16 of the click handler the shrinker merged):
 * leaves the list the way a back press does, through returnToDevices.
 */
package listeners

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCentersHolder

class ControllerAction(val kind: Int, val holder: LocalCentersHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.owner.returnToDevices()
    }
}
