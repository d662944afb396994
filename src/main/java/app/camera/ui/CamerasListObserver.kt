/*
 * Cameras list: each cameras emission refills the grouped list, resets the selection and toggles the empty view.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package app.camera.ui

import androidx.lifecycle.Observer
import android.view.View
import app.camera.model.BackendKind
import app.camera.model.CameraSummary
import app.common.SelectionState
import app.camera3.ActionDispatcher
import app.util3.AppUtils

class CamerasListObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer refills the cameras list. It stores the location, optionally filters by
        // room, submits the grouped rows, resets the selection state and toggles the empty
        // view.
        val target = this.target as CamerasListFragment
        val camerasList = value as CamerasList
        target.locationId = camerasList.locationId
        var list: List<*> = camerasList.cameras
        val filter = target.roomId
        // An empty roomId means no filtering. Otherwise only cameras whose roomId equals
        // it exactly, with case taken into account, are kept.
        if (filter.length != 0) {
            list = list.filter { (it as CameraSummary).roomId.equals(filter, false) }
        }
        // The adapter receives the cameras grouped by AppUtils.groupCameras using the
        // location and the current user id, and the location is passed along again as
        // well.
        target.adapter.submit(
            AppUtils.groupCameras(list, target.locationId, target.session().userId()),
            target.locationId
        )

        // The selection block runs only when a selection exists. It asks kindProvider for
        // the current backend kind and resets the tracker only when that kind differs by
        // identity from the stored one. The selected ids are cleared on every emission,
        // whether or not the kind changed.
        target.selection?.apply {
            // The adapter items are copied into a new ArrayList, so the selection keeps a
            // snapshot that later submissions to the adapter do not change.
            val items = ArrayList(target.adapter.items)
            val kind = (kindProvider as ActionDispatcher).invoke() as BackendKind
            val log = kind !== this.kind
            if (log) {
                (tracker as SelectionState).reset()
            }
            this.kind = kind
            this.items = items
            (selectedIds as LinkedHashSet<*>).clear()
        }
        // The empty view depends on the filtered camera list, not on the grouped adapter
        // rows. For example, if a room filter removes every camera, the empty view shows.
        target.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
