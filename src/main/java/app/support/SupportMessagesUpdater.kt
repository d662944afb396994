/*
 * Merges a batch of chat messages into the support chat adapter when run, then refreshes the shown
 * items. Comparing the adapter's real message count before and after addNewMessages shows whether
 * anything new arrived. Mode 0 refreshes only when that count changes. Other modes also jump to
 * the newest message when the adapter is stuck to the bottom.
 */
package app.support

import app.chat.MessageListAdapter
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatFragment
import org.cyberix.android.iotapi.entity.support.ChatMessage

class SupportMessagesUpdater(
    val fragment: SupportChatFragment,
    val messages: ArrayList<ChatMessage>,
    val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
val adapter=fragment.adapter
                val oldRealCount = adapter.getRealMessages().size
                adapter.addNewMessages(messages)
                val newRealCount = adapter.getRealMessages().size

                if (newRealCount != oldRealCount) {
                    hr.d_2.a.g("New %s support messages found", newRealCount - oldRealCount)
                    // Snapshots of the display list taken before and after rebuildItems are
                    // wrapped in MessageListAdapter and passed to n4.b_2.c, whose result is then
                    // handed to the adapter.
                    val old = adapter.getDisplayMessages()
                    adapter.rebuildItems()
                    val new = adapter.getDisplayMessages()
                    val diffResult = n4.b_2.c(
                        MessageListAdapter(1, old, new),
                        true
                    )
                    diffResult.b(adapter)
                }
            }
            else -> {            
val adapter=fragment.adapter
                // An empty batch is skipped before any counting.
                if (messages.isNotEmpty()) {
                    val oldRealCount = adapter.getRealMessages().size
                    adapter.addNewMessages(messages)

                    val newRealCount = adapter.getRealMessages().size

                    // When stuck to the bottom, the list is rebuilt outright, the unread count is
                    // reset and the view scrolls to position 0, even if no new real message
                    // arrived.
                    if (adapter.isStickToBottom) {
                        adapter.setStickToBottom(false)
                        adapter.rebuildItems()
                        adapter.resetUnreadCount()
                        adapter.setAutoScroll(true)
                        adapter.setPendingScroll(true)
                        adapter.recyclerView.scrollToPosition(0)
                    } else if (newRealCount != oldRealCount) {
                        val old = adapter.getDisplayMessages()
                        adapter.rebuildItems()
                        val new = adapter.getDisplayMessages()
                        val diffResult = n4.b_2.c(
                            MessageListAdapter(1, old, new),
                            true
                        )
                        diffResult.b(adapter)
                    }
                }
            }
        }
    }
}
