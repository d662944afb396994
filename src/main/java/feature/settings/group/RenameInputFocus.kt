/*
 * Moves focus into the controller name field once the input is laid out (the focus role of the
 * excluded merged app.dashboard.ActionRunnable, code 5). The binding is asserted non-null, so
 * running this after the fragment's view is gone throws NullPointerException.
 */
package feature.settings.group

import android.widget.EditText
import org.cyberix.android.app.smart_home_services.R

class RenameInputFocus(private val fragment: ControllerRenameFragment) : Runnable {

    override fun run() {
        val binding = fragment.binding!!
        binding.input.findViewById<EditText>(R.id.editTextArea)?.requestFocus()
    }
}
