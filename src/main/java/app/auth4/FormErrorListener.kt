/*
 * Clears field errors on the local server form while the user types. Action 0 clears the login
 * error, and any other action clears both the password error and the host error.
 */
package app.auth4

import app.ui.widgets.TextInputListener
import org.cyberix.android.feature.auth.ui.localcenter.LocalServerAuthFragment

class FormErrorListener(
    private val fragment: LocalServerAuthFragment,
    private val action: Int,
) : TextInputListener {

    override fun onLimitReached() {
        // no-op for both actions
    }

    override fun onTextChanged(text: String) {
        when (action) {
            0 -> fragment.viewBinding.loginEdit.setError(null as String?)
            else -> {
                fragment.viewBinding.firstPasswordEdit.setError(null as String?)
                fragment.viewBinding.secondPasswordEdit.setError(null as String?)
            }
        }
    }

    private fun clearErrorsPrimary() {

    }

    private fun clearErrorsSecondary() {

    }
}
