/*
 * Receives the server's validation result for one phrase-activation condition of the saved script
 * (ScriptNameFragment resyncs each phrase through HomeViewModel.requestValidation): the warnings
 * are stored on that condition and the script is marked changed so the screens redraw it.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import app.form.state.ListsChangeListener
import org.cyberix.android.iotapi.entity.script.Condition

class ConditionValidationObserver(
    private val presenter: ScriptViewModel,
    private val condition: Condition,
) : ListsChangeListener {

    override fun onChanged(warnings: List<*>, errors: List<*>) {
        condition.setValidationWarnings(warnings)
        presenter.setScriptChanged(presenter.script)
    }
}
