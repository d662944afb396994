/*
 * Routes reminder form events to ReminderFormFragment: text, title and error updates go to the
 * reminderText error, and date or text changes refresh the save button.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import java.time.LocalDate
import app.ui.MessageView
import widgets.CyberixEditTextListener
import app.ui.widgets.TimeListener

class ReminderInputCallbacks(
    val fragment: ReminderFormFragment,
) : CyberixEditTextListener,
    TimeListener,
    MessageView {
    /**
     * The error string is ignored, and the call only re-evaluates the save button.
     */
    override fun info(error: String) {
        fragment.updateSaveButton()
    }

    override fun getView(): View = fragment.binding!!.reminderText

    override fun setTitle(title: String) {
        fragment.binding!!.reminderText.setError(title)
    }

    override fun showMessage(message: String) {
        fragment.binding!!.reminderText.setError(message)
    }

    override fun hide() {
        fragment.binding!!.reminderText.setError(null)
    }

    /**
     * For example, a time of 172800000 gives day 2, which is 1970-01-03. Integer division drops
     * the partial day.
     */
    override fun onTimeChanged(time: Long) {
        // Миллисекунды переводятся в номер дня от эпохи.
        fragment.selectedDate = LocalDate.ofEpochDay(time / 86400000L)
        fragment.binding!!.date.hint = formatAlertDate(fragment, fragment.selectedDate)
        fragment.updateSaveButton()
    }

    /** Clears the text's error, as each new keystroke does. */
    fun reset() = hide()

    override fun onTextChanged(value: String) {
        // The fragment's text watcher is reset before the save button state is recomputed.
        fragment.textWatcher.reset()
        fragment.updateSaveButton()
    }
}
