/*
 * Told whether a support-chat image loaded into its bubble; posts a BubbleBindTask on the bubble,
 * which records the outcome for the url and rebinds the bubble if its binding is still current.
 */
package app.chat

import app.chat.message.MessageStatus
import app.support.model.SupportChatMessage
import kotlin.jvm.internal.Ref

class MediaStateObserver(
    val version: Int,
    val message: SupportChatMessage,
    val viewHolder: MessageBubbleViewHolder,
    val width: Int?,
    val height: Int?,
    val url: String,
    val unreadFlag: Ref.BooleanRef,
    val changedFlag: Ref.BooleanRef,
    val readState: Ref.ObjectRef<MessageStatus?>,
    val sent: Boolean,
) : (Boolean) -> Unit {
    override fun invoke(loaded: Boolean) {
        // Glide reports on the main thread, but the rebind is posted so it runs after the current
        // bind has finished.
        viewHolder.bubble.post(
            BubbleBindTask(version, viewHolder, url, loaded, sent, readState, unreadFlag, changedFlag, message, width, height)
        )
    }
}
