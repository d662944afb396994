/*
 * A one-line hint under an input that shows a validation message: an error in the critical colour,
 * a warning in the warning colour. It is hidden while there is nothing to say. As a MessageView,
 * showMessage shows an error and setTitle a warning (an empty text hides it).
 */
package org.cyberix.android.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.ui.MessageView
import org.cyberix.android.app.smart_home_services.R

class ValidationMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), MessageView {

    init {
        visibility = View.GONE
    }

    fun showError(text: String?) = show(text, R.color.text_critical)

    fun showWarning(text: String?) = show(text, R.color.text_warning)

    fun hideMessage() {
        text = null
        visibility = View.GONE
    }

    override fun getView(): View = this

    override fun hide() = hideMessage()

    override fun setTitle(text: String?) = showWarning(text)

    override fun showMessage(text: String?) = showError(text)

    private fun show(message: String?, colorRes: Int) {
        if (message.isNullOrEmpty()) {
            hideMessage()
            return
        }
        setTextColor(context.getColor(colorRes))
        text = message
        visibility = View.VISIBLE
    }
}
