/*
 * Long-click listener with two modes, and every long click is consumed. Kind 0 vibrates once and
 * shows a copy menu beside the message text. The menu is placed from the touch-down point that
 * TouchHandler stored on the holder. When the holder has no text view, kind 0 does nothing. Any
 * other kind passes the state's id to the bubble view's onMessageLongClick.
 */
package app.chat

import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.chat.message.MessageBubbleState
import app.eventutil.DeviceEventHelper
import app.handler.adapter.DeviceSetupHelper
import app.support.model.SupportChatMessage
import app.ui.widgets.ContextMenuPosition
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.messagebubble.CyberixMessageBubble

class LongClickHandler(
    val owner: Any,
    val kind: Int,
    val data: Any,
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        when (kind) {
            0 -> {
                val holder = owner as MessageBubbleViewHolder
                val messageText = (data as SupportChatMessage).content
                val bubble = holder.bubble
                val textView = holder.messageText
                if (textView != null) {
                    val vibrator =
                        bubble.context
                            .getSystemService(
                                Context.VIBRATOR_SERVICE,
                            ) as? Vibrator
                    if (vibrator != null) {
                        DeviceEventHelper.vibrateOnce(vibrator)
                    }
                    val contentView =
                        LayoutInflater
                            .from(bubble.context)
                            .inflate(R.layout.layout_copy_message_context_menu, null, false) as LinearLayout
                    val helper = DeviceSetupHelper(contentView)
                    contentView.setOnClickListener(
                        MessageCopyListener(helper, messageText, holder),
                    )
                    // Measured with no constraints, so the menu's natural width is known before
                    // placement.
                    contentView.measure(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED,
                    )
                    val menuWidth = contentView.measuredWidth
                    val location = IntArray(2)
                    textView.getLocationOnScreen(location)
                    val screenWidth = bubble.resources.displayMetrics.widthPixels
                    // The menu's right edge sits at the touch x and is then kept on screen. A
                    // touch at 300 in a text view at screen x 100, with a 250-wide menu, gives
                    // 150; a touch at 50 gives -100, which clamps to 0. coerceIn throws if the
                    // menu is wider than the screen.
                    val clampedX = (holder.spareState1 + location[0] - menuWidth).coerceIn(0, screenWidth - menuWidth)
                    val relativeX = clampedX - location[0]
                    // The value is negative when the touch was above the text's bottom: touch y 40
                    // with height 120 gives -80.
                    val heightDelta = holder.spareState2 - textView.height
                    helper.showMenuPopup(
                        bubble.context,
                        textView,
                        ContextMenuPosition(offsetX = relativeX, offsetY = heightDelta),
                    )
                }
                return true
            }
            else -> {
                val bubbleView = owner as CyberixMessageBubble
                val state = data as MessageBubbleState
                bubbleView.onMessageLongClick(state)
                return true
            }
        }
    }
}
