/*
 * The new-password screen's submit (the reset role of the merged app.dispatch3.ClickActionListener,
 * index 7). Both errors are cleared, then the checks run in order and stop at the first failure:
 * first field empty, second field empty, mismatch, length under 8, then the character patterns
 * (Latin letters and no Cyrillic ones). A password that passes them all is sent with the link's
 * token and user id through PropertyChangeCoroutine.changePassword, unless an update already runs.
 */
package org.cyberix.android.feature.auth.ui.captcha

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.viewModelScope
import app.auth4.TextPatterns
import app.continuation.PropertyChangeCoroutine
import app.ui.binding.ButtonInputsBinding
import app.ui.flow.LoadingState
import kotlinx.coroutines.launch
import org.cyberix.android.app.smart_home_services.R

class ResetPasswordSubmitListener(
    val fragment: ResetPasswordAuthFragment,
    val inputs: ButtonInputsBinding?,
    val token: String?,
    val userId: String?,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // If the fragment holds no binding, nothing is validated or sent.
        val binding = fragment.binding ?: return
        val first = binding.firstInput
        val second = binding.secondInput
        first.setError(null)
        second.setError(null)
        val password = first.getText()
        val repeated = second.getText()
        when {
            TextUtils.isEmpty(password) -> {
                first.setError(fragment.getString(R.string.fill_text_field))
                first.requestFocus()
            }
            TextUtils.isEmpty(repeated) -> {
                second.setError(fragment.getString(R.string.fill_text_field))
                second.requestFocus()
            }
            password != repeated -> {
                // An empty error marks the first field; the message shows under the second.
                first.setError("")
                second.setError(fragment.getString(R.string.passwords_mismatch))
                second.requestFocus()
            }
            password.length < 8 -> {
                first.setError("")
                second.setError(fragment.getString(R.string.error_invalid_password))
            }
            TextPatterns.latinPattern.matches(password) && !TextPatterns.cyrillicPattern.matches(password) -> {
                val model = fragment.passwordResetViewModel
                if (model.selection.value !is LoadingState) {
                    model.selection.value = LoadingState
                    val typed = inputs!!.firstInput.getText()
                    model.viewModelScope.launch {
                        PropertyChangeCoroutine().changePassword(model, typed, token ?: "", userId ?: "")
                    }
                }
            }
            else -> {
                first.setError("")
                second.setError(fragment.getString(R.string.error_invalid_password2))
            }
        }
    }
}
