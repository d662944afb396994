/*
 * The two buttons of the room-title warning dialog of AlarmSettingsFragment: id 0 ("save anyway")
 * saves the chosen room; id 1 ("change title") only closes the dialog, so another room can be
 * chosen.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

internal class RoomWarningDialogAction(
    private val fragment: AlarmSettingsFragment,
    private val id: Int,
) : () -> Unit {
    override fun invoke() {
        if (id == 0) {
            fragment.saveLocation()
        }
    }
}
