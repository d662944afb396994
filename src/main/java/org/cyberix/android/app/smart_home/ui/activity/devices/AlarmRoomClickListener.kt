/*
 * A room row of AlarmSettingsFragment: the tapped room (null for the "no room" row) becomes the
 * chosen location; its row is checked and its validation banner shown, as updateUi does for the
 * device's own room.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import org.cyberix.android.iotapi.entity.house.Room

class AlarmRoomClickListener(private val fragment: AlarmSettingsFragment, private val room: Room?) :
    View.OnClickListener {

    override fun onClick(view: View) {
        fragment.locationText = room?.id ?: ""
        fragment.selectedRoom = room
        fragment.updateRoomSelection()
        fragment.validateSelectedRoom()
    }
}
