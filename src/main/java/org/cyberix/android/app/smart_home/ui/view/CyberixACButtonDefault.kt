/*
 * Shows an icon-and-label row whose look follows its enabled, selected and learned state. Its root
 * background is a RippleDrawable wrapping a GradientDrawable. refreshState picks one of five
 * visual states from isEnabled, isSelected, learned, setupSettings, deviceAvailable and noBorder.
 * For that state it changes the gradient's stroke and fill, the ripple colour, and the icon and
 * text tint through applyColors. Most state setters call refreshState right away. Click and touch
 * listeners are attached to binding.root, and cancelPendingCallbacks clears the runnables queued
 * on that same root view.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.camera3.DispatchRunnable
import app.chat.TouchHandler
import app.common.snackbar.AppUtils
import app.common.ui.DelayedRunnable
import app.push.StyleableAttrs
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixButtonDefaultBinding
import org.cyberix.android.app.smart_home_services.R

class CyberixACButtonDefault(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * The row is inflated into this layout. All styling, listeners and callbacks target
     * binding.root rather than this LinearLayout.
     */
    @JvmField
    val binding = LayoutCyberixButtonDefaultBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Read only by refreshState; changing this through setLearned repaints at once.
     */
    @JvmField
    var learned = false

    /**
     * setIsSetupSettings does not repaint, so a new value only shows at the next refreshState
     * call.
     */
    @JvmField
    var setupSettings = false

    /**
     * No setter is shown. When true, the selected and normal states draw a zero-width border.
     */
    @JvmField
    var noBorder = false

    /**
     * The four runnables are removed from binding.root's message queue and dropped by
     * cancelPendingCallbacks.
     */
    @JvmField
    var pressRunnable: DispatchRunnable? = null

    @JvmField
    var releaseRunnable: DelayedRunnable? = null

    @JvmField
    var hoverRunnable: DelayedRunnable? = null

    @JvmField
    var longPressRunnable: DelayedRunnable? = null

    /**
     * Only matters when disabled: a selected, disabled row gets a 1 dp border only while the
     * device is available.
     */
    @JvmField
    var deviceAvailable = true

    @JvmField
    var pressed = false

    @JvmField
    var tracking = false

    @JvmField
    var touchX = -1f

    @JvmField
    var touchY = -1f

    @JvmField
    var interactive = true

    @JvmField
    var pendingState = false

    init {
        // The background must exist before any refreshState call, because extractGradient requires
        // this exact ripple-over-gradient structure.
        binding.root.background = createBackground()

        // Index 1 of the attribute set holds the label text and index 0 holds the icon.
        val ta = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.switchAttrs, 0, 0)
        try {
            val label = ta.getString(1)
            val altIcon = ta.getDrawable(0)

            if (altIcon != null) {
                binding.firstIcon.setImageDrawable(altIcon)
            }
            // If no icon attribute is given, the icon view is hidden rather than left blank.
            binding.firstIcon.visibility = if (altIcon != null) View.VISIBLE else View.GONE

            if (label != null) {
                binding.textHeader.text = label
            }
            binding.textHeader.visibility = if (label != null) View.VISIBLE else View.GONE

            binding.root.isClickable = true
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            ta.recycle()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setOnClick(action: () -> Unit) {
        binding.root.apply {
            isClickable = true
            // Both the click and touch listeners go on binding.root, the same view that holds the
            // background and the queued callbacks.
            setOnClickListener(AcButtonClickListener(this@CyberixACButtonDefault, action))
            setOnTouchListener(TouchHandler(3, this@CyberixACButtonDefault))
        }
    }

    /**
     * The colour filter uses SRC_IN, so the icon's shape keeps only the given colour. applyColors
     * replaces this filter on the next state change.
     */
    fun setIconFirstColor(colorRes: Int?) = with(binding) {
        if (colorRes != null) {
            firstIcon.colorFilter = BlendModeColorFilter(resources.getColor(colorRes, null), BlendMode.SRC_IN)
        } else {
            firstIcon.imageTintList = null
            firstIcon.clearColorFilter()
        }
    }

    fun setText(resId: Int) {
        val text = resources.getString(resId)
        setText(text)
    }

    /**
     * Setting text always makes the header visible, even if the attributes gave no label.
     */
    fun setText(text: String) {
        binding.textHeader.text = text
        binding.textHeader.visibility = View.VISIBLE
    }

    fun setFirstIcon(resId: Int) {
        binding.firstIcon.setImageResource(resId)
    }

    fun setFirstIcon(icon: Drawable) {
        binding.firstIcon.setImageDrawable(icon)
    }

    fun setTextAppearance(resId: Int) {
        binding.textHeader.setTextAppearance(resId)
    }

    fun setDeviceAvailable(value: Boolean) {
        deviceAvailable = value
        refreshState()
    }

    fun setIsSetupSettings(value: Boolean) {
        setupSettings = value
    }

    fun setLearned(value: Boolean) {
        learned = value
        refreshState()
    }

    /**
     * super runs first so that refreshState reads the new isEnabled; binding.root is enabled or
     * disabled after that.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        refreshState()
        binding.root.isEnabled = enabled
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        refreshState()
    }

    fun createBackground(): RippleDrawable {
        val gradient = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(resources.getColor(R.color.bg_accent, null))
            // Draws a 1 dp dashed border with 6 dp dashes, 4 dp gaps and 8 dp rounded corners.
            setStroke(1.dp, resources.getColor(R.color.border_accent, null), 6.dp.toFloat(), 4.dp.toFloat())
            cornerRadius = 8.dp.toFloat()
        }

        val pressed = DrawableUtils.getColorStateList(R.color.bg_accent_pressed, context)

        // The gradient becomes layer 0, which is what extractGradient reads. With no mask, the
        // ripple is clipped to that content.
        return RippleDrawable(pressed, gradient, null)
    }

    private val Int.dp: Int get() = AppUtils.dpToPx(this, context)

    companion object {
        @JvmField
        val ENABLED_STATE = intArrayOf(android.R.attr.state_enabled)

        @JvmField
        val ENABLED_PRESSED_STATE = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed)

        // Throws IllegalStateException through error() if the background is not a ripple with a
        // gradient as layer 0.
        @JvmStatic
        fun extractGradient(drawable: Drawable): GradientDrawable {
            val ripple = drawable as? RippleDrawable
                ?: error("Expected RippleDrawable background")

            return (ripple.getDrawable(0) as? GradientDrawable)
                ?: error("Expected GradientDrawable layer")
        }
    }

    /**
     * The conditions are checked in priority order: disabled, then selected and learned, then
     * selected, then learned, then normal. For example, an enabled, selected, unlearned row with
     * noBorder false gets a dashed brand-coloured border on a brand surface.
     */
    fun refreshState() = with(binding) {
        when {
            !isEnabled -> {
                // Disabled
                if (setupSettings && !learned && !isSelected) {
                    extractGradient(root.background)
                        .setStroke(1.dp, resources.getColor(R.color.border_disabled, null), 6.dp.toFloat(), 4.dp.toFloat())
                    extractGradient(root.background)
                        .setColor(resources.getColor(R.color.bg_accent, null))
                } else {
                    // The two-argument setStroke draws a solid line. A width of 0 means no visible
                    // border.
                    val strokeWidth = if (deviceAvailable && isSelected) 1.dp else 0
                    extractGradient(root.background)
                        .setStroke(strokeWidth, resources.getColor(R.color.border_disabled, null))
                    extractGradient(root.background)
                        .setColor(resources.getColor(R.color.bg_accent_disabled, null))
                }
                // The disabled branch leaves the ripple colour as the previous state set it.
                applyColors(R.color.icon_disabled, R.color.text_disabled)
            }

            isSelected && learned -> {
                // Selected + learned
                extractGradient(root.background)
                    .setStroke(if (noBorder) 0 else 1.dp, resources.getColor(R.color.border_brand, null))
                applyColors(R.color.icon_brand, R.color.text_brand)
                extractGradient(root.background)
                    .setColor(resources.getColor(R.color.bg_surface_brand, null))
                (root.background as RippleDrawable)
                    .setColor(DrawableUtils.getColorStateList(R.color.bg_surface_brand_pressed, context))
            }

            isSelected -> {
                // Selected
                if (noBorder) {
                    extractGradient(root.background)
                        .setStroke(0, resources.getColor(R.color.border_brand, null), 0f, 0f)
                } else {
                    extractGradient(root.background)
                        .setStroke(1.dp, resources.getColor(R.color.border_brand, null), 6.dp.toFloat(), 4.dp.toFloat())
                }
                applyColors(R.color.icon_brand, R.color.text_brand)
                extractGradient(root.background)
                    .setColor(resources.getColor(R.color.bg_surface_brand, null))
                (root.background as RippleDrawable)
                    .setColor(DrawableUtils.getColorStateList(R.color.bg_surface_brand_pressed, context))
            }

            learned -> {
                // Normal + learned
                extractGradient(root.background)
                    .setStroke(0, resources.getColor(R.color.border_disabled, null), 0f, 0f)
                applyColors(R.color.icon, R.color.text)
                extractGradient(root.background)
                    .setColor(resources.getColor(R.color.bg_accent_secondary, null))
                (root.background as RippleDrawable)
                    .setColor(DrawableUtils.getColorStateList(R.color.bg_accent_secondary_pressed, context))
            }

            else -> {
                // Normal
                if (noBorder) {
                    extractGradient(root.background)
                        .setStroke(0, resources.getColor(R.color.border_accent, null), 0f, 0f)
                } else {
                    // The pair is passed to setStroke as the dash width and the dash gap.
                    val (radius, gap) = if (learned) {
                        0f to 0f
                    } else {
                        6.dp.toFloat() to 4.dp.toFloat()
                    }
                    extractGradient(root.background)
                        .setStroke(1.dp, resources.getColor(R.color.border_accent, null), radius, gap)
                }
                applyColors(R.color.icon_secondary, R.color.text_secondary)
                extractGradient(root.background)
                    .setColor(resources.getColor(R.color.bg_accent, null))
                (root.background as RippleDrawable)
                    .setColor(DrawableUtils.getColorStateList(R.color.bg_accent_pressed, context))
            }
        }
    }

    /**
     * Resolves both colours from resources, tints the icon with SRC_IN and colours the header
     * text.
     */
    fun applyColors(iconColorRes: Int, textColorRes: Int) {
        val iconColor = resources.getColor(iconColorRes, null)
        val textColor = resources.getColor(textColorRes, null)

        binding.firstIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        binding.textHeader.setTextColor(textColor)
    }

    override fun onDetachedFromWindow() {
        // The touch flags are reset so that a view attached again starts out idle and unpressed.
        pressed = false
        tracking = false
        cancelPendingCallbacks()
        binding.root.isPressed = false

        super.onDetachedFromWindow()
    }

    /**
     * Each runnable is removed from binding.root's queue and its field is nulled, so a repeated
     * call does nothing further.
     */
    fun cancelPendingCallbacks() {
        val view = binding.root
        pressRunnable?.let(view::removeCallbacks)
        releaseRunnable?.let(view::removeCallbacks)
        hoverRunnable?.let(view::removeCallbacks)
        longPressRunnable?.let(view::removeCallbacks)
        pressRunnable = null
        releaseRunnable = null
        hoverRunnable = null
        longPressRunnable = null
    }
}
