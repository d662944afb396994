/*
 * Device group options: a tapped option is highlighted and its command is sent.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; the caller
 * passes the same owner, payload and extra it passed there.
 */
package app.dashboard

import android.view.View
import app.ui.options.OptionEntry
import app.ui.options.OptionItem
import app.ui.options.OptionsView

class OptionEntryClickListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val optionsView = owner as OptionsView
        val entry = payload as OptionEntry
        val item = extra as OptionItem?
        // Cancel a pending highlight and restore the selected item before handling the click
        if (optionsView.pendingHighlight != null) {
            // Passing null removes every pending callback and message on this handler, not only the
            // highlight.
            optionsView.highlightHandler.removeCallbacksAndMessages(null)
            optionsView.pendingHighlight = null
            val selected = optionsView.selectedItem
            if (selected != null) {
                optionsView.highlight(selected)
            }
            // Jumping drawables skips any running state animation, so the restored highlight appears
            // at once.
            optionsView.itemsView.jumpDrawablesToCurrentState()
        }
        // The entry callback always runs, with a possibly null item, whether or not a highlight
        // was pending.
        entry.onClick.invoke(item)
    }
}
