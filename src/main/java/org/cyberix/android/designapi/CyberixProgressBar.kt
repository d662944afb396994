/*
 * Shows a linear progress bar with an optional suffix, either the numeric value or an icon, and
 * animates changes of value. Values live in 0..maxValue but the indicator runs on a fixed 0..10000
 * scale, so setProgressValue and getCurrentValue convert between the two, and every visible change
 * goes through setProgressValue. setValue and setValueAnimated bump animationToken. Each animation
 * and its follow-up action carries the token it started with and is ignored once that token is
 * stale. Attributes read in the constructor feed the same public setters that callers use later.
 */
package org.cyberix.android.designapi

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isGone
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixProgressBarBinding as ViewStateHolder
import com.google.android.material.progressindicator.LinearProgressIndicator
import drawables.DrawableUtils
import kotlin.jvm.internal.Ref.BooleanRef as s_2
import kotlin.math.abs
import kotlin.math.roundToInt
import org.cyberix.android.app.smart_home_services.R
import app.util2.SharedHelpers
import app.ui.widgets.ProgressAnimatorListener
import app.ui.widgets.ProgressBarAnimationAction
import app.ui.widgets.RevealAnimationListener
import app.ui.widgets.StyleAttrs
import app.ui.widgets.ValueDisplayMode

/**
 * Прогресс-бар с поддержкой анимации изменения значения.
 */
