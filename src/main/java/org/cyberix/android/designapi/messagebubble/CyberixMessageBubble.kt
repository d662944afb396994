/*
 * Renders one chat message as a bubble. bindMessage takes a MessageBubbleState and first resets
 * the header, footer, reactions, files and avatar to a blank look, so nothing from an earlier
 * binding carries over. It then fills the text, reactions, media grid, files and footer from the
 * state. Width comes from the screen width times maxWidthFraction, clamped to minBubbleWidth, and
 * flows into the text, reaction and file max widths and the media item width. Several steps
 * compare against the current value before writing, so rebinding the same state avoids background
 * changes, layouts and image reloads. isOutgoing must be set before setError reads it, and
 * bindMessage keeps that order.
 */
package org.cyberix.android.designapi.messagebubble

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import callbacks.MediaLoadListener
import com.bumptech.glide.Glide
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixMessageBubbleBinding as LayoutEltexMessageBubbleBinding
import com.bumptech.glide.signature.ObjectKey
import app.chat.message.ConversationKind as ChatType
import app.chat.message.Paddings as MediaCorners
import app.chat.message.MediaMessageView as MediaItemView
import app.chat.message.MessageBubbleState
import app.chat.message.ReactionBadgeView
import org.cyberix.android.app.smart_home_services.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.settings.AppSettings as DimensionUtils

