/*
 * Routes the script name input's callbacks back to ScriptNameFragment, choosing the behavior by
 * type. Both branches dereference binding with !!, so they must only fire while the fragment's
 * view exists.
 */
package app.scripts.ui

import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton

/**
 * Callback of the script name input: type 0 handles text changes, any other type handles errors
 */
class NameInputCallback(private val fragment: ScriptNameFragment, private val type: Int) : Function1<Boolean, Unit> {
    override fun invoke(isValidationSuccess: Boolean) {
        when (type) {
            // The save button follows the flag, so it stays enabled only while the text validates.
            0 -> {
                (fragment.binding!!.state as CyberixButton).isEnabled = isValidationSuccess
                (fragment.binding!!.presenter as CyberixTextInputWithChipsLayout).getVoiceHint().hide()
            }
            else -> {
                // Only a true flag shows a message on the voice hint; a false one leaves it
                // unchanged.
                if (isValidationSuccess) {
                    (fragment.binding!!.presenter as CyberixTextInputWithChipsLayout).getVoiceHint().showMessage("")
                }
            }
        }
    }
}
