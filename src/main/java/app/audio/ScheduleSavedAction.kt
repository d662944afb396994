/*
 * Runs once the camera has accepted a new recording schedule: the schedule is kept on the
 * schedule screen and the screen closes.
 */
package app.audio

import app.camera2.CameraSchedule
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.camera.ui.settings.CameraScheduleFragment

class ScheduleSavedAction(
    private val fragment: CameraScheduleFragment,
    private val sent: CameraSchedule
) : () -> Unit {

    override fun invoke() {
        var schedule = sent
        // A schedule with no days is kept as given. Otherwise its days are replaced by the
        // fragment's current selection, and from and to are kept. For example, a Monday
        // schedule with Monday and Friday selected is saved as Monday and Friday.
        if (schedule.days.isNotEmpty()) {
            val days = fragment.getSelectedDays().toSet()
            schedule = CameraSchedule(days, schedule.from, schedule.to)
        }
        // The schedule is stored before the confirm button's progress is hidden and the
        // screen closes.
        fragment.schedule = schedule
        val binding = fragment.binding
        if (binding != null) {
            (binding.confirmButton as CyberixButton).hideProgress()
        }
        fragment.close()
    }
}
