/*
 * FrameLayout that draws its children and then sweeps a tilted highlight band over them.
 * updateGradient builds a horizontal gradient sized to the view, and a looping ValueAnimator from
 * 0 to 1 reports updates through AnimatorUpdateDispatcher. dispatchDraw uses shimmerOffset to
 * slide and rotate that gradient across the drawn content. updateAnimation is the single gate: it
 * starts the animator only when animating is set and the view is attached, shown, visible and has
 * a non-zero size. Otherwise it stops the animator and, while the view is still attached,
 * registers the layout change listener.
 */
package org.cyberix.android.core.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import dispatch.AlertIconListener
import app.dispatch3.AnimatorUpdateDispatcher
import app.ui.StyleableIds
import kotlin.math.tan

class DiagonalLineShimmerLayout(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    companion object {
        const val DEFAULT_FLAGS = 0
        private const val DEFAULT_SHIMMER_ANGLE = 20f
    }

    private val layerPaint = Paint()
    /**
     * SRC_ATOP paints the gradient only where the layer already holds drawn pixels, so transparent
     * gaps between children stay transparent. This relies on the offscreen hardware layer set up
     * with layerPaint.
     */
    private val shaderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    }

    private val shaderMatrix = Matrix()
    private var gradient: LinearGradient? = null
    private var animator: ValueAnimator? = null
    /**
     * Keeps the layout listener registered at most once and lets onDetachedFromWindow remove it.
     */
    private var layoutListenerAdded = false
    internal var shimmerOffset = 0f

    private var autoStart = true
    private var baseColor = 0
    private var highlightColor = 0xB3FFFFFF.toInt()
    private var shimmerDuration = 1000

    /**
     * Whether the shimmer is wanted at all; the animator runs only while this is true and the
     * other conditions in updateAnimation hold.
     */
    private var animating = false

    private val layoutChangeListener = AlertIconListener(2, this)

    init {
        // ViewGroups skip their own drawing by default, and clearing that flag lets this view take
        // part in drawing.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_HARDWARE, layerPaint)

        val attr = context.obtainStyledAttributes(attrs, StyleableIds.tooltipAttrs, 0, 0)
        autoStart = attr.getBoolean(0, true)
        highlightColor = attr.getColor(3, highlightColor)
        baseColor = attr.getColor(1, baseColor)

        // Zero or negative durations are raised to 1 ms.
        shimmerDuration = attr.getInt(2, 1000).coerceAtLeast(1)
        attr.recycle()

        animating = autoStart
    }

    fun startAnimation() {
        // Returns early if the animator is already running, and also before layout, since the
        // gradient and the sweep distance depend on the view's size.
        if (animator?.isStarted == true) return
        if (width <= 0 || height <= 0) return

        // Restores the hardware layer that stopAnimation dropped.
        setLayerType(LAYER_TYPE_HARDWARE, layerPaint)
        (animator ?: ValueAnimator.ofFloat(0f, 1f).apply {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener(AnimatorUpdateDispatcher(1, this@DiagonalLineShimmerLayout))
            animator = this
        }).apply {
            duration = shimmerDuration.toLong()
            start()
        }
    }

    fun disableAnimation() {
        animating = false
        stopAnimation()
    }

    fun stopAnimation() {
        animator?.let {
            // Before the first start, no animator exists and this does nothing. Otherwise the
            // layer is dropped and the offset reset so the band disappears.
            if (it.isStarted) it.cancel()
            setLayerType(LAYER_TYPE_NONE, null)
            if (shimmerOffset != 0f) {
                shimmerOffset = 0f
                if (visibility == VISIBLE) invalidate()
            }
        }
    }

    fun updateAnimation() {
        // Every condition must hold. A missing gradient is built here, just before the animator
        // starts.
        if (animating && (isAttachedToWindow) && isShown && (visibility == VISIBLE) && (width > 0) && (height > 0)) {
            if (gradient == null) updateGradient()
            startAnimation()
        } else {
            stopAnimation()
            // Registers the layout change listener once while still attached and visible, so a
            // later layout can be noticed.
            if (animating && isAttachedToWindow && visibility == VISIBLE && !layoutListenerAdded) {
                addOnLayoutChangeListener(layoutChangeListener)
                layoutListenerAdded = true
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // super has already drawn the children; the band is drawn only while animating, running
        // and sized.
        if (!animating || (animator?.isStarted != true) || (width <= 0) || (height <= 0)) return

        val linearGradient = gradient ?: return

        val w = width.toFloat()
        val h = height.toFloat()
        // The sweep covers the width plus the horizontal reach of the 20° tilt. With w = 300 and h
        // = 100, tan 20° ≈ 0.364 gives padding ≈ 336.4 and span ≈ 672.8. The x value then runs
        // from −336.4 at offset 0, through 0 at 0.5, to 336.4 at 1, so the band starts off one
        // side and ends off the other.
        val padding = tan(Math.toRadians(DEFAULT_SHIMMER_ANGLE.toDouble())).toFloat() * h + w
        val span = padding * 2f
        val x = (-padding) + span * shimmerOffset

        shaderMatrix.apply {
            reset()
            setRotate(DEFAULT_SHIMMER_ANGLE, w / 2f, h / 2f)
            // preTranslate applies the shift before the rotation about the centre, so the band
            // slides along the tilted axis.
            preTranslate(x, 0f)
        }

        linearGradient.setLocalMatrix(shaderMatrix)
        shaderPaint.shader = linearGradient

        canvas.drawRect(0f, 0f, w, h, shaderPaint)
    }

    fun updateGradient() {
        val w = width
        val h = height
        if (w <= 0 || h <= 0) {
            gradient = null
            return
        }

        // The highlight rises from base at 25% of the width to full strength at the middle, then
        // falls back to base at 75%. With w = 300, the ramps run from x = 75 to 150 and from 150
        // to 225, and CLAMP fills the outer parts with base.
        val positions = floatArrayOf(
            0.25f,
            0.4995f,
            0.5005f,
            0.75f
        )
        val base = if (baseColor == 0) 0x00000000 else baseColor
        val g = LinearGradient(
            0f, 0f, w.toFloat(), 0f,
            intArrayOf(base, highlightColor, highlightColor, base),
            positions,
            Shader.TileMode.CLAMP
        )
        gradient = g
        shaderPaint.shader = g
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every attach turns animating back on while autoStart is true, even after
        // disableAnimation.
        if (autoStart) {
            animating = true
        }
        if (!layoutListenerAdded) {
            addOnLayoutChangeListener(layoutChangeListener)
            layoutListenerAdded = true
        }
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        if (layoutListenerAdded) {
            removeOnLayoutChangeListener(layoutChangeListener)
            layoutListenerAdded = false
        }
        stopAnimation()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size rebuilds the gradient for the new width before updateAnimation decides
        // whether to run.
        updateGradient()
        updateAnimation()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        updateAnimation()
    }

    fun setAutoStart(enabled: Boolean) {
        autoStart = enabled
    }

    fun setBaseColor(color: Int) {
        baseColor = color
        updateGradient()
        invalidate()
    }

    fun setHighlightColor(color: Int) {
        highlightColor = color
        updateGradient()
        invalidate()
    }

    fun setShimmerDuration(durationMs: Int) {
        shimmerDuration = durationMs.coerceAtLeast(1)
        // A running animator is restarted so the new duration applies at once; a stopped one picks
        // it up on its next start.
        animator?.let { current ->
            if (current.isStarted) {
                stopAnimation()
                startAnimation()
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Hiding stops the animator but leaves animating set. Showing turns animating on and
        // retries only when autoStart is true.
        if (visibility != VISIBLE) {
            stopAnimation()
        } else if (autoStart) {
            animating = true
            updateAnimation()
        }
    }
}
