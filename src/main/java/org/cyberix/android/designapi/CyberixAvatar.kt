/*
 * Draws a sized avatar, round or square, that shows a loaded image, a tinted placeholder icon or
 * up to two initials, with an optional presence badge. The constructor inflates the child views,
 * reads styled attributes and applies the first size, background and placeholder. Public setters
 * change a few shared flags (avatarSize, isSquare, isEmoji, hasStatus) and then re-run
 * applyBackground, updateStatusLayout or the show/hide helpers. Image loads go through Glide with
 * options built from those flags at the moment of the call. Shape, status, cache strategy and
 * signature should therefore be set before an image is loaded.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import app.gateway.ImageLoadListener
import app.common.snackbar.AppUtils
import app.ui.widgets.AvatarBadgeDrawable
import app.ui.widgets.AvatarColor
import app.ui.widgets.AvatarContentType
import app.ui.widgets.AvatarErrorListener
import app.ui.widgets.CircleWithHoleTransformation
import app.ui.widgets.ImageSizeOption
import app.ui.widgets.ItemSizeType
import app.ui.widgets.PresenceStatus
import app.ui.widgets.RoundOutlineProvider
import app.ui.widgets.StyleAttrs
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixAvatarBinding as SwitchHouseHolder

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import java.util.Locale

import org.cyberix.android.app.smart_home_services.R

/**
 * Only the (context, attrs) constructor exists, so the view is built from layout inflation or with
 * explicit attributes, and the default style attribute is always 0.
 */
