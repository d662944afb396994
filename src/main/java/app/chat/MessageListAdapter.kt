/*
 * DiffUtil callback for two lists, working in one of two modes. Mode 0 treats items as support
 * tickets, and any other mode treats them as chat messages. Tickets match by id and count as
 * unchanged only when title, creation time, status and unread count all match; each changed ticket
 * gets the shared NO_CHANGE_PAYLOAD marker. Messages match by keyFor and always report equal
 * contents, so DiffUtil emits only inserts, removals and moves for them.
 */
package app.chat

import androidx.recyclerview.widget.DiffUtil
import app.support.model.SupportChatMessage
import app.support.model.SupportTicketItem
import java.util.Calendar

class MessageListAdapter(val mode: Int, val oldItems: List<*>, val newItems: List<*>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        when (mode) {
            0 -> {
                val oldItem = oldItems[oldItemPosition] as SupportTicketItem
                val newItem = newItems.let { it[newItemPosition] as SupportTicketItem }
                return oldItem.id == newItem.id
            }
            else -> return keyFor(oldItems[oldItemPosition] as SupportChatMessage) == keyFor(newItems[newItemPosition] as SupportChatMessage)
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        when (mode) {
            0 -> {
                val oldItem = oldItems[oldItemPosition] as SupportTicketItem
                val newItem = newItems.let { it[newItemPosition] as SupportTicketItem }
                return oldItem.title == newItem.title &&
                        oldItem.createdAtMillis == newItem.createdAtMillis &&
                        oldItem.status == newItem.status &&
                        oldItem.unreadCount == newItem.unreadCount
            }
            else -> return true
        }
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        when (mode) {
            // Every changed ticket gets this one object, so the adapter can recognise it by
            // identity in its payload list.
            0 -> return NO_CHANGE_PAYLOAD
            else -> return super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }

    companion object {
        @JvmField
        val NO_CHANGE_PAYLOAD = Any()

        @JvmStatic
        fun keyFor(message: SupportChatMessage): String {
            val authorId = message.authorName
            return when {
                authorId?.equals("date_header") == true -> {
                    val timeMillis = message.creationTimeMillis
                    val instance = Calendar.getInstance()
                    instance.timeInMillis = timeMillis
                    instance.set(Calendar.HOUR_OF_DAY, 0)
                    instance.set(Calendar.MINUTE, 0)
                    instance.set(Calendar.SECOND, 0)
                    instance.set(Calendar.MILLISECOND, 0)
                    "header:${instance.timeInMillis}"
                }
                authorId?.equals("ticket") == true -> "ticket:${message.content}"
                else -> message.id
            }
        }
    }
}
