/*
 * State option row: a tap on a row other than the selected one hands its StateOptionItem to the
 * OnResultListener, when there is one. The role that app.camera.settings.ScriptOptionClickListener
 * held as kind 1; the caller passes the same position, selection, listener and item.
 */
package sections

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.scripts.OnResultListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.StateOptionItem

class StateOptionClickListener(
    @JvmField val oldValue: Int,
    @JvmField val newValue: Int,
    @JvmField val onResultListener: OnResultListener?,
    @JvmField val stateOptionItem: StateOptionItem
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Example: position 2 with selection 2 does nothing; with selection 3 the item is passed on.
        if (oldValue != newValue && onResultListener != null) {
            onResultListener.onResult(stateOptionItem)
        }
    }
}