class CyberixAvatar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * Child views grouped by role as used below: primary is the sized frame with the background,
     * secondary the initials text, host the placeholder icon, label the Glide image target,
     * tertiary the status badge.
     */
    internal val views: SwitchHouseHolder
    private var hasStatus: Boolean = false
    /**
     * Background drawable resource for square avatars, taken from the third value of getSizeInPx.
     */
    private var backgroundResId = 0
    private var backgroundColor = 0
    /**
     * Holds an ImageSizeOption id, not pixels; every size lookup below switches on it.
     */
    private var avatarSize: Int = 0
    private var isSquare: Boolean = false
    private val name: String = ""
    private var initials: String = ""
    /**
     * Status geometry computed by updateStatusLayout; it must be fresh before AvatarBadgeDrawable
     * or CircleWithHoleTransformation reads it.
     */
    private var ringRadius: Float = 0f
    private var isEmoji: Boolean = false
    internal var emojiBackground: Boolean = false
    /**
     * clipSquare and emojiBackground mirror isSquare and isEmoji as last passed to
     * applyBackground; setWithStatus and setAvatarSize reuse them.
     */
    private var clipSquare: Boolean = false
    internal var placeholderType = AvatarContentType.INITIALS
    private var placeholderIconRes = R.drawable.ic_user_person
    private var iconColor: Int = 0
    private var diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
    /**
     * Wrapped in an ObjectKey for each Glide load, so changing it makes the next load miss earlier
     * cache entries.
     */
    private var signature: Any = ""
    private var statusSizePx: Int = 0

    init {
        // attachToRoot is false and the result is added by hand, so the inflated root must be a
        // FrameLayout for the cast below.
        val binding =  LayoutInflater.from(context).inflate(R.layout.layout_cyberix_avatar, this, false)
        addView(binding)
        val frameLayout = binding as FrameLayout

        val iconAvatar = binding.findViewById<ImageView>(R.id.iconAvatar)
        val imageAvatar = binding.findViewById<ImageView>(R.id.imageAvatar)
        val initialsAvatar = binding.findViewById<TextView>(R.id.initialsAvatar)
        val statusView = binding.findViewById<CyberixStatus>(R.id.statusView)

        // Fails fast if the layout lacks any required child; the exception names only the first
        // missing id, checked in the order of the when below.
        if ((iconAvatar == null) || (imageAvatar == null) || (initialsAvatar == null) || (statusView == null)) {
            val missingId =
                when {
                    iconAvatar == null -> R.id.iconAvatar
                    imageAvatar == null -> R.id.imageAvatar
                    initialsAvatar == null -> R.id.initialsAvatar
                    else -> R.id.statusView
                }
            val missingName = binding.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $missingName")
        }

        // frameLayout is passed twice, so the same inflated frame serves as both the root and the
        // primary role.
        views = SwitchHouseHolder(frameLayout, frameLayout, iconAvatar, imageAvatar, initialsAvatar, statusView)

        // default values
        initials = ""
        placeholderType = AvatarContentType.INITIALS
        placeholderIconRes = R.drawable.ic_user_person
        diskCacheStrategy = DiskCacheStrategy.AUTOMATIC

        val avatarColor: AvatarColor = AvatarColor.GRAY
        signature = ""

        // Attributes are read by index from StyleAttrs.buttonStyleAttrs: 0 tone, 1 emoji, 2
        // square, 3 icon resource, 4 placeholder type, 5 size, 6 status, as the reads below show.
        val array = getContext().theme.obtainStyledAttributes(attrs, StyleAttrs.buttonStyleAttrs, 0, 0)
        try {
            val color = getAvatarColor(array)

            backgroundColor = context.getColor(color.backgroundColorRes)

            // Defaults to SIZE_36 when the attribute is absent; an unknown id later falls into the
            // 48 dp branches of getSizeInPx.
            avatarSize = array.getInt(5, ImageSizeOption.SIZE_36.id)
            hasStatus = array.getBoolean(6, false)
            isSquare = array.getBoolean(2, false)
            clipSquare = isSquare
            isEmoji = array.getBoolean(1, false)
            emojiBackground = isEmoji

            // An unknown placeholder type id falls back to INITIALS instead of failing.
            val typeId = array.getInt(4, placeholderType.id)
            placeholderType = AvatarContentType.entries.firstOrNull { it.id == typeId }
                ?: AvatarContentType.INITIALS

            placeholderIconRes = array.getResourceId(3, R.drawable.ic_user_person)

            (views.secondary as TextView).setTextColor(context.getColor(color.initialsColorRes))
            setAvatarIconColor(context.getColor(color.iconColorRes))

            val avatarSizes = getSizeInPx(avatarSize, context)

            val sizePx = avatarSizes.first
            val radiusPx = avatarSizes.second
            backgroundResId = avatarSizes.third

            AppUtils.setSquareSize(views.primary as FrameLayout, sizePx)
            // Runs after the size fields are set, because a badge background needs avatarSize to
            // choose its offsets.
            applyBackground(backgroundResId, backgroundColor, isSquare, isEmoji, radiusPx, context)

            // Status geometry is only needed for round, non-emoji avatars; square and emoji
            // avatars never draw the badge cutout.
            if (hasStatus && !isSquare && !isEmoji) updateStatusLayout()
            if (isEmoji) applyEmojiLayout()
            if (placeholderType == AvatarContentType.ICON) showIcon()

            // Syncs the badge view with hasStatus and isSquare only after both flags have been
            // read.
            updateStatusVisibility()
        } finally {
            // The TypedArray is recycled in finally, so a missing child or bad colour resource
            // still releases it.
            array.recycle()
        }
    }
    /**
     * Initialized after the init block because Kotlin runs property initializers in declaration
     * order, so nothing in init may start an image load.
     */
    private val loadTarget = ImageLoadListener(4, this)

    /**
     * Emoji glyph box size: SIZE_44 and every size not listed, including 48, 100 and 120, use 24
     * dp.
     */
    private val emojiSizePx: Int
        get() {
            val sizeDp = when (avatarSize) {
                ImageSizeOption.SIZE_24.id -> 12
                ImageSizeOption.SIZE_36.id -> 16
                ImageSizeOption.SIZE_40.id -> 20
                ImageSizeOption.SIZE_44.id -> 24
                else -> 24
            }
            return AppUtils.dpToPixels(sizeDp, context)
        }

    /**
     * True only when a load has made the image view visible and left a drawable in it;
     * setPlaceholderType uses this so it does not cover a real image.
     */
    private val hasLoadedContent: Boolean
        get() = (views.label as ImageView).isVisible && (views.label as ImageView).drawable != null

    // Reads the tone attribute; known ids map directly, others are looked up among all tones
    private fun getAvatarColor(array: TypedArray): AvatarColor {
        val colorId = array.getInt(0, AvatarColor.GRAY.id)
        val color = when (colorId) {
            0 -> AvatarColor.GRAY
            1 -> AvatarColor.RED
            2 -> AvatarColor.ORANGE
            3 -> AvatarColor.GREEN
            4 -> AvatarColor.AZURE
            else -> null
        }
        // Example: tone id 7 is not one of the listed cases, so all AvatarColor entries are
        // searched, and GRAY is used if none has id 7.
        return color ?: AvatarColor.entries.firstOrNull { it.id == colorId } ?: AvatarColor.GRAY
    }

    /**
     * Returns (side length in px, corner radius, square background resource) for a size id.
     * Example: SIZE_44 gives 44 dp in pixels, radius 12 and the large square background; any
     * unknown id gets the SIZE_48 triple.
     */
    private fun getSizeInPx(sizeId: Int, context: Context): Triple<Int, Int, Int> {
        return when (sizeId) {
            ImageSizeOption.SIZE_24.id -> Triple(AppUtils.dpToPixels(24, context), 4, R.drawable.avatar_square_very_small_background)
            ImageSizeOption.SIZE_36.id -> Triple(AppUtils.dpToPixels(36, context), 8, R.drawable.avatar_square_small_background)
            ImageSizeOption.SIZE_40.id -> Triple(AppUtils.dpToPixels(40, context), 8, R.drawable.avatar_square_small_background)
            ImageSizeOption.SIZE_44.id -> Triple(AppUtils.dpToPixels(44, context), 12, R.drawable.avatar_square_large_background)
            ImageSizeOption.SIZE_48.id -> Triple(AppUtils.dpToPixels(48, context), 12, R.drawable.avatar_square_large_background)
            ImageSizeOption.SIZE_100.id -> Triple(AppUtils.dpToPixels(100, context), 16, R.drawable.avatar_square_extra_large_background)
            ImageSizeOption.SIZE_120.id -> Triple(AppUtils.dpToPixels(120, context), 16, R.drawable.avatar_square_extra_large_background)
            else -> Triple(AppUtils.dpToPixels(48, context), 12, R.drawable.avatar_square_large_background)
        }
    }

    /**
     * Placeholder icon size in px: 12 dp for 24, up to 40 dp for 100 and 120, and 24 dp for
     * unknown ids.
     */
    private val iconSizePx: Int
        get() {
            val sizeDp = when (avatarSize) {
                ImageSizeOption.SIZE_24.id -> 12
                ImageSizeOption.SIZE_36.id -> 16
                ImageSizeOption.SIZE_40.id -> 20
                ImageSizeOption.SIZE_44.id,
                ImageSizeOption.SIZE_48.id -> 24
                ImageSizeOption.SIZE_100.id,
                ImageSizeOption.SIZE_120.id -> 40
                else -> 24
            }
            return AppUtils.dpToPixels(sizeDp, context)
        }

    /**
     * Rebuilt on each read, so it reflects the flags at load time. The branch order matters:
     * square wins over status, and emoji avatars never get the status transformation.
     */
    private val requestOptions: RequestOptions
        get() {
            val options = RequestOptions().diskCacheStrategy(diskCacheStrategy)
            return when {
                isSquare -> {
                    options.centerCrop()
                }
                hasStatus && !isEmoji -> {
                    // Refreshes ringRadius and statusSizePx first, because the transformation is
                    // built from them.
                    updateStatusLayout()

                    val strokeWidth: Float = ringRadius
                    val statusTargetSize: Int = statusSizePx

                    // The three flags pick per-size badge offsets inside the transformation;
                    // SIZE_24, 36 and 40 set none of them.
                    val add12dp = avatarSize == ImageSizeOption.SIZE_48.id || avatarSize == ImageSizeOption.SIZE_44.id
                    val add16dp = avatarSize == ImageSizeOption.SIZE_100.id
                    val add20dp = avatarSize == ImageSizeOption.SIZE_120.id

                    val widthAdd = getSizeInPx(avatarSize, context).first

                    options.transform(
                        CircleWithHoleTransformation(
                            strokeWidth,
                            statusTargetSize,
                            widthAdd,
                            context,
                            add12dp,
                            add16dp,
                            add20dp)
                    )
                }
                // Emoji images keep their own shape, with no crop or transformation.
                isEmoji -> options
                else -> options.transform(CircleCrop())
            }
        }

    /**
     * The status badge is 16 dp for SIZE_100 and SIZE_120 and 12 dp for every other size.
     */
    private val statusSizeInPx: Int
        get() {
            return when (avatarSize) {
                ImageSizeOption.SIZE_100.id,
                ImageSizeOption.SIZE_120.id -> AppUtils.dpToPixels(16, context)
                else -> AppUtils.dpToPixels(12, context)
            }
        }

    /**
     * Text sizes in sp, since TextView.setTextSize(float) uses SP units. Example: SIZE_44 and
     * SIZE_48 both give 18; an unlisted id returns 0f.
     */
    private val textSize: Float
        get() {
            val spSize = when (avatarSize) {
                ImageSizeOption.SIZE_24.id -> 10
                ImageSizeOption.SIZE_36.id -> 14
                ImageSizeOption.SIZE_40.id -> 16
                ImageSizeOption.SIZE_44.id, ImageSizeOption.SIZE_48.id -> 18
                ImageSizeOption.SIZE_100.id, ImageSizeOption.SIZE_120.id -> 32
                else -> return 0f
            }
            return spSize.toFloat()
        }

    /**
     * Converts dp margins to px and reassigns the layout params so the change takes effect on the
     * next layout pass.
     */
    private fun setStatusMargins(marginEndDp: Int, marginBottomDp: Int) {
        val params = (views.tertiary as CyberixStatus).layoutParams as LayoutParams
        params.marginEnd = AppUtils.dpToPixels(marginEndDp, context)
        params.bottomMargin = AppUtils.dpToPixels(marginBottomDp, context)

        val nonNullParams = params
        (views.tertiary as CyberixStatus).layoutParams = nonNullParams
        (views.tertiary as CyberixStatus).requestLayout()
    }

    /**
     * Emoji avatars are not checked here, so the badge view follows only hasStatus and isSquare.
     */
    private fun updateStatusVisibility() {
        (views.tertiary as CyberixStatus).isVisible = hasStatus && !isSquare
    }

    /**
     * Stores the chosen shape and colour, then builds the frame background for exactly one of
     * three cases: round with status, emoji, or plain round or square.
     */
    private fun applyBackground(
        backgroundRes: Int,
        color: Int,
        square: Boolean,
        emoji: Boolean,
        radiusPx: Int,
        context: Context,
    ) {
        backgroundResId = backgroundRes
        backgroundColor = color
        clipSquare = square
        emojiBackground = emoji
        // Updates the status geometry before the badge drawable below reads ringRadius and
        // statusSizePx.
        if (hasStatus && !square && !emoji) updateStatusLayout()

        val resolvedBackground = when {
            // Round avatar with a badge: the background drawable gets the ring radius and badge
            // size so it can draw around the status.
            hasStatus && !square && !emoji -> {
                val add12dp = avatarSize == ImageSizeOption.SIZE_48.id || avatarSize == ImageSizeOption.SIZE_44.id
                val add16dp = avatarSize == ImageSizeOption.SIZE_100.id
                val add20dp = avatarSize == ImageSizeOption.SIZE_120.id

                AvatarBadgeDrawable(ringRadius, color, statusSizePx, context, add12dp, add16dp, add20dp)
            }
            // Emoji backgrounds ignore the tone colour and use a fixed surface colour with a 1 dp
            // border.
            emoji -> {
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // radiusPx from getSizeInPx is passed through dpToPixelsFloat here.
                    cornerRadius = AppUtils.dpToPixelsFloat(radiusPx.toFloat(), context)
                    setColor(context.getColor(R.color.bg_surface_tertiary))
                    setStroke(AppUtils.dpToPixels(1, context), context.getColor(R.color.border_secondary))
                }
            }
            else -> {
                // Square avatars use the size-specific background resource; round ones always use
                // the oval drawable whatever their size.
                val bgRes = if (square) {
                    backgroundRes
                } else {
                    R.drawable.avatar_drawable_oval
                }

                // mutate() keeps the tint from reaching other users of the same resource drawable;
                // a colour equal to the transparent colour leaves the drawable untinted.
                context.getDrawable(bgRes)
                    ?.mutate()
                    ?.apply { if (color != context.getColor(R.color.transparent)) colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN) }
            }
        }

        (views.primary as FrameLayout).background = resolvedBackground
        (views.label as ImageView).apply {
            // Clips the image to the outline: a rounded rectangle for square avatars, otherwise
            // the image view's own background outline.
            clipToOutline = true
            outlineProvider = if (square) RoundOutlineProvider(radiusPx, context) else ViewOutlineProvider.BACKGROUND
        }
    }

    /**
     * Shows the tinted placeholder icon at the size-specific box and hides both the initials and
     * the image.
     */
    internal fun showIcon() {
        val sizePx = iconSizePx
        (views.host as ImageView).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = false
            // Reassigns the mutated params so the view re-lays out at the new icon size.
            layoutParams = layoutParams.apply {
                width = sizePx
                height = sizePx
            }
            setImageResource(placeholderIconRes)
            imageTintList = ColorStateList.valueOf(iconColor)
            isVisible = true
        }
        (views.secondary as TextView).isVisible = false
        (views.label as ImageView).isVisible = false
    }

    /**
     * Shows the given text at the size-derived text size and hides the icon and the image; the
     * text is not checked for length or blankness.
     */
    internal fun showInitials(initials: String) {
        (views.secondary as TextView).apply {
            text = initials
            val size = this@CyberixAvatar.textSize
            textSize = size
            isVisible = true
        }
        (views.host as ImageView).isVisible = false
        (views.label as ImageView).isVisible = false
    }

    /**
     * Hides both placeholders but leaves the image view's visibility unchanged.
     */
    internal fun hidePlaceholders() {
        (views.secondary as TextView).isVisible = false
        (views.host as ImageView).isVisible = false
    }

    /**
     * Does nothing for the same resource; otherwise the new icon is redrawn only if the icon is
     * showing now.
     */
    fun setPlaceholderIcon(resId: Int) {
        if (placeholderIconRes == resId) return
        placeholderIconRes = resId
        if ((views.host as ImageView).isVisible) showIcon()
    }

    /**
     * Records the new type, but changes nothing on screen while a loaded image is visible.
     */
    fun setPlaceholderType(type: AvatarContentType) {
        if (placeholderType == type) return
        placeholderType = type
        if (hasLoadedContent) return

        when (type) {
            AvatarContentType.ICON -> showIcon()
            AvatarContentType.INITIALS -> {
                val value = getInitials()
                // With no initials available, nothing is shown instead of an empty text.
                if (!value.isBlank()) {
                    showInitials(value)
                } else {
                    hidePlaceholders()
                }
            }
        }
    }

    /**
     * Uses the application context, so the request is tied to the application lifecycle, not to a
     * screen. loadTarget receives the load callbacks.
     */
    private fun loadImage(source: Any) {
        Glide.with(context.applicationContext)
            .asDrawable()
            .load(source)
            .apply(requestOptions)
            .signature(ObjectKey(signature))
            .listener(loadTarget as RequestListener<Drawable>)
            .into(views.label as ImageView)
    }

    /**
     * Unlike loadImage, this skips the signature and listener; placeholders are hidden right after
     * into() returns, not when the load finishes.
     */
    fun setAvatarResource(resId: Int) {
        Glide.with(context.applicationContext)
            .asDrawable()
            .load(resId)
            .apply(requestOptions)
            .into(views.label as ImageView)
            .also {
                hidePlaceholders()
                // Emoji avatars keep their root background; others clear it so only the image
                // shows.
                if (!isEmoji) (views.root as FrameLayout).setBackgroundResource(R.color.transparent)
                (views.label as ImageView).isVisible = true
            }
    }

    /**
     * Shrinks the image view to the emoji box and centres the image without cropping; the
     * placeholders are hidden.
     */
    private fun applyEmojiLayout() {
        val sizePx = emojiSizePx

        (views.label as ImageView).apply {
            layoutParams = layoutParams.apply {
                width = sizePx
                height = sizePx
            }
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        hidePlaceholders()
        (views.label as ImageView).isVisible = true
    }

    /**
     * Re-sizes the frame, re-fits emoji and icon views, refreshes status geometry and rebuilds the
     * background with the stored shape flags.
     */
    fun setAvatarSize(size: ImageSizeOption) {
        avatarSize = size.id
        val resolvedSize = getSizeInPx(avatarSize, context)

        val sizePx = resolvedSize.first
        val radiusPx = resolvedSize.second
        backgroundResId = resolvedSize.third

        AppUtils.setSquareSize(views.primary as FrameLayout, sizePx)
        if (isEmoji) applyEmojiLayout()
        // The icon is resized only if it is visible now; the initials text size is not updated
        // here.
        if ((views.host as ImageView).isVisible) showIcon()

        if (hasStatus && !isSquare && !isEmoji) updateStatusLayout()

        applyBackground(backgroundResId, backgroundColor, clipSquare, emojiBackground, radiusPx, context)
        invalidate()
    }

    /**
     * Re-runs setAvatarSize to rebuild the layout. The when maps every known size id back to its
     * option, and any other id becomes SIZE_48.
     */
    fun setAvatarIsEmoji(isEmoji: Boolean) {
        this.isEmoji = isEmoji
        emojiBackground = isEmoji

        val currentSize: ImageSizeOption = when (avatarSize) {
            ImageSizeOption.SIZE_24.id -> ImageSizeOption.SIZE_24
            ImageSizeOption.SIZE_36.id -> ImageSizeOption.SIZE_36
            ImageSizeOption.SIZE_40.id -> ImageSizeOption.SIZE_40
            ImageSizeOption.SIZE_44.id -> ImageSizeOption.SIZE_44
            ImageSizeOption.SIZE_100.id -> ImageSizeOption.SIZE_100
            ImageSizeOption.SIZE_120.id -> ImageSizeOption.SIZE_120
            else -> ImageSizeOption.SIZE_48
        }

        setAvatarSize(currentSize)
    }


    /**
     * Stores the colour so a later showIcon re-applies the same tint.
     */
    fun setAvatarIconColor(color: Int) {
        iconColor = color
        (views.host as ImageView).imageTintList = ColorStateList.valueOf(color)
    }

    fun setAvatarIconColorResource(colorRes: Int) {
        setAvatarIconColor(context.getColor(colorRes))
    }

    fun setAvatarInitialsColor(color: Int) {
        (views.secondary as TextView).setTextColor(color)
    }
    fun setAvatarInitialsColorResource(colorRes: Int) {
        (views.secondary as TextView).setTextColor(context.getColor(colorRes))
    }

    /**
     * Re-reads the radius and square background for the current size, then keeps the current shape
     * and emoji flags.
     */
    fun setAvatarBackgroundColor(color: Int) {
        val (_, radiusPx, bgRes) = getSizeInPx(avatarSize, context)
        applyBackground(bgRes, color, isSquare, isEmoji, radiusPx, context)
    }
    fun setAvatarBackgroundColorRes(colorRes: Int) {
        val (_, radiusPx, bgRes) = getSizeInPx(avatarSize, context)
        applyBackground(
            bgRes,
            context.getColor(colorRes),
            isSquare,
            isEmoji,
            radiusPx,
            context
        )
    }

    /**
     * Stored initials take priority over anything derived from the name.
     */
    internal fun getInitials(): String {
        if (!initials.isBlank()) return initials

        val name = this.name
        if (!name.isBlank()) {
            val parts = name.split(" ")
            val firstInitial1 = parts.getOrNull(0)?.firstOrNull().toString()
            val firstInitial2 = parts.getOrNull(1)?.firstOrNull().toString()
            return (firstInitial1 + firstInitial2).uppercase(Locale.ROOT)
        }
        return ""
    }

    /**
     * Only stored; it affects the next loadImage, not an image already shown.
     */
    fun setAvatarSignature(signature: Any) {
        this.signature = signature
    }

    fun setAvatarInitials(initials: String) {
        // One or two characters are accepted, and so is an empty string; longer input throws
        // before any state changes.
        if (initials.length > 2) throw IllegalArgumentException("Initials length more than 2")
        this.initials = initials

        // With the ICON placeholder type the stored initials are kept but the icon is shown
        // instead.
        if (placeholderType==AvatarContentType.ICON) {
            showIcon()
        } else {
            showInitials(initials)
        }
    }
    /**
     * Applies the tone's initials, icon and background colours in one call; the background is
     * rebuilt for the current size and shape.
     */
    fun setAvatarTone(tone: AvatarColor) {
        (views.secondary as TextView).setTextColor(context.getColor(tone.initialsColorRes))
        setAvatarIconColor(context.getColor(tone.iconColorRes))

        val (_, radiusPx, bgRes) = getSizeInPx(avatarSize, context)
        applyBackground(
            bgRes,
            context.getColor(tone.backgroundColorRes),
            isSquare,
            isEmoji,
            radiusPx,
            context
        )
    }

    fun setAvatarGlideUrl(avatarUrl: GlideUrl) {
        loadImage(avatarUrl)
    }
    fun setAvatarUrl(avatarUrl: String) {
        loadImage(avatarUrl)
    }
    /**
     * Read when requestOptions is next built, so it applies to later loads only.
     */
    fun setDiskCacheStrategy(strategy: DiskCacheStrategy) {
        diskCacheStrategy =strategy
    }
    fun setErrorLoadingAvatar(onErrorLoadAvatar: AvatarErrorListener) {

    }
    /**
     * Does nothing if the shape is unchanged; otherwise it rebuilds the background and outline and
     * hides or shows the badge.
     */
    fun setSquareShape(isSquare: Boolean) {
        if (this.isSquare == isSquare) return
        this.isSquare = isSquare
        clipSquare = isSquare
        val (_, radiusPx, bgRes) = getSizeInPx(avatarSize, context)
        applyBackground(bgRes, backgroundColor, isSquare, isEmoji, radiusPx, context)
        (views.label as ImageView).apply {
            outlineProvider = if (isSquare) {
                RoundOutlineProvider(radiusPx, context)
            } else {
                ViewOutlineProvider.BACKGROUND
            }
            clipToOutline = true
        }
        updateStatusVisibility()
    }


    /**
     * Does nothing if unchanged. The background is rebuilt from the stored clipSquare and
     * emojiBackground flags so the badge cutout appears or disappears.
     */
    fun setWithStatus(withStatus: Boolean) {
        if (hasStatus == withStatus) return

        hasStatus = withStatus
        val (_, radiusPx, _) = getSizeInPx(avatarSize, context)
        applyBackground(backgroundResId, backgroundColor, clipSquare, emojiBackground, radiusPx, context)
        if (hasStatus && !isSquare) updateStatusLayout()

        updateStatusVisibility()

        // An image already shown is reloaded from its current drawable when the status is turned
        // on, so requestOptions can apply the hole transformation; turning the status off only
        // clears the image view's background.
        val currentDrawable = (views.label as ImageView).drawable
        if (currentDrawable != null) {
            if (!hasStatus) {
                (views.label as ImageView).setBackgroundResource(0)
            } else {
                Glide.with(context).asDrawable()
                    .load(currentDrawable)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .signature(ObjectKey(signature))
                    .apply(requestOptions)
                    .into((views.label as ImageView))
            }
        }
    }


    /**
     * Must run before anything reads statusSizePx or ringRadius. Example: if dpToPixels gives 24
     * px for 12 dp and 2 px for 1 dp, ringRadius is 24 / 2 + 2 = 14.
     */
    private fun updateStatusLayout() {
        statusSizePx = statusSizeInPx
        val borderPx = 1
        ringRadius = statusSizePx.toFloat() / 2 + AppUtils.dpToPixelsFloat(borderPx.toFloat(), context)

        // SIZE_120 and SIZE_100 get the larger badge with 11 dp and 7 dp margins; all other sizes
        // get the small badge.
        when (avatarSize) {
            ImageSizeOption.SIZE_120.id -> {
                (views.tertiary as CyberixStatus).setSize(ItemSizeType.NORMAL_NO_IMAGE)

                val marginEndDp = 11
                val marginBottomDp = 11
                setStatusMargins(marginEndDp, marginBottomDp)
            }

            ImageSizeOption.SIZE_100.id -> {
                (views.tertiary as CyberixStatus).setSize(ItemSizeType.NORMAL_NO_IMAGE)

                val marginEndDp = 7
                val marginBottomDp = 7
                setStatusMargins(marginEndDp, marginBottomDp)
            }

            // SIZE_36 and SIZE_40 keep whatever margins the badge already has; all other sizes
            // reset them to 1 dp.
            ImageSizeOption.SIZE_36.id, ImageSizeOption.SIZE_40.id  -> {
                (views.tertiary as CyberixStatus).setSize(ItemSizeType.SMALL)
            }

            else -> {
                (views.tertiary as CyberixStatus).setSize(ItemSizeType.SMALL)

                val marginEndDp = 1
                val marginBottomDp = 1
                setStatusMargins(marginEndDp, marginBottomDp)
            }
        }
    }

    /**
     * Passed straight to the badge view; whether it shows depends only on updateStatusVisibility.
     */
    fun setStatus(status: PresenceStatus) {
        (views.tertiary as CyberixStatus).setStatus(status)
    }
    /**
     * Passes the enabled state to every child so each can draw its own disabled look.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        (views.secondary as TextView).isEnabled = enabled
        (views.host as ImageView).isEnabled = enabled
        (views.primary as FrameLayout).isEnabled = enabled
        (views.label as ImageView).isEnabled = enabled
        (views.tertiary as CyberixStatus).isEnabled = enabled
    }
}