@StabilityInferred(parameters = 0)
class CyberixProgressBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    /**
     * primary is the inflated root, secondary the suffix TextView, tertiary the
     * LinearProgressIndicator and quaternary the suffix ImageView.
     */
    private val binding: ViewStateHolder

    /**
     * Holds only the most recent animator, which is cancelled and replaced whenever a new value is
     * set.
     */
    private var animator: ValueAnimator? = null
    @JvmField internal var animationToken: Int = 0
    /**
     * The value the bar is heading to, which setValueAnimated uses to detect that a running
     * animation aims elsewhere.
     */
    private var targetValue: Float? = null

    private var isPercentValue: Boolean = true
    private var maxValue: Int = 100
    private var suffixMode: ValueDisplayMode = ValueDisplayMode.VALUE
    var interruptDuration: Long = 700

    init {
        val root = LayoutInflater.from(context).inflate(
            R.layout.layout_cyberix_progress_bar, this, false,
        )
        addView(root)

        val progress = SharedHelpers.findChildViewById(root, R.id.progress) as LinearProgressIndicator?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.progress),
            )
        val progressSuffix = SharedHelpers.findChildViewById(root, R.id.progressSuffix) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.progressSuffix),
            )
        val progressSuffixIcon = SharedHelpers.findChildViewById(root, R.id.progressSuffixIcon) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.progressSuffixIcon),
            )

        binding = ViewStateHolder(
            root as LinearLayout,
            progress,
            progressSuffix,
            progressSuffixIcon,
            29,
        )

        // Must be set before setValue below, because setProgressValue writes progress on a
        // 0..10000 scale where 1% of maxValue is 100 units.
        binding.tertiary.max = 10_000
        val ta = context.theme
            .obtainStyledAttributes(
                attrs,
                StyleAttrs.checkboxAttrs,
                defaultState, defaultState,
            )
        try {
            val suffixIcon = ta.getDrawable(1)
            val max = ta.getInt(5, 100)
            // Forced to at least 1 because setProgressValue divides by maxValue.
            maxValue = if (max < 1) 1 else max
            val iconColor = ta.getColor(
                2,
                context.getColor(R.color.icon_brand),
            )
            val value = ta.getInt(7, 0)
            val animationDuration = ta.getInt(0, 20_000)
            val isPercent = ta.getBoolean(3, true)
            val suffixIconEnabled = ta.getBoolean(4, true)
            // An explicit mode at index 6 wins: 0 is hidden, 2 is icon and anything else is value.
            // Without it, the boolean at index 4 chooses between value and hidden, never icon.
            if (ta.hasValue(6)) {
                suffixMode = when (ta.getInt(6, 1)) {
                    0 -> ValueDisplayMode.HIDDEN
                    2 -> ValueDisplayMode.ICON
                    else -> ValueDisplayMode.VALUE
                }
            } else {
                suffixMode = if (suffixIconEnabled) {
                    ValueDisplayMode.VALUE
                } else {
                    ValueDisplayMode.HIDDEN
                }
            }

            if (suffixIcon != null) {
                binding.quaternary.setImageDrawable(suffixIcon)
            }
            // The color filter is applied even when no icon attribute is given, so a drawable set
            // later is tinted too.
            binding.quaternary.setColorFilter(iconColor)
            // setIsPercentValue runs first and formats the current progress, then setValue applies
            // the attribute value and rewrites the text.
            setIsPercentValue(isPercent)
            setSuffixMode(suffixMode)
            setAnimationDuration(animationDuration.toLong())
            setValue(value)
        } finally {
            ta.recycle()
        }
    }

    fun animateToValue(
        target: Float,
        duration: Long,
        token: Int,
        action: ProgressBarAnimationAction?,
    ) {
        // The start is read before cancelling, so an interrupted animation continues from where it
        // is on screen.
        val start = getCurrentValue()
        animator?.cancel()
        animator = null
        // Within 0.01 of the target, or with no duration, the value is applied at once, and the
        // action runs only if no newer value has been set since.
        if (abs(start - target) < 0.01f || duration <= 0L) {
            setProgressValue(target)
            if (token == animationToken) action?.invoke()
            return
        }
        val newAnimator = ValueAnimator.ofFloat(start, target)
        animator = newAnimator
        newAnimator.duration = duration
        newAnimator.interpolator = LinearInterpolator()
        // sharedRef goes to ProgressAnimatorListener along with the target and action, while the
        // update listener gets only the token and this bar.
        val sharedRef = s_2()
        newAnimator.addUpdateListener(RevealAnimationListener(token, this))
        newAnimator.addListener(
            ProgressAnimatorListener(
                sharedRef,
                this, token,
                target,
                action,
            ),
        )
        newAnimator.start()
    }

    /**
     * Reverses the scaling in setProgressValue: with maxValue 50, progress 4000 gives 4000 / 100 *
     * 50 / 100 = 20.
     */
    private fun getCurrentValue(): Float =
        binding.tertiary.progress.toFloat() / 100f * maxValue / 100f

    fun getMaxValue(): Int = maxValue

    fun getSuffixMode(): ValueDisplayMode = suffixMode

    fun getValue(): Int = getCurrentValue().roundToInt()

    override fun onDetachedFromWindow() {
        // Cancelled so that no further frames update a detached view.
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.tertiary.isEnabled = enabled
        binding.primary.isEnabled = enabled
        binding.secondary.isEnabled = enabled
        binding.quaternary.isEnabled = enabled
    }

    private fun setProgressValue(value: Float) {
        // Out-of-range values are clamped, then scaled to the 0..10000 indicator range; with
        // maxValue 50, a value of 20 becomes 20 / 50 * 10000 = 4000.
        val clamped = value.coerceIn(0f, maxValue.toFloat())
        val progress = ((clamped / maxValue) * 100f * 100f).roundToInt()
        binding.tertiary.progress = progress
        // The text shows the clamped value rounded, through percent_format when isPercentValue is
        // set.
        binding.secondary.text = if (isPercentValue) {
            context.getString(
                R.string.percent_format,
                clamped.roundToInt(),
            )
        } else {
            clamped.roundToInt().toString()
        }
    }

    fun setAnimationDuration(duration: Long) = Unit

    /**
     * Установить значение с анимацией.
     *
     * Если идёт анимация к другому значению, сначала за [interruptDuration]
     * анимируется переход к нему, затем к [value].
     */
    fun setValueAnimated(
        duration: Long,
        value: Int,
        interruptDuration: Long = this.interruptDuration,
    ) {
        // Clamping here means the comparison with targetValue uses the same range the bar can
        // display.
        val targetFloat = value.coerceIn(0, maxValue).toFloat()
        val prev = targetValue
        // An interrupt is needed only while an animation is still running toward a different
        // target more than 0.01 away.
        val partial = animator?.isRunning == true && prev != null &&
            abs(prev - targetFloat) > 0.01f
        // A new token makes frames from any earlier animation stale, even before animateToValue
        // cancels it.
        val token = ++animationToken
        targetValue = targetFloat

        // Example: while animating from 20 to 80 and currently at 50, a call with value 30 first
        // animates 50 to 80 over interruptDuration, and the action carries 30 and duration for the
        // next leg.
        if (partial) {
            animateToValue(
                prev,
                interruptDuration,
                token,
                ProgressBarAnimationAction(token, this, targetFloat, duration),
            )
        } else {
            animateToValue(targetFloat, duration, token, null)
        }
    }

    fun setInterruptAnimationDuration(duration: Long) {
        // Negative values become 0, which makes the first leg of an interrupt jump immediately,
        // since animateToValue skips animating when duration is 0 or less.
        interruptDuration = if (duration < 0) 0 else duration
    }

    /** Показывать ли значение в процентах. **/
    fun setIsPercentValue(isPercent: Boolean) {
        isPercentValue = isPercent
        // Reformats the current value at once, so switching mode updates the text without changing
        // progress.
        binding.secondary.text = if (isPercentValue) {
            context.getString(
                R.string.percent_format,
                getValue(),
            )
        } else {
            getValue().toString()
        }
    }

    /** Установить иконку суффикса ([ValueDisplayMode.ICON]). **/
    fun setSuffixIcon(icon: Drawable) {
        binding.quaternary.setImageDrawable(icon)
    }

    /** Установить цвет иконки суффикса. **/
    fun setSuffixIconColor(@ColorInt color: Int) {
        binding.quaternary.setColorFilter(color)
    }

    fun setSuffixIconColorRes(@ColorRes color: Int) {
        setSuffixIconColor(context.getColor(color))
    }

    fun setSuffixIconRes(@DrawableRes resId: Int) {
        binding.quaternary.setImageDrawable(
            DrawableUtils.getDrawableCompat(
                resId,
                context,
            ),
        )
    }

    /** Установить режим показа суффикса прогресс-бара. **/
    fun setSuffixMode(mode: ValueDisplayMode) {
        // Each branch records the mode and sets both views, so at most one of the value text and
        // the icon is visible.
        when (mode) {
            ValueDisplayMode.HIDDEN -> {
                suffixMode = ValueDisplayMode.HIDDEN
                binding.quaternary.isGone = true
                binding.secondary.isGone = true
            }

            ValueDisplayMode.VALUE -> {
                suffixMode = ValueDisplayMode.VALUE
                binding.quaternary.isGone = true
                binding.secondary.isGone = false
            }

            ValueDisplayMode.ICON -> {
                suffixMode = ValueDisplayMode.ICON
                binding.quaternary.visibility = View.VISIBLE
                binding.secondary.isGone = true
            }
        }
    }

    /**
     * Отменить текущую анимацию.
     *
     * Значение компонента изменится сразу на [value].
     */
    fun setValue(value: Int) {
        // Bumping the token keeps stale frames and pending follow-up actions from overwriting the
        // value set here.
        animationToken++
        animator?.cancel()
        animator = null
        val clamped = value.coerceIn(0, maxValue).toFloat()
        targetValue = clamped
        setProgressValue(clamped)
    }

    companion object {

        private const val defaultState = 0

        @JvmStatic
        fun updateProgressFromAnimation(
            token: Int,
            bar: CyberixProgressBar,
            animation: ValueAnimator,
        ) {
            // Frames from an animation started under an older token are dropped.
            if (token != bar.animationToken) return
            bar.setProgressValue(animation.animatedValue as Float)
        }

        @JvmStatic
        fun applyProgressValue(bar: CyberixProgressBar, value: Float) {
            // Applies the value with no token check, unlike updateProgressFromAnimation.
            bar.setProgressValue(value)
        }
    }
}
