/*
 * Watches the report screen's title (kind 0) and summary (kind 1): sending is possible only while
 * both hold text, as the send button's check requires.
 */
package listeners

import android.text.Editable
import android.text.TextWatcher
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditText
import org.cyberix.android.designapi.CyberixEditTextInput
import rendering.ReportIssueRenderer

class ReportTextWatcher(private val renderer: ReportIssueRenderer, val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val views = renderer.rootOrBinding as ReportIssueRenderer
        val title = (views.titleInputOrDeviceType as CyberixEditTextInput).text
        val summary = (views.summaryText as CyberixEditText).getText()
        (views.sendButtonOrDialog as CyberixButton).isEnabled = !title.isNullOrBlank() && summary.isNotBlank()
    }
}
