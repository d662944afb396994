/*
 * Animates chat rows as they are added: the one message the adapter marks as just sent slides up
 * from below its slot, while every other addition uses the base animation.
 */
package app.chat

import android.view.View
import app.common.recycler.BaseItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.support.model.SupportChatMessage

class SlideInItemAnimator(val adapter: ChatMessageAdapter) : BaseItemAnimator() {
    init {
        // Additions last as long as moves.
        addDuration = moveDuration
    }

    override fun animateAddImpl(viewHolder: RecyclerView.ViewHolder) {
        val pos: Int = viewHolder.adapterPosition
        val adapter = this.adapter
        val isNewMessage: Boolean
        val pendingId = adapter.pendingMessageId
        // The bounds check keeps the lookup inside the item list. A match clears pendingMessageId,
        // so only one row slides.
        if (pendingId != null && pos >= 0 && pos < adapter.displayMessages.size) {
            isNewMessage = pendingId == adapter.displayMessages[pos].id
            if (isNewMessage) {
                adapter.pendingMessageId = null
            }
        } else {
            isNewMessage = false
        }
        if (!isNewMessage) {
            super.animateAddImpl(viewHolder)
            return
        }
        // Slide the just-sent message up from below its place
        val itemView: View = viewHolder.itemView
        // The row starts one row height down, 120 px for a 120 px bubble, and moves to 0.
        itemView.translationY = itemView.height.toFloat()
        itemView.animate().translationY(0.0f).setDuration(addDuration)
            .setListener(BubbleAnimationListener(itemView, this, viewHolder)).start()
    }
}
