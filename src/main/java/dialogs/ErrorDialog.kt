/*
 * The error dialog of the auth screens: a title, the error text and a close button, plus a link
 * button when the text holds a link (showWithLink). chainBuilder runs after the close button;
 * linkButtonListener runs from the link button (it opens the link and then runs the chain itself).
 */
package dialogs

import android.content.Context
import app.ui.widgets.TwoButtonDialog

class ErrorDialog(
    context: Context,
    title: String,
    message: String,
    closeText: String,
    linkText: String?,
) {
    private val dialog = TwoButtonDialog(context, title, message, closeText, linkText)

    var chainBuilder: (() -> Unit)? = null
    var linkButtonListener: (() -> Unit)? = null

    val isVisible: Boolean get() = dialog.isShowing()

    fun dismiss() = dialog.dismiss()

    fun show() {
        dialog.setLeftClickListener { chainBuilder?.invoke() }
        dialog.showSingleButton()
    }

    fun showWithLink() {
        dialog.setLeftClickListener { chainBuilder?.invoke() }
        dialog.setRightClickListener { linkButtonListener?.invoke() }
        dialog.showDualButtons()
    }
}
