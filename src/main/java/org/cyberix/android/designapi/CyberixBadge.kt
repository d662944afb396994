/*
 * Builds a pill or circle badge that shows an optional icon and optional text, sized by a
 * BadgeStyle. The constructor reads styled attributes and sets the icon's visibility first. It
 * then asks createBackground to size the views and pick a drawable from the text and the icon's
 * visibility, and tints that drawable. Later, setText and setBadgeSize rebuild the background from
 * the current text and carry over the previous background's color filter, while the color setters
 * only change tints. All methods share the inflated binding and the mutable badgeSize, which every
 * rebuild reads.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.viewbinding.ViewBindings
import app.common.snackbar.AppUtils
import app.ui.binding.ImageTextBinding
import org.cyberix.android.app.smart_home_services.R
import app.ui.widgets.BadgeStyle
import app.ui.widgets.EmojiPredicate
import app.ui.widgets.StyleAttrs

/**
 * Compound view that inflates its own layout as its single child. Text and size changes redo the
 * view measurements in code on every call.
 */
@StabilityInferred(parameters = 0)
class CyberixBadge(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Declared above the init block because Kotlin runs property initializers and init blocks in
     * declaration order; moved below it, binding would still be unset when the attributes are
     * applied.
     */
    private val binding: ImageTextBinding = inflateView(context)

    /**
     * Read by createBackground on every rebuild; starts as SMALL and is replaced from the size
     * attribute in init before the first rebuild.
     */
    private var badgeSize: BadgeStyle = BadgeStyle.SMALL

    /**
     * The text last given to updateText, before any capping; null until updateText first runs.
     */
    private var rawText: String? = null
    init {
        // Attributes are resolved against StyleAttrs.chipAttrs with no default style, so an absent
        // attribute falls back to the default passed to its getter.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleAttrs.chipAttrs,
            0, 0
        )

        try {
            val defaultText = typedArray.getString(4)
            val backgroundColor = typedArray.getColor(
                0,
                resources.getColor(R.color.bg_accent_brand, null)
            )
            val textColor = typedArray.getColor(
                5,
                resources.getColor(R.color.text_brand_on_bg_accent, null)
            )
            val iconColor = typedArray.getColor(
                2,
                resources.getColor(R.color.icon_brand_on_bg_accent, null)
            )
            val iconDrawable = typedArray.getDrawable(1)
            // Any stored value other than LARGE's id, including a missing attribute, yields SMALL.
            val sizeId = typedArray.getInt(3, BadgeStyle.SMALL.id)
            badgeSize = if (sizeId == BadgeStyle.LARGE.id) {
                BadgeStyle.LARGE
            } else {
                BadgeStyle.SMALL
            }
            // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
            binding.iconView.colorFilter = BlendModeColorFilter(
                iconColor,
                BlendMode.SRC_IN
            )
            // Icon visibility is settled before createBackground runs because its branches and
            // drawable choice depend on whether iconView is VISIBLE. Without an icon drawable, the
            // layout's initial visibility is kept.
            if (iconDrawable != null) {
                binding.iconView.visibility = VISIBLE
                binding.iconView.setImageDrawable(iconDrawable)
            }
            if (!defaultText.isNullOrEmpty()) {
                binding.apply {
                    // createBackground resizes the views as a side effect and returns a fresh
                    // drawable, whose filter is then replaced by the attribute color.
                    val background = createBackground(defaultText)

                    background?.colorFilter = BlendModeColorFilter(
                        backgroundColor,
                        BlendMode.SRC_IN
                    )
                    rootView.background = background

                    updateText(defaultText)

                    textView.setTextColor(textColor)
                }
            } else {
                // With no text, the empty-string path always yields the circle drawable. It is
                // sized as a square box when the icon is gone, or around the icon when it is
                // visible, and the text view is left untouched.
                val background = createBackground("")

                background?.colorFilter = BlendModeColorFilter(
                    backgroundColor,
                    BlendMode.SRC_IN
                )
                binding.apply {
                    rootView.background = background
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle()
        }
    }
    /**
     * Makes the text view visible and sets its label. For example, "1000" shows the
     * max_number_notification string, while "999", "12345" and "abcd" are shown as given.
     */
    private fun updateText(text: String) {
        rawText = text
        binding.apply {
            textView.visibility = View.VISIBLE
            val number = text.toIntOrNull()
            // Four-digit counts are replaced by the capped notification label
            textView.text = when {
                number != null && text.length == 4 -> {
                    context.getString(R.string.max_number_notification)
                }
                else -> text
            }
        }
    }
    /**
     * Resizes the root, icon and text views for the given text and returns a new badge drawable,
     * choosing one of three layouts. Numeric text of up to four characters, or empty text, with
     * the icon gone gets a square of badgeSize.boxSize. Empty text with a visible icon gets a
     * square box around the icon. Anything else wraps its content with 2 dp top and bottom padding
     * and 8 dp right padding.
     */
    private fun createBackground(text: String): Drawable? {
        val number = text.toIntOrNull()
        // Kotlin's && binds tighter than ||, so this reads as (numeric, icon gone, length ≤ 4) or
        // (empty and icon gone). "-12" counts as numeric because toIntOrNull accepts a leading
        // sign.
        if ((number != null &&
                    binding.iconView.visibility == View.GONE &&
                    text.length <= 4) ||
            (text.isEmpty()) && (
                    binding.iconView.visibility == View.GONE)
        ) {
                binding.rootView.apply {
                    AppUtils.setSquareSize(
                        this,
                        AppUtils.dpToPixels(
                            badgeSize.boxSize,
                            context
                        )
                    )
                    setPadding(
                        AppUtils.dpToPixels(
                            badgeSize.horizontalPadding,
                            context
                        ),
                        paddingTop,
                        AppUtils.dpToPixels(
                            badgeSize.horizontalPadding,
                            context
                        ),
                        AppUtils.dpToPixels(
                            badgeSize.bottomPadding,
                            context
                        )
                    )
                    // A single character keeps the square set by setSquareSize. From two
                    // characters the width wraps the text, so "42" grows horizontally while the
                    // height stays boxSize.
                    if (text.length >= 2) {
                        layoutParams.width = LayoutParams.WRAP_CONTENT
                        layoutParams.height =
                            AppUtils.dpToPixels(
                                badgeSize.boxSize,
                                context
                            )
                    }
                }
                binding.textView.apply {
                    setTextAppearance(badgeSize.textAppearance)

                    // Width grows linearly with the character count: three characters take 3 ×
                    // charWidth dp.
                    layoutParams.width = AppUtils.dpToPixels(
                        text.length * badgeSize.charWidth,
                        context
                    )
                    layoutParams.height = AppUtils.dpToPixels(
                        badgeSize.textHeight,
                        context
                    )
                }
            } else if (
                (text.isEmpty()) &&
                (binding.iconView.visibility == View.VISIBLE)
            ) {
                binding.iconView.apply {
                    AppUtils.setSquareSize(
                        this,
                        AppUtils.dpToPixels(
                            badgeSize.boxSize,
                            context
                        )
                    )
                }
                binding.rootView.apply {
                    layoutParams.width = AppUtils.dpToPixels(
                        badgeSize.boxSize,
                        context
                    )
                    layoutParams.height = AppUtils.dpToPixels(
                        badgeSize.boxSize,
                        context
                    )
                    // Right padding is zero, while the other three sides get 2 dp.
                    setPadding(
                        AppUtils.dpToPixels(2, context),
                        AppUtils.dpToPixels(2, context),
                        0,
                        AppUtils.dpToPixels(2, context),
                    )
                }
            } else {
                binding.apply {
                    // Start padding drops to 2 dp when the icon is visible or the text contains
                    // any code point that EmojiPredicate accepts. Plain text such as "Hello" gets
                    // 8 dp.
                    val startPadding = when {
                        iconView.visibility == VISIBLE ||
                                (text.isNotEmpty() &&
                                        text.codePoints().anyMatch(EmojiPredicate()))
                        -> {
                            AppUtils.dpToPixels(2, context)
                        }
                        else -> {
                            AppUtils.dpToPixels(8, context)
                        }
                    }
                    rootView.setPadding(
                        startPadding,
                        rootView.paddingTop,
                        rootView.paddingRight,
                        rootView.paddingBottom
                    )
                    rootView.apply {
                        setPadding(
                            startPadding,
                            AppUtils.dpToPixels(2, context),
                            AppUtils.dpToPixels(8, context),
                            AppUtils.dpToPixels(2, context)
                        )
                        layoutParams.width = LayoutParams.WRAP_CONTENT
                        layoutParams.height = LayoutParams.WRAP_CONTENT
                    }
                    textView.apply {
                        // This branch always uses the fixed font_body_l_strong appearance instead
                        // of badgeSize.textAppearance.
                        setTextAppearance(R.style.font_body_l_strong)
                        layoutParams.width = LayoutParams.WRAP_CONTENT
                        layoutParams.height = LayoutParams.WRAP_CONTENT
                    }
                }
            }
        // The circle drawable is used for a single numeric character with the icon gone, or for
        // empty text whether or not an icon is shown. For example, "7" gives the circle, while
        // "42" or "New" give the text drawable.
        return (if ((number != null &&
                binding.iconView.visibility == View.GONE &&
                text.length <= 1) ||
            ((text.isEmpty()))
        ) {
            resources.getDrawable(
                R.drawable.badge_background_circle,
                null
            )
        } else {
            resources.getDrawable(
                R.drawable.badge_background_text,
                null
            )
        })?.also {
            // Copies the filter of the background currently on secondaryLayout, so a tint applied
            // earlier carries over when setText or setBadgeSize replaces the drawable.
            it.colorFilter = binding.secondaryLayout.background.colorFilter
        }
    }

    /**
     * Inflates the badge layout without attaching it, adds it as the only child and builds the
     * binding. missingId is updated before each lookup so the thrown message names the first view
     * that could not be found. The inflated LinearLayout fills both of the binding's first two
     * slots.
     */
    private fun inflateView(context: Context): ImageTextBinding {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_cyberix_badge,
            this,
            false
        )
        addView(view)
        val layout = view as LinearLayout
        var missingId = R.id.imageBadge
        run {
            val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.imageBadge)
                ?: return@run
            missingId = R.id.textBadge
            val textView = ViewBindings.findChildViewById<TextView>(view, R.id.textBadge)
                ?: return@run
            // This return exits inflateView itself because run is inline; only a failed lookup
            // falls through to the throw.
            return ImageTextBinding(layout, layout, imageView, textView)
        }
        // A view the badge relies on is absent from the inflated layout
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    fun setTextColor(@ColorInt interactionColor: Int) {
        binding.apply {
            textView.setTextColor(interactionColor)
        }
    }

    fun setTextColorResource(@ColorRes interactionColorResource: Int) {
        val color = resources.getColor(interactionColorResource, null)
        setTextColor(color)
    }

    /**
     * Replaces the icon's previous filter entirely, using the same SRC_IN mode as the constructor.
     */
    fun setIconColor(@ColorInt iconColor: Int) {
        binding.apply {
            iconView.colorFilter = BlendModeColorFilter(
                iconColor,
                BlendMode.SRC_IN
            )
        }
    }

    fun setIconColorRes(@ColorRes iconColorResource: Int) {
        val color = resources.getColor(iconColorResource, null)
        setIconColor(color)
    }

    /**
     * Updates the label first, then rebuilds the background so sizing and the circle-or-pill
     * choice follow the new text. The old tint carries over through createBackground.
     */
    fun setText(text: String) {
        binding.apply {
            updateText(text)

            secondaryLayout.background = createBackground(text)
        }
    }

    fun setTextResource(@StringRes textResource: Int) {
        val text = resources.getString(textResource)
        setText(text)
    }

    /**
     * Keeps the shape createBackground last chose and only replaces its tint, using SRC_IN.
     */
    fun setBackgroundTintBadge(@ColorInt backgroundColor: Int) {
        val background = binding.secondaryLayout.background
        background?.colorFilter = BlendModeColorFilter(
            backgroundColor,
            BlendMode.SRC_IN
        )
        binding.secondaryLayout.background = background
    }

    fun setBackgroundTintBadgeResource(@ColorRes backgroundColorResource: Int) {
        val color = resources.getColor(backgroundColorResource, null)
        setBackgroundTintBadge(color)
    }

    /**
     * Stores the size and rebuilds the background from the text last given to updateText, or the
     * text currently displayed if none was given. The label itself is not passed through
     * updateText again.
     */
    fun setBadgeSize(size: BadgeStyle) {
        badgeSize = size
        binding.secondaryLayout.background = createBackground(
            rawText ?: binding.textView.text.toString()
        )
    }

}
