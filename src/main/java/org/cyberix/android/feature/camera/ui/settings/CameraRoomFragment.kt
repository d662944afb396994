/*
 * Lets the user pick the camera's room from a list of radio items and save it. The current room
 * comes from applySettings. The list is rebuilt from the session's rooms on every resume and every
 * applySettings call. One extra item with an empty tag stands for "no room". Save sends the
 * selected tag through the host's back-press handler, then goes back.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.camera2.CameraSettings
import app.camera.settings.BaseCameraFragment
import app.camera3.CameraDetailsHost
import app.camera.model.CameraRoom
import app.helpers.AppHelper
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraRoomBinding

class CameraRoomFragment : BaseCameraFragment() {

    lateinit var vb: FeatureCameraRoomBinding

    private var roomItems: List<CyberixListItem> = emptyList()
    /**
     * An empty string means no room, which matches the tag of the "without group" item.
     */
    var selectedRoomTag: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        vb = FeatureCameraRoomBinding.inflate(inflater, container, false)
        return vb.root
    }

    override fun bindViews() {
        vb.customToolbar.title.setText(R.string.feature_camera_room)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vb.createRoomButton.setOnClickListener { openRoomCreation() }
        vb.saveButton.setOnClickListener { saveAndClose() }
    }

    override fun onResume() {
        super.onResume()
        refreshRooms()
    }

    override fun applySettings(settings: CameraSettings) {
        selectedRoomTag = settings.deviceLocation
        refreshRooms()
    }

    private fun refreshRooms() {
        // applySettings can arrive before onCreateView has created the binding, so it returns
        // early here. onResume builds the list later.
        if (!::vb.isInitialized) {
            return
        }
        val session = (requireActivity() as CameraDetailsHost).getCameraDetailsCameraSession()
        // Rooms with a blank id or title are left out.
        val rooms = session.getCameraRoomsIfPresent().filter {
            !it.id.isBlank() && !it.title.isBlank()
        }
        // A stored room that is no longer in the list falls back to no room. For example, a
        // location "r5" with only "r1" and "r2" present selects the empty-tag item.
        if (rooms.none { it.id == selectedRoomTag }) {
            selectedRoomTag = ""
        }

        // createRoomItem adds each item to the container, so the old items are removed before the
        // rebuild to avoid duplicates.
        vb.roomsContainer.removeAllViews()
        roomItems = buildList {
            add(createRoomItem(null))
            rooms.forEach { room -> add(createRoomItem(room)) }
        }
        updateSelection()
    }

    private fun createRoomItem(room: CameraRoom?): CyberixListItem {
        val item = LayoutInflater.from(requireContext()).inflate(
            R.layout.feature_camera_item_room,
            vb.roomsContainer,
            false,
        ) as CyberixListItem
        // updateSelection compares this tag with selectedRoomTag to decide which radio is checked.
        item.tag = room?.id ?: ""
        item.setItemBackgroundRes(R.drawable.feature_camera_bg_room_item)
        item.setHeader(ListItemHeader(room?.title ?: getString(R.string.feature_camera_without_group)))
        if (room == null) {
            item.setHint(getString(R.string.feature_camera_room_not_selected))
        }
        // The radio itself does not take clicks, so every selection goes through the item's click
        // listener.
        AppHelper.setLeadingRadioNotClickable(item)
        item.setOnClickListener {
            selectedRoomTag = room?.id ?: ""
            updateSelection()
        }
        vb.roomsContainer.addView(item)
        return item
    }

    private fun updateSelection() {
        roomItems.forEach { item ->
            AppHelper.setLeadingRadioChecked(item, item.tag == selectedRoomTag)
        }
    }

    private fun saveAndClose() {
        val backPressHandler = (requireActivity() as CameraDetailsHost).getBackPressHandler()
        // Navigation back happens right after this call, without waiting for onSuccess.
        backPressHandler.updateLocation(
            locationValue = selectedRoomTag,
            successMessage = getString(R.string.feature_camera_room_updated),
            onSuccess = {},
        )
        backPressHandler.navigateBack()
    }

    private fun openRoomCreation() {
        (requireActivity() as CameraDetailsHost).openRoomCreation()
    }
}