class CyberixMessageBubble @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

    /**
     * Inflated with attach set to true, so the layout's views become children of this LinearLayout
     * during construction.
     */
    private val binding: LayoutEltexMessageBubbleBinding =
        LayoutEltexMessageBubbleBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Floor for the bubble width in pixels; 94 dp is 282 px at density 3.
     */
    private val minBubbleWidth: Int = DimensionUtils.dpToPixels(94, context)

    /**
     * Share of the screen width the bubble may take. bindMessage overwrites it from the chat type
     * on every bind, so a value set from outside lasts only until the next bind.
     */
    var maxWidthFraction: Float = 0.8f

    var onReactionToggle: ((String, Boolean) -> Unit)? = null
    /**
     * Invoked with the bound state when the bubble is clicked; the empty default lets a bubble
     * work with no handler set.
     */
    var onMessageClick: (MessageBubbleState) -> Unit = {}
    var onMessageLongClick: (MessageBubbleState) -> Unit = {}
    /**
     * Copied from the bound state's isMyMessage; setError and the error-icon width reserve both
     * read it.
     */
    var isOutgoing: Boolean = false

    /**
     * Calls setBackgroundResource only when the id differs from the cached one, so rebinding a
     * bubble on the same side keeps its drawable. The cache starts at 0, so the first bind always
     * sets a background.
     */
    private fun setBubbleBackgroundIfChanged(
        @DrawableRes bubbleBackgroundRes: Int
    ) {
        if (this.bubbleBackgroundRes != bubbleBackgroundRes) {
            this.bubbleBackgroundRes = bubbleBackgroundRes
            binding.messageBubble.setBackgroundResource(bubbleBackgroundRes)
        }
    }
    @DrawableRes
    private var bubbleBackgroundRes: Int = 0

    /**
     * Steps run in a fixed order: reset, text padding, side, width, text, reactions, click
     * listeners, media, files, footer time and footer margins. The emptiness flags are computed up
     * front because the final footer placement needs them.
     */
    fun bindMessage(
        state: MessageBubbleState,
    ) {
        val error = state.isError
        val isMyMessage = state.isMyMessage
        val files = state.files
        val reactions = state.reactions
        val text = state.text
        val mySentStatus = state.info
        val media = state.media
        // A null list and an empty list count the same.
        val isMediaEmpty = media == null || media.isEmpty()
        val isFilesEmpty = files == null || files.isEmpty()
        val isMessageEmpty = text.isNullOrEmpty()
        val isReactionsEmpty = reactions.isEmpty()

        // In group chats your own messages are capped at 75% of the screen, and every other case
        // at 80%. For example, at 1080 px wide your own group message gets 810 px and anything
        // else gets 864 px.
        maxWidthFraction = when (state.chatType) {
            ChatType.PRIVATE -> 0.8f
            ChatType.GROUP -> if (isMyMessage) 0.75f else 0.8f
        }

        isOutgoing = isMyMessage

        with(binding) {

            // Header and forwarded fields are cleared and hidden on every bind, and nothing later
            // in this method fills them again.
            messageHeader.binding.apply {
                messageName.text = ""
                with(forwardedHeader.binding) {
                    forwardedName.text = ""
                    forwardedDate.text = ""
                    forwardedDate.visibility = View.GONE
                    forwardedPinned.text = ""
                    forwardedPinned.visibility = View.GONE
                    forwardedAvatar.visibility = View.GONE
                }
            }

            with(messageFooter.binding) {
                footerTime.text = ""
                checkIcon.visibility = View.GONE
                arrowIcon.visibility = View.GONE
                headerTitle.visibility = View.GONE
            }

            // Footer position, background and colors return to defaults here, so styling from a
            // previous binding does not leak into this one.
            messageFooter.footerGroupPosition = 0
            messageFooter.binding.footerRoot.setBackgroundResource(R.drawable.transparent_shape)
            messageFooter.binding.footerTime.setTextColor(messageFooter.getContext().getColor(R.color.text_secondary))
            messageFooter.binding.checkIcon.clearColorFilter()
            messageFooter.binding.arrowIcon.clearColorFilter()
            messageFooter.binding.headerTitle.setTextColor(messageFooter.getContext().getColor(R.color.text_secondary))

            reactionsGroup.visibility = View.GONE
            reactionsGroup.binding.badgesContainer.removeAllViews()
            filesGroup.visibility = View.GONE
            filesGroup.binding.root.removeAllViews()
            avatar.visibility = View.GONE
            messageHeader.visibility = View.GONE

            val leftPadding = DimensionUtils.dpToPixels(10, this@CyberixMessageBubble.context)
            val topPadding = DimensionUtils.dpToPixels(4, this@CyberixMessageBubble.context)
            val rightPadding = DimensionUtils.dpToPixels(10, this@CyberixMessageBubble.context)
            val bottomPadding = 0

            // Padding is written only when it differs, because setPadding triggers a new layout.
            if (messageText.paddingLeft != leftPadding ||
                messageText.paddingTop != topPadding ||
                messageText.paddingRight != rightPadding ||
                messageText.paddingBottom != bottomPadding) {
                messageText.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
            }

            if (isMyMessage) {
                // The footer status changes only when the info carries a non-null status.
                // Otherwise the status shown before stays.
                mySentStatus.status?.let { status ->
                    messageFooter.setStatus(status)
                }
                // isOutgoing is already true at this point, so the error icon shows exactly when
                // error is true.
                setError(error)
                setBubbleBackgroundIfChanged(R.drawable.bg_my_message_bubble)
                root.gravity = Gravity.END
                avatar.visibility = View.GONE
            } else {
                setBubbleBackgroundIfChanged(R.drawable.bg_message_bubble)
                // Incoming messages never show the error icon.
                binding.error.visibility = View.GONE
                root.gravity = Gravity.START
                avatar.visibility = View.GONE
            }

            val screenWidth = context.resources.displayMetrics.widthPixels
            var targetWidth = (screenWidth * maxWidthFraction).toInt()

            // A failed outgoing message gives up room for the icon width, a 10 dp margin and an 18
            // dp reserve. For example, at density 3, 864 px minus 30 and 54 leaves 780 px minus
            // the icon width, raised to minBubbleWidth if smaller.
            if (isOutgoing && error) {
                // Leave room for the error icon next to the bubble
                val iconWidth = resources.getDimensionPixelSize(R.dimen.size_3xs)
                val margin = DimensionUtils.dpToPixels(10, context)
                val reserve = DimensionUtils.dpToPixels(18, context)
                targetWidth = targetWidth - iconWidth - margin - reserve
                if (targetWidth < minBubbleWidth) targetWidth = minBubbleWidth
            } else if (targetWidth < minBubbleWidth) {
                targetWidth = minBubbleWidth
            }

            val paddingHorizontal = messageBubble.paddingLeft + messageBubble.paddingRight
            messageBubble.minimumWidth = minBubbleWidth

            // Text, reactions and files share one cap: the target width minus the bubble's
            // horizontal padding.
            val textMaxWidth = (targetWidth - paddingHorizontal)
            if (messageText.maxWidth != textMaxWidth) {
                messageText.maxWidth = textMaxWidth
            }

            reactionsGroup.maxWidth = textMaxWidth
            filesGroup.maxWidth = textMaxWidth

            if (!text.isNullOrEmpty()) {
                messageText.visibility = View.VISIBLE
                messageText.text = text
            } else {
                messageText.visibility = View.GONE
            }

            if (!isReactionsEmpty) {
                reactionsGroup.visibility = View.VISIBLE
                // A new ReactionBadgeView is built for every reaction on each bind.
                reactionsGroup.setBadges(reactions.map { reaction ->
                    ReactionBadgeView(context).apply {
                        bind(reaction)
                    }
                })
            } else {
                reactionsGroup.visibility = View.GONE
                reactionsGroup.binding.badgesContainer.removeAllViews()
            }

            // The listeners capture this bind's state, so a click always reports the most recently
            // bound state.
            messageBubble.setOnClickListener { onMessageClick(state) }
            messageBubble.setOnLongClickListener { onMessageLongClick(state); true }

            if (!media.isNullOrEmpty()) {
                mediaGroup.visibility = View.VISIBLE
                mediaGroup.layoutParams.width = targetWidth

                // A single media item takes the whole bubble width
                val items = if (media.size == 1) media.map { it.copy(width = targetWidth) } else media
                // At most 8 items are shown, and any beyond that are dropped.
                val shownMedia = items.take(8)
                val count = shownMedia.size
                var aspectRatio = 0f
                // Only a single item sets a ratio, computed as height over width and clamped to
                // 0.5 to 1.5. It uses the original width, so height 400 over 864 gives 0.46,
                // raised to 0.5. A missing or zero width gives 1, and grids keep 0.
                if (count == 1) {
                    val width = media[0].width
                    val height = media[0].height
                    aspectRatio = if (width != null && height != null && width > 0) {
                        (height.toFloat() / width).coerceIn(0.5f, 1.5f)
                    } else {
                        1f
                    }
                }
                // Decided before itemCount and itemWidth are overwritten below, so the comparison
                // uses what the grid held from the last bind.
                val needsLayout = !(count == mediaGroup.itemCount &&
                    targetWidth == mediaGroup.itemWidth &&
                    aspectRatio == mediaGroup.aspectRatio)
                mediaGroup.itemCount = count
                mediaGroup.itemWidth = targetWidth

                val itemViews = mediaGroup.itemViews
                // Item views are created only when the pool is too small and are never removed.
                // Extras beyond itemCount are hidden instead.
                while (itemViews.size < mediaGroup.itemCount) {
                    val itemView = MediaItemView(mediaGroup.context)
                    itemViews.add(itemView)
                    mediaGroup.addView(itemView)
                }
                itemViews.forEachIndexed { index, itemView ->
                    itemView.visibility = if (index < mediaGroup.itemCount) View.VISIBLE else View.GONE
                }

                shownMedia.forEachIndexed { index, item ->
                    val mediaState = if (shownMedia.size == 1) item.copy(width = mediaGroup.itemWidth) else item
                    // Corner shapes come from a table keyed by item count, then by index. A
                    // missing entry falls back to default MediaCorners.
                    val corners = mediaGroup.cornersByCount[shownMedia.size]?.get(index) ?: MediaCorners()
                    val itemView = itemViews[index]
                    val width = mediaGroup.itemWidth
                    // The image is reloaded only when its key or width changes
                    val key = listOf<Any?>(
                        mediaState.url, null, null, false, mediaState.width, mediaState.height, false
                    ).joinToString("|") { it?.toString().orEmpty() }
                    if (key != itemView.loadedKey || itemView.loadedWidth != width) {
                        itemView.loadedKey = key
                        itemView.loadedWidth = width
                        // Requests a square image sized at the width divided by 1.5; for example,
                        // 864 px gives 576 by 576.
                        val size = (width / 1.5).toInt()
                        Glide.with(itemView.context)
                            .asBitmap()
                            .load(mediaState.url)
                            .override(size, size)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(ObjectKey(key + "_false"))
                            .fitCenter()
                            .listener(MediaLoadListener(mediaState))
                            .into(itemView.binding.image)
                        // Corners are applied only together with a reload.
                        itemView.binding.image.corners = corners
                    }
                    itemViews[index].binding.infoContainer.visibility = View.GONE
                    itemViews[index].visibility = View.VISIBLE
                    // Both a media tap and the download button call the same item's onClick.
                    itemViews[index].setOnMediaClickListener(item::onClick)
                    itemViews[index].binding.downloadButton.visibility =
                        if (item.isDownloadable) View.VISIBLE else View.GONE
                    itemViews[index].setOnDownloadButtonClickListener(item::onClick)
                    if (item.isDownloading) {
                        val downloadButton = itemViews[index].binding.downloadButton
                        // The isLoading check keeps the progress animation from restarting on each
                        // rebind while a download is still running.
                        if (!downloadButton.isLoading) {
                            downloadButton.binding.icon.visibility = View.GONE
                            downloadButton.binding.progress.visibility = View.VISIBLE
                            downloadButton.binding.progress.start()
                            downloadButton.isLoading = true
                        }
                    } else {
                        itemViews[index].binding.downloadButton.stopLoading()
                    }
                }

                // Stored after the loop; needsLayout was already computed from the previous value.
                mediaGroup.aspectRatio = aspectRatio
                if (needsLayout) {
                    mediaGroup.requestLayout()
                }
            } else {
                // Resetting the count to 0 means the next bind that has media sees a changed count
                // and lays the grid out again.
                mediaGroup.visibility = View.GONE
                mediaGroup.itemCount = 0
                mediaGroup.itemViews.forEach { it.visibility = View.GONE }
                mediaGroup.aspectRatio = 0f
                messageFooter.setMediaType(false)
            }

            if (!isFilesEmpty) {
                filesGroup.visibility = View.VISIBLE
                filesGroup.setFiles(files ?: emptyList())
            } else {
                filesGroup.visibility = View.GONE
                filesGroup.binding.root.removeAllViews()
            }

            messageFooter.setTimeInMillis(mySentStatus.timeInMillis)

            // The pinned and changed flags are cleared on every bind.
            messageFooter.setPinned(false)
            messageFooter.setChanged(false)

            // A media-only bubble shows the footer on top of the media
            val shouldApplyNegativeMargins = !isMediaEmpty && isMessageEmpty && isReactionsEmpty

            val params = messageFooter.layoutParams as? ViewGroup.MarginLayoutParams
            if (shouldApplyNegativeMargins) {
                // The -28 dp top margin pulls the footer up over the bottom of the media, and the
                // -2 dp right margin shifts it slightly right.
                params?.topMargin = DimensionUtils.dpToPixels(-28, context)
                params?.rightMargin = DimensionUtils.dpToPixels(-2, context)
            } else {
                params?.topMargin = 0
                params?.rightMargin = 0
            }
            // Reassigning the params makes the footer apply the new margins.
            messageFooter.layoutParams = params

            messageFooter.setMediaType(shouldApplyNegativeMargins)
        }
    }

    fun setError(isError: Boolean) {
        // Reads isOutgoing, so before any bind, or for an incoming message, the icon stays hidden
        // even when isError is true.
        binding.error.visibility = if (isOutgoing && isError) VISIBLE else GONE
    }
}
