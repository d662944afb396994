/*
 * The time step's picker listener: only the time of day is kept, and the save button is
 * recomputed after every change.
 */
package app.gateway

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.TimeStepFragment
import java.time.LocalDateTime

class TimeChangeListener(private val fragment: TimeStepFragment) : (LocalDateTime) -> Unit {
    override fun invoke(value: LocalDateTime) {
        fragment.selectedTime = value.toLocalTime()
        fragment.updateSaveButton()
    }
}
