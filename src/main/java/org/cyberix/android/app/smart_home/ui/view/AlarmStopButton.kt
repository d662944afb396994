/*
 * Draws a square alarm-stop button whose optional ring can pulse while idle and grow while it is
 * held down. All drawing happens in onDraw, which reads the shared fields pressProgress,
 * pulseProgress and pulseAlpha; the animators change those fields through their update listeners.
 * Touch handling starts a press animator on down and, on up or cancel, a release animator that
 * rewinds a partial press. The setters change colours, icon, background and flags and then redraw.
 * onDetachedFromWindow cancels every animator.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import app.common.ui.AlarmStopAnimatorListener
import app.common.ui.AlarmStopUpdateListener
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.R

class AlarmStopButton(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    @JvmField
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    @JvmField
    val buttonRect = RectF()

    @JvmField
    val ringRect = RectF()

    @JvmField
    var buttonBackground: Drawable? = null

    @JvmField
    var buttonColor = context.getColor(R.color.yellow40)

    @JvmField
    var icon: Drawable? = null

    @JvmField
    var iconColor = context.getColor(R.color.white)

    /**
     * Press progress from 0 to 1. Any value above 0 counts as pressing in onDraw, and the release
     * animator starts from this value.
     */
    @JvmField
    var pressProgress = 0f

    /**
     * Read by onDraw while the button is idle and animation is on. The ring grows from 0.64 to 0.8
     * of the width as this goes from 0 to 1.
     */
    @JvmField
    var pulseProgress = 0f

    /**
     * Scales the idle ring's alpha: ring alpha is 150 times this value, cut to an integer.
     */
    @JvmField
    var pulseAlpha = 0f

    /**
     * Each animator is kept in a field so it can be cancelled before it is replaced, and again on
     * detach.
     */
    @JvmField
    var pulseAnimator: ValueAnimator? = null

    @JvmField
    var pressAnimator: ValueAnimator? = null

    @JvmField
    var releaseAnimator: ValueAnimator? = null

    /**
     * This is false at construction, so the startPulse call in init returns at once. The pulse
     * only starts once setAnimationEnabled(true) is called.
     */
    @JvmField
    var animationEnabled = false

    @JvmField
    var longTapEnabled = false

    @JvmField
    var longTapListener: ((View) -> Unit)? = null

    @JvmField
    var pressStateListener: ((Boolean) -> Unit)? = null

    @JvmField
    val decelerateInterpolator = AccelerateDecelerateInterpolator()

    @JvmField
    val linearInterpolator = LinearInterpolator()

    init {
        // A software layer lets the shadow layer drawn under the plain button show on shapes.
        // Hardware rendering supports shadow layers on shapes only from API 28.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        startPulse()
    }

    fun startPulse() {
        if (!animationEnabled) return
        // Cancelling first ensures that only one infinite pulse ever runs.
        pulseAnimator?.cancel()
        // The value runs linearly from 0 to 1250 over 1250 ms, so it matches the milliseconds
        // elapsed within each repeating cycle.
        pulseAnimator = ValueAnimator.ofFloat(0f, 1250f).apply {
            duration = 1250
            repeatCount = ValueAnimator.INFINITE
            interpolator = linearInterpolator
            addUpdateListener(AlarmStopUpdateListener(this@AlarmStopButton, 2))
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // Only the width sets the button and ring sizes; the height only places the vertical
        // centre.
        val minSize = width.toFloat()
        val isPressing = pressProgress > 0f
        val buttonSize: Float
        val ringSize: Float
        val ringAlpha: Int
        if (longTapEnabled && isPressing) {
            // The button grows during the first fifth of the press, the ring during the whole press
            buttonSize = ((pressProgress / 0.2f).coerceAtMost(1f) * 0.16000003f + 0.64f) * minSize
            // Example for a width of 100 and pressProgress 0.5: button is min(2.5, 1) × 0.16 +
            // 0.64 = 0.8, so 80; ring is 0.36 × 0.5 + 0.64 = 0.82, so 82; ring alpha is 75.
            ringSize = (0.36f * pressProgress + 0.64f) * minSize
            ringAlpha = ((1f - pressProgress) * 150).toInt()
        } else {
            buttonSize = minSize * 0.64f
            // With animation off, the ring is the same size as the button and its alpha is 0, so
            // no ring is drawn.
            ringSize = if (animationEnabled) (pulseProgress * 0.16000003f + 0.64f) * minSize else buttonSize
            ringAlpha = if (animationEnabled) (150 * pulseAlpha).toInt() else 0
        }
        val cornerRadius = buttonSize * 0.25f
        // The ring is skipped once it has faded fully, for example at the end of a press.
        if (ringAlpha > 0) {
            paint.color = buttonColor
            paint.alpha = ringAlpha
            val ringRadius = ringSize / 2f
            ringRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius)
            // This works out to ringSize × 0.25, so the ring keeps the same corner proportion as
            // the button.
            val ringCornerRadius = ringSize / buttonSize * cornerRadius
            canvas.drawRoundRect(ringRect, ringCornerRadius, ringCornerRadius, paint)
        }
        val halfButton = buttonSize / 2f
        // A background drawable replaces the painted rectangle and its shadow entirely.
        buttonBackground?.let { bg ->
            bg.setBounds(
                (cx - halfButton).toInt(),
                (cy - halfButton).toInt(),
                (cx + halfButton).toInt(),
                (cy + halfButton).toInt()
            )
            bg.draw(canvas)
        } ?: run {
            // The shadow blur scales with the button size and uses the button's own colour, so it
            // reads as a glow.
            paint.setShadowLayer(buttonSize * 0.06521739f, 0f, 0f, buttonColor)
            paint.color = buttonColor
            paint.alpha = 255
            buttonRect.set(cx - halfButton, cy - halfButton, cx + halfButton, cy + halfButton)
            canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, paint)
            // The paint is shared with the ring, so the shadow must be cleared or the next frame's
            // ring would be drawn with it.
            paint.clearShadowLayer()
        }
        icon?.let { ic ->
            val iconSize = buttonSize * 0.5217391f
            val halfIcon = iconSize / 2f
            ic.setBounds(
                (cx - halfIcon).toInt(),
                (cy - halfIcon).toInt(),
                (cx + halfIcon).toInt(),
                (cy + halfIcon).toInt()
            )
            ic.draw(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The press-state listener is told about every down, whether or not long tap is
                // enabled.
                pressStateListener?.invoke(true)
                if (longTapEnabled) {
                    // The pulse stops so that the press growth drives the ring alone.
                    pulseAnimator?.cancel()
                    if (animationEnabled) {
                        pressAnimator?.cancel()
                        // A linear 1.5 s run from 0 to 1; the update listener moves pressProgress
                        // along with it.
                        pressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                            duration = 1500
                            interpolator = linearInterpolator
                            addUpdateListener(AlarmStopUpdateListener(this@AlarmStopButton, 1))
                            start()
                        }
                    } else {
                        // Without animation, the press jumps straight to full.
                        pressProgress = 1f
                        invalidate()
                        longTapListener?.invoke(this@AlarmStopButton)
                    }
                    performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
                }
                // Returning true on down is what makes this view receive the later up or cancel
                // events.
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressStateListener?.invoke(false)
                // With animation on, only a partial press is rewound. If pressProgress has already
                // reached 1, this branch does nothing; with animation off the press is reset.
                if (longTapEnabled && pressProgress > 0f && (pressProgress < 1f || !animationEnabled)) {
                    pressAnimator?.cancel()
                    if (!animationEnabled) {
                        pressProgress = 0f
                        startPulse()
                        invalidate()
                    } else {
                        releaseAnimator?.cancel()
                        releaseAnimator = ValueAnimator.ofFloat(pressProgress, 0f).apply {
                            // The rewind time is proportional to how far the press got: a press at
                            // 0.5 rewinds in 150 ms.
                            duration = (pressProgress * 300).toLong()
                            interpolator = decelerateInterpolator
                            addUpdateListener(AlarmStopUpdateListener(this@AlarmStopButton, 0))
                            addListener(AlarmStopAnimatorListener(0, this@AlarmStopButton))
                            start()
                        }
                    }
                }
            }
        }
        // Up and cancel still go to View's default handling, which performs click processing.
        return super.onTouchEvent(event)
    }

    fun setButtonColor(color: Int) {
        buttonColor = color
        invalidate()
    }

    /** The last colour resource set; setting it resolves and applies the colour. */
    var buttonColorRes: Int = 0
        set(colorRes) {
            field = colorRes
            buttonColor = context.getColor(colorRes)
            invalidate()
        }

    @JvmName("setIcon")
    fun setIcon(drawable: Drawable?) {
        icon = drawable
        // The tint is applied when the icon is set; setIconColor tints the current icon again
        // later.
        drawable?.setTint(iconColor)
        invalidate()
    }

    /** The last icon resource set; setting it loads and tints the drawable. */
    var iconRes: Int = 0
        set(iconRes) {
            field = iconRes
            icon = DrawableUtils.getDrawable(iconRes, context)
            icon?.setTint(iconColor)
            invalidate()
        }

    fun setIconColor(color: Int) {
        iconColor = color
        icon?.setTint(iconColor)
        invalidate()
    }

    /** The last icon colour resource set; setting it re-tints the current icon. */
    var iconColorRes: Int = 0
        set(colorRes) {
            field = colorRes
            iconColor = context.getColor(colorRes)
            icon?.setTint(iconColor)
            invalidate()
        }

    var isOnLongTapEnabled: Boolean
        get() = longTapEnabled
        set(enabled) {
            longTapEnabled = enabled
        }

    fun setOnLongTapListener(listener: ((View) -> Unit)?) {
        longTapListener = listener
        // Setting a non-null listener also turns long tap on; passing null turns it off.
        longTapEnabled = listener != null
    }

    fun setOnPressStateChangedListener(listener: ((Boolean) -> Unit)?) {
        pressStateListener = listener
    }

    var isAnimationEnabled: Boolean
        get() = animationEnabled
        set(enabled) {
        animationEnabled = enabled
        // Turning animation off cancels the pulse and press animators and zeroes all progress, so
        // onDraw falls back to the static button.
        if (!enabled) {
            pulseAnimator?.cancel()
            pressAnimator?.cancel()
            pulseProgress = 0f
            pulseAlpha = 0f
            pressProgress = 0f
            invalidate()
        } else if (pressProgress == 0f) {
            startPulse()
        }
        }

    @JvmName("setButtonBackground")
    fun setButtonBackground(drawable: Drawable?) {
        buttonBackground = drawable
        invalidate()
    }

    /** The last background resource set; setting it loads the drawable as buttonBackground. */
    var buttonBackgroundRes: Int = 0
        set(resId) {
            field = resId
            buttonBackground = DrawableUtils.getDrawable(resId, context)
            invalidate()
        }

    override fun onDetachedFromWindow() {
        pulseAnimator?.cancel()
        pressAnimator?.cancel()
        releaseAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
