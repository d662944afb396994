/*
 * Watches the support chat's text field: the send button shows only while the typed text is not
 * blank, as the screen sets it when a ticket's status opens the input.
 */
package app.chat

import android.text.Editable
import android.text.TextWatcher

class ChatTextWatcher(private val renderer: ChatButtonController) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        renderer.setChatButtonVisible(!s.isNullOrBlank())
    }
}
