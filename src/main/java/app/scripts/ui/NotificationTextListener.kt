/*
 * Listener of the notification step's message field: each edit re-checks whether the step can be
 * saved. The over-limit error is shown by the field itself.
 */
package app.scripts.ui

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.NotificationStepFragment
import widgets.Logger2

class NotificationTextListener(private val fragment: NotificationStepFragment) : Logger2 {
    override fun info(error: String) {
    }

    override fun onTextChanged(value: String) {
        fragment.updateSaveButton()
    }
}
