/*
 * Chat message menu: the message text is copied to the clipboard and the menu closes.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; the caller
 * passes the same owner, payload and extra it passed there.
 */
package app.chat

import android.view.View
import android.content.ClipData
import android.content.ClipboardManager
import app.handler.adapter.DeviceSetupHelper

class MessageCopyListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val popup = owner as DeviceSetupHelper
        val holder = extra as MessageBubbleViewHolder
        val text = payload as String?
        popup.dismissPopup()
        // The popup is already dismissed here; the text, which may be null, is then placed on the
        // clipboard as plain text.
        val clipboard = holder.bubble.context.getSystemService("clipboard") as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text))
    }
}
