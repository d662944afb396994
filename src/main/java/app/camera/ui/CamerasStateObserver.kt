/*
 * Cameras list: each emission of the host's state LiveData refills the grid with the cameras of
 * this list's room and toggles the empty view.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package app.camera.ui

import android.view.View
import androidx.lifecycle.Observer
import app.camera.model.CameraRoom
import app.camera.model.CameraSummary
import app.camera.util2.toCameraModel
import app.targetcache.AppHelpers
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.house.Room

class CamerasStateObserver(@JvmField val target: CamerasListFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The host keeps cameras and rooms in one list; cameras become grid cells and rooms
        // label them.
        val items = value as? List<*> ?: emptyList<Any?>()
        val rooms = ArrayList<CameraRoom>(items.filterIsInstance<CameraRoom>())
        rooms.addAll(AppHelpers.toRoomEntries(items.filterIsInstance<Room>()))
        var cameras = items.mapNotNull {
            when (it) {
                is CameraSummary -> it
                is CameraCommon -> it.toCameraModel()
                else -> null
            }
        }
        // A list opened for one room shows only that room's cameras; an empty id shows all.
        val roomId = target.originGroupId
        if (!roomId.isNullOrEmpty()) {
            cameras = cameras.filter { it.roomId == roomId }
        }
        target.cameras = cameras
        target.camerasAdapter?.updateCameras(cameras, rooms)
        target.emptyRoomView?.visibility = if (cameras.isEmpty()) View.VISIBLE else View.GONE
    }
}
