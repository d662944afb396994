/*
 * Boolean callback that posts a BubbleBindTask to the bubble, carrying every captured argument
 * plus success. The bind therefore runs later on the bubble's UI thread and not inside the caller.
 */
package app.chat

import app.support.model.SupportChatMessage

class PostingBooleanCallback(
    val mode: Int,
    val message: SupportChatMessage,
    val owner: MessageBubbleViewHolder,
    val idA: Int?,
    val idB: Int?,
    val label: String,
    val refA: kotlin.jvm.internal.Ref.BooleanRef,
    val refB: kotlin.jvm.internal.Ref.BooleanRef,
    val resultRef: kotlin.jvm.internal.Ref.ObjectRef<app.chat.message.MessageStatus?>,
    val flag: Boolean,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        owner.bubble.post(
            BubbleBindTask(mode, owner, label, success, flag, resultRef, refA, refB, message, idA, idB),
        )
    }
}
