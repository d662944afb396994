/*
 * A View that shows snow inside its own bounds, drawing one renderer frame per onDraw and asking a
 * throttled frame callback for the next invalidate while it should animate. Any change in
 * aggregated visibility, and detachment, stops the loop and zeroes both frame timestamps, so
 * motion resumes with a zero step instead of jumping.
 */
package app.winter

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.view.View
import org.cyberix.android.app.smart_home.ui.view.winter.WinterSnowView

/**
 * Падающий снег только в пределах собственных границ View.
 *
 * Использует тот же рендер, что и сплэш ([SnowRenderer]).
 */
class SnowView @JvmOverloads constructor(context: Context, fade: WinterSnowView.Fade) : View(context) {

    private val renderer = SnowRenderer(context, fade)
    /**
     * Built with shouldAnimate and invalidate as its callbacks; onDraw schedules it after each
     * animated frame.
     */
    private val frameLoop = ThrottledFrameCallback(
        this::shouldAnimate,
        this::invalidate,
    )

    /** Вызывается из onDraw с интервалом кадра, если он больше нуля. */
    var onMotionDrawn: ((dt: Float) -> Unit)? = null

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        isClickable = false
        isFocusable = false
    }

    /** Проверка .isShown учитывает родителя: невидимый таб/скрытая карточка не анимирует. */
    private fun shouldAnimate(): Boolean {
        // Animation also stops when animators are globally disabled.
        if (!isShown || windowVisibility != VISIBLE) return false
        return ValueAnimator.areAnimatorsEnabled()
    }

    fun stopLoop() {
        frameLoop.choreographer.removeFrameCallback(frameLoop)
        frameLoop.scheduled = false
        frameLoop.lastFrameTime = 0L
        // Zeroing the renderer timestamp makes its next frame advance by 0.
        renderer.lastFrameNanos = 0L
    }

    override fun onDetachedFromWindow() {
        stopLoop()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (width == 0 || height == 0) return
        val animate = shouldAnimate()
        // Assumes the parent is a View; the parent's height drives the sky-to-ground coloring.
        val dt = renderer.drawFrame(canvas, (parent as View).height, animate)
        if (dt > 0f) onMotionDrawn?.invoke(dt)
        if (animate && isAttachedToWindow) frameLoop.scheduleFrame()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        renderer.layoutFlakes(w, h)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Becoming visible redraws at once so the loop restarts from a zero step; becoming hidden
        // only stops it.
        if (isVisible) {
            stopLoop()
            invalidate()
        } else {
            stopLoop()
        }
    }
}
