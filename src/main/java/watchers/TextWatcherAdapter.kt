/*
 * Text listener of an input field; kind picks the screen it reports to. Kind 11 is the email
 * addition screen: its continue button is enabled only while the typed text is a valid email.
 */
package watchers

import app.email.EmailUtils
import app.ui.widgets.TextInputListener
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailAdditionFragment

class TextWatcherAdapter(val kind: Int, val target: Any) : TextInputListener {

    override fun onTextChanged(kommon: String) {
        when (kind) {
            11 -> {
                val fragment = target as EmailAdditionFragment
                fragment.binding?.continueButton?.isEnabled =
                    EmailUtils.validator.matches(EmailUtils.normalize(kommon))
            }
        }
    }

    override fun onLimitReached() {
    }
}
