/*
 * Layout listener of the support chat list: when the list's height changes (the keyboard opens or
 * closes) while the chat follows new messages, the adapter is asked to scroll back to the newest
 * message, which its pre-draw listener does before the next frame.
 */
package app.dispatch3

import android.view.View
import app.chat.ChatMessageAdapter

class LayoutChangeListener(val adapter: ChatMessageAdapter) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        if (bottom - top != oldBottom - oldTop && adapter.autoscroll) {
            adapter.isNeedScrollToBottomOnLayout = true
        }
    }
}
