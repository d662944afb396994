/*
 * Text watcher of the login and password fields of LocalServerAuthFragment2: typing clears the
 * field's error and refreshes the next button. One of the roles that the merged
 * RemoteControlAdapter held under kind 1.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs

import org.cyberix.android.designapi.CyberixEditTextInput

class LocalServerAuthTextWatcher(
    val fragment: LocalServerAuthFragment2,
    val input: CyberixEditTextInput,
) : (String) -> Unit {
    override fun invoke(text: String) {
        input.setError(null as String?)
        fragment.updateNextButton()
    }
}
