/*
 * Clears the captcha field's error on every edit unless the fragment asked to keep it (the captcha
 * role of the merged text watcher RemoteControlAdapter, kind 16): the CyberixEditTextInput twin of
 * InputTextWatcher's default kind, which drops a plain field's activated look.
 */
package app.ui.flow

import app.ui.widgets.TextInputListener
import org.cyberix.android.designapi.CyberixEditTextInput

class CaptchaInputWatcher(
    private val fragment: CaptchaFragment,
    private val input: CyberixEditTextInput,
) : TextInputListener {

    override fun onTextChanged(kommon: String) {
        if (!fragment.keepInputActivated) input.setError(null)
    }

    override fun onLimitReached() {}
}
