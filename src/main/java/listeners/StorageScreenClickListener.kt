/*
 * Top-bar clicks of the storage-drive screen (StorageDevicesActivity): action 0 is the back icon and
 * closes the screen, action 1 is "complete" and saves the chosen drive.
 */
package listeners

import android.view.View
import presentation.IrSetCommand2Binding

class StorageScreenClickListener(val screen: IrSetCommand2Binding, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> screen.activity.finish()
            else -> screen.saveSelected()
        }
    }
}
