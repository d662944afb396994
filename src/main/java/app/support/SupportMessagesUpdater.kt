/*
 * Merges a batch of chat messages into the support chat adapter when run, then refreshes the shown
 * items. Comparing the adapter's real message count before and after addNewMessages shows whether
 * anything new arrived. Mode 0 refreshes only when that count changes. Other modes also jump to
 * the newest message when the adapter is stuck to the bottom.
 */
package app.support

import androidx.recyclerview.widget.DiffUtil
import timber.log.Timber
import app.chat.MessageListAdapter
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatFragment
import app.support.model.SupportChatMessage

class SupportMessagesUpdater(
    val fragment: SupportChatFragment,
    val messages: ArrayList<SupportChatMessage>,
    val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
val adapter=fragment.adapter
                val oldRealCount = adapter.realMessages.size
                adapter.addNewMessages(messages)
                val newRealCount = adapter.realMessages.size

                if (newRealCount != oldRealCount) {
                    Timber.i("New %s support messages found", newRealCount - oldRealCount)
                    // Snapshots of the display list taken before and after rebuildDisplayItems are
                    // wrapped in MessageListAdapter and passed to DiffUtil.calculateDiff, whose result is then
                    // handed to the adapter.
                    val old = adapter.displayMessages
                    adapter.rebuildDisplayItems()
                    val new = adapter.displayMessages
                    val diffResult = DiffUtil.calculateDiff(
                        MessageListAdapter(1, old, new),
                        true
                    )
                    diffResult.dispatchUpdatesTo(adapter)
                }
            }
            else -> {            
val adapter=fragment.adapter
                // An empty batch is skipped before any counting.
                if (messages.isNotEmpty()) {
                    val oldRealCount = adapter.realMessages.size
                    adapter.addNewMessages(messages)

                    val newRealCount = adapter.realMessages.size

                    // When stuck to the bottom, the list is rebuilt outright, the unread count is
                    // reset and the view scrolls to position 0, even if no new real message
                    // arrived.
                    if (adapter.autoScrollOnFirstMessage) {
                        adapter.autoScrollOnFirstMessage = false
                        adapter.rebuildDisplayItems()
                        adapter.unreadCounter = 0
                        adapter.autoscroll = true
                        adapter.isNeedScrollToBottomOnLayout = true
                        adapter.recyclerView.scrollToPosition(0)
                    } else if (newRealCount != oldRealCount) {
                        val old = adapter.displayMessages
                        adapter.rebuildDisplayItems()
                        val new = adapter.displayMessages
                        val diffResult = DiffUtil.calculateDiff(
                            MessageListAdapter(1, old, new),
                            true
                        )
                        diffResult.dispatchUpdatesTo(adapter)
                    }
                }
            }
        }
    }
}
