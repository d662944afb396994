/*
 * Draws a circular progress indicator with an icon centred on it, sized and coloured from XML
 * attributes. The constructor inflates the layout, requires the icon and spinner views, and wraps
 * them with the root in ComponentHolder, through which every later call reaches them. The size and
 * style attributes pick a ProgressSize, an indicator color and an icon tint, and setSize and the
 * color setters change the same properties afterwards. show and hide toggle both views together
 * and keep visible in step with them.
 */
package org.cyberix.android.designapi

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.material.progressindicator.CircularProgressIndicator
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixProgressBinding as ComponentHolder
import drawables.DrawableUtils
import app.gateway.ClickActionListener
import org.cyberix.android.app.smart_home_services.R
import app.common.snackbar.AppUtils
import app.util2.SharedHelpers
import widgets.ClearAnimationOnLayoutChange
import app.ui.widgets.ProgressSize
import app.ui.widgets.StyleAttrs

@StabilityInferred(parameters = 0)
class CyberixProgress(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    internal val binding: ComponentHolder

    var count = 5
    /**
     * Set only by show (true) and hide (false), so it reflects the last of those calls, not the
     * views' visibility if that is changed elsewhere.
     */
    var visible = false
        private set

    private var rotationAnimator: ObjectAnimator? = null

    init {
        // Inflated with attachToRoot false and then added by hand, so root is the layout's own top
        // view, cast to FrameLayout when building binding.
        val root = LayoutInflater.from(context).inflate(
            R.layout.layout_cyberix_progress, this, false,
        )
        addView(root)

        // A missing view fails at once with a NullPointerException naming the resource id, so a
        // layout without iconButton or spinner never yields a half-built widget.
        val iconButton = SharedHelpers.findChildViewById(root, R.id.iconButton) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.iconButton),
            )
        val spinner = SharedHelpers.findChildViewById(root, R.id.spinner) as CircularProgressIndicator?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.spinner),
            )

        binding = ComponentHolder(
            root as FrameLayout,
            iconButton,
            spinner,
            21,
        )

        // Both the default style attribute and the default style resource are 0, so only values
        // from attrs and the theme apply.
        val ta = context.theme.obtainStyledAttributes(
            attrs, StyleAttrs.spinnerAttrs,
            defaultState, defaultState,
        )
        try {
            // Index 1 is the size, defaulting to 2 (MEDIUM). Index 0 is the style, defaulting to
            // 3, which falls to the else branch and gives the default colors.
            val size = ta.getInt(1, 2)
            val style = ta.getInt(0, 3)

            // Any value outside 0..2, such as a size of 7, maps to LARGE.
            val sizeEnum = when (size) {
                0 -> ProgressSize.EXTRA_SMALL
                1 -> ProgressSize.SMALL
                2 -> ProgressSize.MEDIUM
                else -> ProgressSize.LARGE
            }
            // All three dimensions come from ProgressSize in dp and are converted to pixels, and
            // setSize repeats this conversion, so both paths must stay in step.
            binding.spinner.setIndicatorSize(
                AppUtils.dpToPixels(sizeEnum.indicatorSize, context),
            )
            AppUtils.setSquareSize(
                binding.iconButton,
                AppUtils.dpToPixels(sizeEnum.iconSize, context),
            )
            binding.spinner.trackThickness = (AppUtils.dpToPixels(
                sizeEnum.trackThickness,
                context,
            ))

            // The first element is a color int for the indicator and the second a ColorStateList
            // for the icon tint. Style 1 uses brand colors, 2 the inverse and contrast colors, and
            // anything else the default pair.
            val colors = when (style) {
                1 -> Pair(
                    context.getColor(R.color.icon_brand),
                    context.getColorStateList(R.color.icon_progress_brand),
                )

                2 -> Pair(
                    context.getColor(R.color.icon_inverse),
                    context.getColorStateList(R.color.icon_progress_contrast),
                )

                else -> Pair(
                    context.getColor(R.color.icon),
                    context.getColorStateList(R.color.icon_progress_default),
                )
            }
            val (trackColor, iconColor) = colors

            binding.spinner.setIndicatorColor(trackColor)
            binding.iconButton.imageTintList = iconColor
        } finally {
            // Recycled in finally so the TypedArray is released even if a color lookup throws.
            ta.recycle()
        }
    }

    /** Начать анимацию вращения и показать круг. **/
    fun show() {
        val spinner = binding.spinner
        // Makes one full turn every 1500 ms, repeating forever at constant speed; a new animator
        // is built on each call and kept in rotationAnimator, replacing any earlier one.
        rotationAnimator?.cancel()
        val animator = ObjectAnimator.ofFloat(spinner, "rotation", 0f, 360f).apply {
            duration = 1500L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        animator.start()
        rotationAnimator = animator
        binding.iconButton.visibility = View.VISIBLE
        binding.spinner.visibility = View.VISIBLE
        visible = true
    }

    /** Starts the spinning ring, as show does. */
    fun start() = show()

    /** Скрыть круг и перестать анимировать вращение. **/
    fun hide() {
        val spinner = binding.spinner
        rotationAnimator?.cancel()
        rotationAnimator = null
        // Clears at once only when the spinner has a settled layout; otherwise a
        // ClearAnimationOnLayoutChange listener is added to do it on a later layout pass.
        if (spinner.isLaidOut && !spinner.isLayoutRequested) {
            spinner.clearAnimation()
        } else {
            spinner.addOnLayoutChangeListener(
                ClearAnimationOnLayoutChange(),
            )
        }
        binding.iconButton.visibility = View.GONE
        binding.spinner.visibility = View.GONE
        visible = false
    }

    /**
     * Reads the spinner's own progress value, which show and hide do not change.
     */
    val progress get() = binding.spinner.progress

    fun setIcon(icon: Drawable) {
        binding.iconButton.setImageDrawable(icon)
    }

    fun setIconRes(@DrawableRes resId: Int) {
        binding.iconButton.setImageDrawable(
            DrawableUtils.getDrawableCompat(resId, context),
        )
    }

    fun setIconColor(color: ColorStateList?) {
        binding.iconButton.imageTintList = color
    }

    fun setIconColorResource(@ColorRes resId: Int) {
        // Passing a null theme resolves the list without this view's theme.
        binding.iconButton.imageTintList = resources.getColorStateList(resId, null)
    }

    fun setIndicatorColor(color: Int) {
        binding.spinner.setIndicatorColor(color)
    }

    fun setIndicatorColorResource(@ColorRes resId: Int) {
        binding.spinner.setIndicatorColor(resources.getColor(resId, null))
    }

    fun setSize(size: ProgressSize) {
        binding.spinner.setIndicatorSize(
            AppUtils.dpToPixels(size.indicatorSize, context),
        )
        binding.spinner.trackThickness = (AppUtils.dpToPixels(
            size.trackThickness,
            context,
        ))
        AppUtils.setSquareSize(
            binding.iconButton,
            AppUtils.dpToPixels(size.iconSize, context),
        )
    }

    fun setIconClickListener(onClick: () -> Unit) {
        binding.iconButton.setOnClickListener(ClickActionListener(5, onClick))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visible) {
            rotationAnimator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        rotationAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {

        const val defaultState = 0
    }
}
