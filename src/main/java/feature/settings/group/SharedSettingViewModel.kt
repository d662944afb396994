/*
 * State that the room settings screens of one activity share. isMoveDevicesState is true while
 * the device chooser is open over a room summary: its checkbox toggles are then staged, and the
 * chooser's confirm or close commits or reverts them (RoomSummaryFragment.restoreSelection).
 */
package feature.settings.group

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SharedSettingViewModel : ViewModel() {
    val isMoveDevicesState = MutableLiveData(false)
}
