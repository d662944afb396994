/*
 * Binds support-chat messages into a message bubble view, either as text or as a single image.
 * Image binding reads cached sizes and load outcomes keyed by attachment url, builds a
 * MessageBubbleState through buildModel, and starts a small Glide preload when no size is known.
 * The Ref cells created in bind are shared by the model's media observer and by later
 * BubbleBindTask runs, which check version to ignore results meant for an earlier binding.
 */
package app.chat

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView
import app.gateway.ImageRequestListener
import com.bumptech.glide.Glide
import app.support.ChatAttachmentUrlFunction
import app.support.model.SupportChatMessage
import kotlin.jvm.internal.Ref
import app.media2.MessageMediaUi
import androidx.recyclerview.widget.RecyclerView
import app.chat.message.ConversationKind
import app.chat.message.MessageBubbleState
import app.chat.message.MessageFooterUi
import app.chat.message.MessageStatus
import app.chat.LongClickHandler as MessageBubbleViewHolderLongClickListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.messagebubble.CyberixMessageBubble

/**
 * Холдер сообщения чата поддержки, отображаемого в [CyberixMessageBubble].
 */
class MessageBubbleViewHolder(
    val bubble: CyberixMessageBubble,
    attachmentUrls: ChatAttachmentUrlFunction,
) : RecyclerView.ViewHolder(bubble) {

    /** Версия привязки; отложенные задачи сверяют её перед обновлением пузыря. */
    var version = 0
    var spareState1 = 0
    var spareState2 = 0

    /**
     * The provider passed to the constructor is kept as a ChatAttachmentUrlFunction and called
     * with the message attachment in bind to get its url.
     */
    val attachmentUrls: ChatAttachmentUrlFunction = attachmentUrls

    /**
     * Null when the bubble layout has no view with this id, which is why every use goes through a
     * safe call.
     */
    val messageText: TextView? = bubble.findViewById(R.id.messageText)

    init {
        // Ссылки в тексте сообщения становятся кликабельными.
        messageText?.let {
            it.autoLinkMask = Linkify.WEB_URLS
            it.movementMethod = LinkMovementMethod.getInstance()
            it.setOnTouchListener(TouchHandler(0, this))
        }
    }

    /**
     * Привязывает текстовое сообщение и вешает обработчик долгого нажатия на текст.
     */
    fun bindLongPress(message: SupportChatMessage, sent: Boolean) {
        // Text messages never carry media, and an outgoing one always shows READ. stableId comes
        // from the hash of the message id.
        val model = MessageBubbleState(
            id = message.id.hashCode().toLong(),
            chatType = ConversationKind.PRIVATE,
            isMy = sent,
            text = message.content,
            footer = MessageFooterUi(
                message.creationTimeMillis,
                if (sent) MessageStatus.READ else null
            ),
            media = null,
            header = null,
            isError = false,
        )

        bubble.bindMessage(model)
        // Set on every bind, so it replaces the listener of whichever message this holder showed
        // before.
        messageText?.setOnLongClickListener(MessageBubbleViewHolderLongClickListener(this, 0, message))
    }

    /**
     * Привязывает сообщение с изображением. Если размеры изображения ещё неизвестны,
     * запускается его предзагрузка через Glide.
     */
    fun bind(message: SupportChatMessage, sent: Boolean) {
        // A message without an attachment gets an empty url, which is still used as a cache key
        // below.
        val url = message.attachment?.let { attachmentUrls.attachmentUrl(it) } ?: ""
        // Read once, so the model and every observer built in this call are tied to this binding.
        val version = this.version

        // Only a known size is stored in AppHelpers.sizes. If nothing is pending yet, nothing is
        // stored, and a later bind picks up the size once the preload has recorded it.
        var widthHeight = PendingResults.registry[url]
        // Для уже встречавшегося url берутся размеры, запомненные ранее.
        if (AppHelpers.sizes[url] != null) {
            widthHeight = AppHelpers.sizes[url]
        } else if (widthHeight != null) {
            AppHelpers.sizes[url] = widthHeight
        }
        val width = widthHeight?.first
        val height = widthHeight?.second
        // Null means no outcome has been recorded for this url yet. True or false is what
        // BubbleBindTask stored.
        val read = ImageLoadStates.results[url]

        val observerState = Ref.ObjectRef<MessageStatus?>()
        val unreadState  = Ref.BooleanRef()
        val changedFlag  = Ref.BooleanRef()

        // For example, a sent message with read false gets no status, unread true and changedFlag
        // true. With read true it gets READ, unread false and changedFlag false. Any value other
        // than true leaves changedFlag set.
        observerState.element = if (sent && read == true) MessageStatus.READ else null
        unreadState.element  = sent && read == false
        changedFlag.element = read != true

        val model = buildModel(version, message, this, width, height, url, changedFlag, unreadState, observerState, sent)
        bubble.bindMessage(model)

        // The preload runs only when no size was found, and at most 100 by 100 with fitCenter. The
        // listener is given the url.
        if (widthHeight == null) {
            Glide.with(bubble.context)
                .asBitmap()
                .load(url)
                .override(100, 100)
                .fitCenter()
                .addListener(ImageRequestListener(url))
                .preload()
        }
    }

    companion object {
        /**
         * Строит модель пузыря с одним изображением по текущему состоянию загрузки.
         */
        @JvmStatic
        fun buildModel(version: Int,
                       message: SupportChatMessage,
                       viewHolder: MessageBubbleViewHolder,
                       width: Int?,
                       height: Int?,
                       url: String,
                       changedFlag: Ref.BooleanRef,
                       unreadFlag: Ref.BooleanRef,
                       readState: Ref.ObjectRef<MessageStatus?>,
                       sent: Boolean
        ): MessageBubbleState  {
            // The placeholder shows until a load outcome is in; the error display only once the
            // recorded outcome for the url is a failure.
            val gotRead = changedFlag.element
            // The observer gets the same Ref objects, not their current values. isError follows
            // the unread flag.
            return MessageBubbleState(
                id = message.id.hashCode().toLong(),
                chatType = ConversationKind.PRIVATE,
                isMy = sent,
                text = null,
                footer = MessageFooterUi(message.creationTimeMillis, readState.element),
                media = listOf(MessageMediaUi(
                    url = url,
                    intrinsicWidth = width,
                    intrinsicHeight = height,
                    showPlaceholder = gotRead,
                    showError = ImageLoadStates.results[url] == false,
                    forceReload = null,
                    observer =  MediaStateObserver(
                        version, message,
                        viewHolder, width,
                        height, url,
                        unreadFlag, changedFlag, readState, sent)
                )),
                header = null,
                isError = unreadFlag.element,
            )
        }
    }
}
