/*
 * Pull-to-refresh of the storage-drive screen: reloads the drive list from the local center. The
 * caller passes action 13, the storage-list reload.
 */
package refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import presentation.IrSetCommand2Binding

class StorageRefreshListener(val action: Int, val screen: IrSetCommand2Binding) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        screen.activity.loadStorageDevices()
    }
}
