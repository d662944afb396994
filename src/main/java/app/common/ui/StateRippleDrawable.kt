/*
 * Draws a rounded, bordered background whose pressed look spreads out as a circular ripple from
 * the touch point. Press and release, reported through onStateChange, start a press animator that
 * raises expandProgress and a release animator that lowers fadeProgress, both applied through
 * RippleAnimatorListener. draw paints the normal background, then repaints it in pressed colors,
 * clipped to the growing circle and faded by both progress values. An optional path set through
 * updatePathBounds is filled on top of each layer.
 */
package app.common.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import drawables.DrawableUtils
import app.text2.Utils
import app.ui.alert.AlertClickListener
import kotlin.math.hypot
import org.cyberix.android.app.smart_home_services.R

class StateRippleDrawable(
    val context: Context,
    normalColorRes: Int,
    pressedColorRes: Int
) : Drawable() {

    private var normalColor = 0
    private var pressedColor = 0
    private val borderColor: Int
    private val borderPressedColor: Int
    private val bgColor: Int
    private val bgPressedColor: Int
    private val cornerRadius: Float
    private val strokeWidth: Float

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint: Paint

    private val boundsF = RectF()
    private val clipRect = Rect()
    private val path = Path()

    /**
     * Corner radii for addRoundRect as x,y pairs in top-left, top-right, bottom-right, bottom-left
     * order. The top corners are square, and the bottom corners use cornerRadius minus the stroke
     * width.
     */
    private val radii: FloatArray

    private var startRadius = 0f
    private var endRadius = 0f
    private var startX = 0f
    private var startY = 0f
    private var pressed = false

    /**
     * The next press consumes hasHotspot, so a hotspot set before an earlier press is never
     * reused; without a fresh one, the ripple starts at the bounds' center.
     */
    private var hasHotspot = false
    private var hotspotX = 0f
    private var hotspotY = 0f

    var expandProgress = 0f
    var fadeProgress = 0f

    private val clipPath = Path()

    private val pressAnimator: ValueAnimator
    private val releaseAnimator: ValueAnimator

    init {
        normalColor = context.getColor(normalColorRes)
        pressedColor = context.getColor(pressedColorRes)
        borderColor = context.getColor(R.color.border_secondary)
        borderPressedColor = context.getColor(R.color.border_secondary_pressed)
        bgColor = context.getColor(R.color.bg_surface_secondary)
        bgPressedColor = context.getColor(R.color.bg_surface_secondary_pressed)

        val density = context.resources.displayMetrics.density
        cornerRadius = 8f * density
        strokeWidth = density

        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@StateRippleDrawable.strokeWidth
        }

        // With density 2.0, cornerRadius is 16 px and strokeWidth is 2 px, so r is 14 px.
        val r = cornerRadius - strokeWidth
        radii = floatArrayOf(0f, 0f, 0f, 0f, r, r, r, r)

        pressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 225
            interpolator = LinearInterpolator()
            addUpdateListener(RippleAnimatorListener(this@StateRippleDrawable, 0))
        }

        releaseAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 150
            interpolator = LinearInterpolator()
            addUpdateListener(RippleAnimatorListener(this@StateRippleDrawable, 1))
        }
    }

    fun setColors(normalColorRes: Int, pressedColorRes: Int) {
        normalColor = context.getColor(normalColorRes)
        pressedColor = context.getColor(pressedColorRes)
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        boundsF.set(bounds)
        // Inset by half the stroke so the stroke, which is centered on the rect edge, stays within
        // the bounds.
        boundsF.inset(strokeWidth / 2f, strokeWidth / 2f)
        // For 200x100 bounds, startRadius is 60 and endRadius is hypot(100, 50), about 111.8, the
        // distance from center to corner.
        startRadius = maxOf(bounds.width(), bounds.height()) * 0.3f
        endRadius = hypot(bounds.width() / 2f, bounds.height() / 2f)
    }

    fun updatePathBounds(bounds: Rect) {
        // Equal bounds return early, so repeated calls with the same rect neither rebuild the path
        // nor invalidate.
        if (bounds == clipRect) return
        clipRect.set(bounds)
        path.rewind()
        if (!bounds.isEmpty) {
            path.addRoundRect(RectF(bounds), radii, Path.Direction.CW)
        }
        invalidateSelf()
    }

    override fun setHotspot(x: Float, y: Float) {
        hotspotX = x
        hotspotY = y
        hasHotspot = true
    }

    override fun isStateful(): Boolean = true

    /**
     * Pressed counts only when state_enabled is also present. Returning false when pressed is
     * unchanged tells the framework no redraw is needed.
     */
    override fun onStateChange(state: IntArray): Boolean {
        var enabled = false
        for (i in state.indices) {
            if (android.R.attr.state_enabled == state[i]) {
                enabled = true
                break
            }
        }
        var isPressed = false
        if (enabled) {
            for (i in state.indices) {
                if (android.R.attr.state_pressed == state[i]) {
                    isPressed = true
                    break
                }
            }
        }
        if (isPressed == pressed) return false
        pressed = isPressed
        if (isPressed) {
            startX = if (hasHotspot) hotspotX else bounds.exactCenterX()
            startY = if (hasHotspot) hotspotY else bounds.exactCenterY()
            hasHotspot = false
            // Cancelling a running release and setting fadeProgress to 1 makes the new ripple
            // fully opaque from the start, while the press animator drives expandProgress up from
            // 0.
            releaseAnimator.cancel()
            fadeProgress = 1f
            pressAnimator.start()
        } else {
            // Release starts once a running press animation has finished
            var delay = 0L
            if (pressAnimator.isRunning) {
                // Example: releasing 100 ms into the 225 ms press delays the 150 ms fade by 125
                // ms, so the ripple finishes spreading before it fades.
                val remaining = pressAnimator.duration - pressAnimator.currentPlayTime
                if (remaining >= 0L) delay = remaining
            }
            releaseAnimator.startDelay = delay
            releaseAnimator.start()
        }
        return true
    }

    override fun jumpToCurrentState() {
        pressAnimator.cancel()
        releaseAnimator.cancel()
        expandProgress = 1f
        fadeProgress = if (pressed) 1f else 0f
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getOutline(outline: Outline) {
        outline.setRoundRect(bounds, cornerRadius)
    }


    override fun draw(canvas: Canvas) {

        drawRoundBackground(canvas, normalColor, borderColor, bgColor)

        // Alpha reaches full once expandProgress hits 1/3 (75 of 225 ms) and then scales with
        // fadeProgress. For example, expandProgress 0.2 with fadeProgress 1 gives 0.6 * 255 = 153
        // before toAlpha.
        val rippleAlpha = DrawableUtils.toAlpha(
            (expandProgress * 225 / 75).coerceAtMost(1f) * fadeProgress * 255
        )
        if (rippleAlpha == 0) return

        // Below full alpha, the pressed layer is drawn offscreen with that alpha, so fill, stroke
        // and path fade together; at 255 a plain save is enough.
        val saveCount =
            if (rippleAlpha < 255) canvas.saveLayerAlpha(
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                bounds.right.toFloat(),
                bounds.bottom.toFloat(),
                rippleAlpha
            )
            else canvas.save()

        // As f goes from 0 to 1, the clip circle's center moves from the press point toward the
        // bounds' center. At expandProgress 1 no clip is applied, so the pressed layer covers the
        // whole shape.
        if (expandProgress < 1f) {
            val f = AlertClickListener.interpolator.getInterpolation(expandProgress)
            clipPath.rewind()
            clipPath.addCircle(
                (bounds.exactCenterX() - startX) * f + startX,
                (bounds.exactCenterY() - startY) * f + startY,
                Utils.lerp(endRadius, startRadius, f, startRadius),
                Path.Direction.CW
            )
            canvas.clipPath(clipPath)
        }
        drawRoundBackground(canvas, pressedColor, borderPressedColor, bgPressedColor)
        canvas.restoreToCount(saveCount)
    }

    private fun drawRoundBackground(
        canvas: Canvas,
        fillColor: Int,
        strokeColor: Int,
        pathColor: Int
    ) {
        fillPaint.color = fillColor
        canvas.drawRoundRect(boundsF, cornerRadius, cornerRadius, fillPaint)

        strokePaint.color = strokeColor
        canvas.drawRoundRect(boundsF, cornerRadius, cornerRadius, strokePaint)

        if (!path.isEmpty) {
            fillPaint.color = pathColor
            canvas.drawPath(path, fillPaint)
        }
    }
}
