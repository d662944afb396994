/*
 * Fills the guard settings screen after the suitable-devices request: the house's devices under
 * their rooms' headers (each row's switch is the device's guardInclude), the speakers and the
 * always-on switch. It was type 4 of the merged app.account.callbacks.ResponseCallback (left out),
 * whose branches it keeps; the settings screen's rooms load starts it.
 */
package org.cyberix.android.app.smart_home.ui.activity.guard

import android.view.View
import app.camera.util2.CameraHelpers
import app.guard.DeviceListItem
import io.reactivex.observers.DisposableObserver
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.GuardSuitableResponse
import org.cyberix.android.iotapi.entity.house.Room
import sections.RoomHeaderRow
import timber.log.Timber

class GuardSettingsDevicesObserver(
    val activity: GuardSettingsActivity,
) : DisposableObserver<GuardSuitableResponse>() {

    override fun onNext(response: GuardSuitableResponse) {
        val devices = response.devices
        // No device list skips the rows: the content shows as it is and Apply sends the switches.
        if (devices == null) {
            activity.showContent()
            activity.hasPendingChanges = true
        } else {
            // The house's rooms in their order, with the ungrouped room (empty id) appended when
            // missing; a device shows under each room of its location, rooms without devices go.
            val rooms = activity.houseViewModel.getRooms().orEmpty().toMutableList()
            if (rooms.none { it.id.isEmpty() }) {
                rooms.add(Room(activity.houseViewModel.currentHouseId, activity.getString(R.string.without_group)))
            }
            val sections = rooms.distinct()
                .map { room -> room to devices.filter { room.id in it.deviceLocation } }
                .filter { it.second.isNotEmpty() }
                .map { (room, roomDevices) -> RoomHeaderRow(room.id, room.title.orEmpty()) to roomDevices.map { DeviceListItem(it) } }
            activity.devicesAdapter.setItems(sections)
            if (devices.isEmpty()) {
                activity.loadProgressBar.visibility = View.GONE
                activity.guardConfigLayout.visibility = View.GONE
                activity.applyButton.visibility = View.GONE
                activity.devicesErrorView.visibility = View.VISIBLE
                activity.errorState.visibility = View.GONE
                activity.isContentShown = true
            } else {
                activity.showContent()
            }
        }
        // The speakers and the always-on switch follow the same response either way.
        val speakers = response.nonNullSpeakers
        activity.speakersRecycler.visibility = if (speakers.isNotEmpty()) View.VISIBLE else View.GONE
        activity.speakerNotificationsAdapter.speakers = speakers
        val selector = activity.speakerNotificationsAdapter.selector
        selector.selected = speakers.toSet()
        for (speaker in speakers) {
            selector.notifyStates[speaker.smartSpeakerId] = speaker.isNotify
        }
        activity.speakerNotificationsAdapter.refresh()
        CameraHelpers.updateSwitchChecked(activity.guardForceCheckbox, response.isAlwaysOn)
    }

    override fun onError(e: Throwable) {
        Timber.e("getSuitableDevices onError %s", e.message)
        // A failed reload keeps a list that is already shown.
        if (!activity.isContentShown) {
            activity.showError()
        }
    }

    override fun onComplete() {
    }
}
