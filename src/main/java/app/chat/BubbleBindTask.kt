/*
 * Runs after an image load attempt for one bubble. It records the outcome for the url, recomputes
 * the read status and unread flag, and rebinds the bubble only if the holder still has the same
 * binding version and something changed. The Ref cells are the same ones used by
 * MessageBubbleViewHolder.buildModel, so the rebuilt model starts from the updated values.
 */
package app.chat

import app.support.model.SupportChatMessage
import kotlin.jvm.internal.Ref
import app.chat.message.MessageStatus

/**
 * Сохраняет результат загрузки изображения по [url] и перестраивает модель пузыря,
 * если холдер всё ещё привязан к той же [version] и состояние изменилось.
 */
class BubbleBindTask(
    val version: Int,
    val bubble: MessageBubbleViewHolder,
    val url: String,
    val read: Boolean,
    val sent: Boolean,
    val readState: Ref.ObjectRef<MessageStatus?>,
    val unreadFlag: Ref.BooleanRef,
    val changedFlag: Ref.BooleanRef,
    val message: SupportChatMessage,
    val width: Int?,
    val height: Int?,
) : Runnable {
    override fun run() {
        // A holder that was rebound in the meantime carries a newer version, so a task left over
        // from the earlier binding stops here.
        if (version != bubble.version) return
        ImageLoadStates.results[url] = read
        val status = if (sent && read) MessageStatus.READ else null
        val unread = sent && !read
        // A set changedFlag forces one rebind even when status and unread match. It is cleared
        // below, so a later run with the same outcome does nothing.
        if (status != readState.element ||
            unread    != unreadFlag.element  ||
            changedFlag.element
        ) {
            readState.element   = status
            unreadFlag.element  = unread
            changedFlag.element = false
            bubble.bubble.bindMessage(MessageBubbleViewHolder.buildModel(version, message, bubble, width, height, url, changedFlag, unreadFlag, readState, sent))
        }
    }
}
