/*
 * House card controller row: the tapped controller goes to the controller selection listener.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; the caller
 * passes the same owner, payload and extra it passed there.
 */
package app.home2

import android.view.View
import app.controllers.ControllerSelectionListener
import org.cyberix.android.iotapi.entity.house.ControllerModel

class ControllerRowClickListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        // A null listener makes the click a no-op.
        val listener = owner as ControllerSelectionListener?
        val model = extra as ControllerModel?
        val id = payload as String?
        listener?.onControllerSelected(model, id)
    }
}
