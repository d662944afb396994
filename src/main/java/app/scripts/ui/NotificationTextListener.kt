/*
 * Listener of the notification step's message field: each edit re-checks whether the step can be
 * saved. The over-limit error is shown by the field itself.
 */
package app.scripts.ui

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.NotificationStepFragment
import widgets.CyberixEditTextListener

class NotificationTextListener(private val fragment: NotificationStepFragment) : CyberixEditTextListener {
    override fun info(error: String) {
    }

    override fun onTextChanged(value: String) {
        fragment.updateSaveButton()
    }
}
