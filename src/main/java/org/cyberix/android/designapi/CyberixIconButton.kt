/*
 * Icon button built from an inflated frame holding an icon, a determinate progress view and a
 * spinner. The constructor reads the styled attributes, applies them through the same binding the
 * setters use, then recycles the array. The styled attributes cover the icon, the size, the
 * colours and the background. setButtonStyle applies a whole IconButtonStyle by calling the resource
 * setters in a fixed order. iconTintEnabled is shared by setIconColorStateList and
 * setIconTintEnabled. loading guards stopLoading. The companion animates the progress view and
 * stores each target in its count, so the next animation starts where the last one was aimed.
 */
package org.cyberix.android.designapi

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import app.common.snackbar.dpToPixels
import app.common.snackbar.setSquareSize
import app.ui.widgets.IconButtonStyle
import app.ui.widgets.ItemSize
import app.ui.widgets.ProgressSize
import app.ui.widgets.StyleAttrs
import app.util.ChannelErrorHandler
import app.util2.SharedHelpers
import drawables.toDrawable
import org.cyberix.android.app.smart_home_services.R

@StabilityInferred(parameters = 0)
class CyberixIconButton(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {
    /**
     * stopLoading acts only while this is true.
     */
    private var loading = false

    /** Whether the progress ring shows instead of the icon; stopLoading clears it. */
    var isLoading: Boolean
        get() = loading
        set(value) {
            if (value) {
                binding.iconButton.visibility = View.GONE
                binding.progress.visibility = View.VISIBLE
                binding.progress.show()
                loading = true
            } else {
                stopLoading()
            }
        }
    val binding: ChannelErrorHandler
    /**
     * When false, setIconColorStateList ignores new tints; turning it back on does not restore the
     * previous tint, so a new one must be set.
     */
    private var iconTintEnabled: Boolean = true

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_icon_button, this, false)
        addView(view)
        val progress: CyberixProgress = SharedHelpers.findChildViewById(view, R.id.cyberixProgress)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.cyberixProgress))
        val spinner: CyberixSpinner = SharedHelpers.findChildViewById(view, R.id.cyberixProgressBar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.cyberixProgressBar))
        val iconButton: ImageView = SharedHelpers.findChildViewById(view, R.id.iconButton)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iconButton))
        val frame = view as FrameLayout
        binding = ChannelErrorHandler(frame, progress, spinner, iconButton, frame, 4)

        // Attribute indices: 0 is the background, 2 the icon tint, 3 the icon, 4 the progress icon
        // colour, 5 the progress bar colour, 6 the size (default 1) and 7 the spinner colour.
        val array = context.theme.obtainStyledAttributes(attrs, StyleAttrs.iconButton, 0, 0)
        try {
            val iconDrawable = array.getDrawable(3)
            val buttonSize = array.getInt(6, 1)
            val iconColorList =
                array.getColorStateList(2) ?: context.getColorStateList(
                    R.color.icon_button_icon_color_brand
                )
            val progressIconColorList =
                array.getColorStateList(4) ?: context.getColorStateList(
                    R.color.icon
                )
            val progressBarColor = array.getColor(
                5,
                context.getColor(R.color.icon_brand_on_bg_accent)
            )
            // The spinner falls back to the progress bar colour, which itself falls back to
            // icon_brand_on_bg_accent, so setting only index 5 colours both indicators.
            val spinnerColor = array.getColor(
                7,
                progressBarColor
            )
            array.getBoolean(1, false)

            // With the default size of 1 the frame becomes a 40 dp square.
            setButtonSize(buttonSize)

            binding.iconButton.setImageDrawable(iconDrawable)

            binding.iconButtonFrame.background =
                array.getDrawable(0) ?: R.drawable.icon_button_background_brand.toDrawable(context)
            // The tint is set directly rather than through setIconColorStateList, so
            // iconTintEnabled is not consulted during construction.
            binding.iconButton.imageTintList = iconColorList

            binding.progress.setIndicatorColor(progressBarColor)
            binding.progress.setIconColor(progressIconColorList)
            binding.spinner.setIndicatorColor(spinnerColor)
        } finally {
            array.recycle()
        }
        isClickable = true
        isFocusable = true
    }

    fun setHasProgressBar(hasProgressBar: Boolean) {
    }

    fun setButtonBackground(drawable: Drawable?) {
        binding.iconButtonFrame.background = drawable
    }

    /**
     * Every call first resets the icon to 24 dp, the spinner to MEDIUM and the progress to SMALL.
     * Sizes 0 to 3 give 36, 40, 44 or 48 dp frames; for example, 2 puts a 44 dp frame around the
     * 24 dp icon. Any other value leaves the frame size unchanged.
     */
    fun setButtonSize(size: Int) {
        binding.iconButton.setSquareSize(24.dpToPixels(context))
        binding.spinner.setSpinnerSize(ItemSize.MEDIUM)
        binding.progress.setSize(ProgressSize.SMALL)
        when (size) {
            0 -> {
                binding.iconButtonFrame.setSquareSize(36.dpToPixels(context))
            }
            1 -> {
                binding.iconButtonFrame.setSquareSize(40.dpToPixels(context))
            }
            2 -> {
                binding.iconButtonFrame.setSquareSize(44.dpToPixels(context))
            }
            3 -> {
                binding.iconButtonFrame.setSquareSize(48.dpToPixels(context))
            }
        }
    }

    fun setButtonBackgroundResource(resId: Int) {
        setButtonBackground(resId.toDrawable(context))
    }

    /**
     * @param color Цвет
     */
    fun setProgressIconColor(color: ColorStateList?) {
        binding.progress.setIconColor(color)
    }

    fun setIconDrawable(drawable: Drawable?) {
        binding.iconButton.setImageDrawable(drawable)
    }

    fun setIconResource(resId: Int) {
        setIconDrawable(resId.toDrawable(context))
    }

    /**
     * @param color Цвет
     */
    fun setSpinnerColor(color: Int) {
        binding.spinner.setIndicatorColor(color)
    }

    /**
     * @param colorResId Ресурс цвета
     */
    fun setSpinnerColorResource(colorResId: Int) {
        // The colour is resolved without a theme, so theme attribute references are not applied.
        setSpinnerColor(resources.getColor(colorResId, null))
    }

    /**
     * Unlike setSpinnerColor, this colours both the spinner and the progress view.
     */
    fun setProgressBarColor(color: Int) {
        binding.spinner.setIndicatorColor(color)
        binding.progress.setIndicatorColor(color)
    }

    fun setIconColorStateListResource(colorResId: Int) {
        setIconColorStateList(
            resources.getColorStateList(
                colorResId,
                null
            )
        )
    }

    fun setIconColorStateList(color: ColorStateList) {
        if (!iconTintEnabled) return
        binding.iconButton.imageTintList = color
    }

    fun setIconTintEnabled(enabled: Boolean) {
        iconTintEnabled = enabled
        if (!enabled) {
            binding.iconButton.imageTintList = null
        }
    }

    fun setProgressBarColorResource(colorResId: Int) {
        setProgressBarColor(resources.getColor(colorResId, null))
    }

    /**
     * The style object is stored as the view's tag. The spinner colour is applied after the
     * progress bar colour, so a style with its own spinnerColor overrides the spinner colour set
     * by setProgressBarColorResource. A null progressIconColor clears the progress icon colour.
     */
    fun setButtonStyle(style: IconButtonStyle) {
        tag = style
        setIconColorStateListResource(style.iconColor)
        setButtonBackgroundResource(style.background)
        if (style.progressBarColor != null) {
            setHasProgressBar(true)
            setProgressBarColorResource(style.progressBarColor!!)
        } else {
            setHasProgressBar(false)
        }
        val spinnerColor = style.spinnerColor
        if (spinnerColor != null) {
            setSpinnerColorResource(spinnerColor)
        }

        if (style.progressIconColor != null) {
            setProgressIconColor(resources.getColorStateList(style.progressIconColor!!, null))
        } else {
            setProgressIconColor(null)
        }
    }

    /**
     * Enabled state is pushed to the inner frame and icon so their state-based backgrounds and
     * tints follow it.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.iconButtonFrame.isEnabled = enabled
        binding.iconButton.isEnabled = enabled
    }

    private fun setVisibleElements(
        isVisible: Boolean
    ) {
        (binding.root.parent as? ViewGroup)?.isClickable = isVisible
        binding.iconButton.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.spinner.visibility = if (!isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Restores the icon and hides the progress view; repeated calls do nothing once loading is
     * false.
     */
    fun stopLoading() {
        if (loading) {
            binding.iconButton.visibility = View.VISIBLE
            binding.progress.visibility = View.GONE
            binding.progress.hide()

            loading = false
        }
    }

    fun getProgress(): Int {
        return binding.progress.progress
    }

    companion object {
        /**
         * Анимирует прогресс кнопки до заданного значения.
         *
         * @param progressBar Кнопка с прогрессом.
         * @param progress Значение, до которого должен подняться вид.
         */
        @JvmStatic
        fun animateProgress(
            progressBar: CyberixIconButton,
            progress: Int
        ) {
            val binding = progressBar.binding.progress

            // The starting point is count, the last requested target, not the indicator's current
            // on-screen value.
            if (progress == binding.count) return

            val cyberixProgress = binding.binding.indicator
            val anim =
                ObjectAnimator.ofInt(
                    cyberixProgress,
                    "progress",
                    binding.count,
                    progress
                )
            // The animation runs linearly over 300 ms. count is updated right away rather than
            // when the animation ends. For example, with count 20 a call with 60 animates 20 to
            // 60, and a second call with 60 returns at once.
            anim.duration = 300
            anim.interpolator = LinearInterpolator()
            anim.start()
            binding.count = progress
        }
    }
}
