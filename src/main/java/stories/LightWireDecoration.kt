/*
 * Draws a string of lights over a RecyclerView. For each visible item, a sagging quadratic wire
 * runs across the item with three glowing bulbs on it. When the last item is visible, the wire
 * goes on in repeated spans to the right edge. Sizes and paints are set by attachTo, which
 * getItemOffsets and onDraw call with the current parent, and they scale with display density. In
 * FLICKER mode, an endless ValueAnimator is started and cancelled through FlickerAttachListener
 * and setEnabled. Bulb brightness follows phase in drawDot.
 */
package stories

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.dispatch3.AnimatorUpdateDispatcher
import kotlin.math.PI

class LightWireDecoration(val mode: AnimationMode) : RecyclerView.ItemDecoration() {
    var recyclerView: RecyclerView? = null
    val wirePath = Path()
    lateinit var wirePaint: Paint
    /**
     * Holds one paint per GLOW_COLORS entry and stays empty until attachTo runs. onDraw calls
     * attachTo before any drawDot, so the modulo in drawDot never divides by zero.
     */
    var glowPaints: Array<Paint> = emptyArray()
    var dotPaints: Array<Paint> = emptyArray()
    var animator: ValueAnimator? = null
    private var enabled = true
    val attachListener = FlickerAttachListener(this)

    /**
     * The pixel values below are derived from density in attachTo. With density 2: topOffset 60,
     * gap 8, arcHeight 20, dotRadius 9, dotOffset 3.6, spacing 10.
     */
    var topOffset = 0
    var baseY = 0f
    var gap = 0f
    var arcHeight = 0f
    var dotRadius = 0f
    var dotOffset = 0f
    var spacing = 0f
    /**
     * drawDot reads this as a position within one flicker cycle; only its fractional part changes
     * the result.
     */
    var phase = 0f

    /**
     * Reserves topOffset pixels above every item so the wire and bulbs have room. attachTo runs
     * first so the value fits this parent's density.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (!enabled) return
        attachTo(parent)
        outRect.top = topOffset
    }

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (!enabled) return
        // Uses the adapter's item count, not the child count, so the last index refers to the real
        // last item even when it is off screen.
        val count = state.itemCount
        if (count == 0) return
        attachTo(parent)
        val last = count - 1
        var lastView: View? = null
        val childCount = parent.childCount
        var i = 0
        while (true) {
            if (i >= childCount) {
                break
            }
            val child = parent.getChildAt(i)
            // Children with no adapter position, such as views being removed, are skipped and get
            // no wire.
            val pat = if (child == null) -1 else parent.getChildAdapterPosition(child)
            if (child == null || pat == -1) {
            } else {
                val lp = child.layoutParams
                val marginLp = if (lp is ViewGroup.MarginLayoutParams) lp else null
                val start = (parent.paddingLeft + (marginLp?.leftMargin ?: 0)).toFloat()
                // Item 0's span starts at its left edge minus the parent padding and margin, so
                // with paddingLeft 16, margin 8 and child.left 24 it starts at x 0; other items
                // start spacing pixels left of the child.
                val left = child.left.toFloat() - if (pat == 0) start else spacing
                val right = child.right + spacing
                // Skips spans that are empty or begin past the parent's right edge.
                if (right > left && left < parent.width) {
                    // Item 0's wire starts gap pixels higher, so its first end is raised above the
                    // others.
                    val yLeft = if (pat == 0) baseY - gap else baseY
                    // The control point sits 2 × arcHeight below baseY; with both ends at baseY
                    // the curve's middle is 0.25·baseY + 0.5·yControl + 0.25·baseY = baseY +
                    // arcHeight, so the sag equals arcHeight.
                    val yControl = baseY + arcHeight * 2f
                    val kX = right - left
                    wirePath.reset()
                    wirePath.moveTo(left, yLeft)
                    wirePath.quadTo(left + kX * 0.5f, yControl, right, baseY)
                    canvas.drawPath(wirePath, wirePaint)
                    // Each item owns bulb indices pat×3 to pat×3+2, so a bulb keeps its color and
                    // flicker offset while the list scrolls.
                    val base = pat * 3
                    var k = 1
                    while (k < 4) {
                        // Gives t = 0.1, 0.45 and 0.8. The control x is the span's midpoint, so x
                        // is linear in t and left + kX·t lies exactly on the curve.
                        val t = 0.1f + (k - 1).toFloat() * 0.35f
                        val it = 1f - t
                        // Point on the quadratic curve at parameter t
                        drawDot(
                            canvas,
                            left + kX * t,
                            it * it * yLeft + 2f * it * t * yControl + t * t * baseY,
                            base + k - 1
                        )
                        k++
                    }
                }
                // The last adapter item is remembered only if it is among the children, so the
                // tail wire is drawn only while it is visible.
                if (pat == last) {
                    lastView = child
                }
            }
            i++
        }
        // Continue the wire past the last item up to the right edge
        var view = lastView
        if (view != null) {
            val left2 = view.right + spacing
            if (left2 < parent.width) {
                val parentWidth = parent.width.toFloat()
                val chipWidth = view.width.toFloat()
                val xEnd = parentWidth
                // Each tail span is as wide as the last item plus spacing on both sides, so the
                // tail repeats its pitch.
                val cycle = spacing * 2f + chipWidth
                val startX = view.right + spacing
                val yControl = baseY + arcHeight * 2f
                // Tail bulb indices start after the last item's bulbs, count × 3, so colors and
                // flicker continue the sequence.
                val base = count * 3
                var index = 0
                var x0 = startX
                while (true) {
                    if (x0 >= xEnd) {
                        break
                    }
                    val x1 = x0 + cycle
                    wirePath.reset()
                    wirePath.moveTo(x0, baseY)
                    wirePath.quadTo(x0 + cycle * 0.5f, yControl, x1, baseY)
                    canvas.drawPath(wirePath, wirePaint)
                    // Bulb x comes from startX and a running index, not from each span's start, so
                    // bulbs stay 0.35 cycle apart across spans. With cycle 100 they fall at 10,
                    // 45, 80, 115, 150… past startX, and bulb 115 is drawn in the second span at t
                    // 0.15.
                    var xDot = startX + cycle * (0.1f + index.toFloat() * 0.35f)
                    while (true) {
                        val maxX = x1
                        // Stops a span's bulbs at its right end or where a bulb would cross the
                        // parent's right edge; the index carries on into the next span.
                        if (dotRadius + xDot > parentWidth || xDot > maxX) {
                            break
                        }
                        val t = (xDot - x0) / cycle
                        val it = 1f - t
                        val y = it * it * baseY + 2f * it * t * yControl + t * t * baseY
                        drawDot(canvas, xDot, y, base + index)
                        index++
                        xDot = startX + cycle * (0.1f + index.toFloat() * 0.35f)
                    }
                    x0 = x1
                }
            }
        }
    }

    /**
     * Returns early for the same parent, so paints and sizes are rebuilt only when the decoration
     * moves to another RecyclerView. The attach listener also moves from the old parent to the new
     * one.
     */
    fun attachTo(parent: RecyclerView) {
        if (recyclerView === parent) return
        recyclerView?.removeOnAttachStateChangeListener(attachListener)
        recyclerView = parent
        val density = parent.resources.displayMetrics.density
        topOffset = (30f * density).toInt()
        baseY = parent.paddingTop + 6f * density
        gap = 4f * density
        arcHeight = 10f * density
        dotRadius = 4.5f * density
        // Shifts bulbs 40% of their radius below the wire so they hang from it.
        dotOffset = dotRadius * 0.4f
        spacing = 5f * density
        wirePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 1f * density
            color = WIRE_COLOR
        }
        // drawDot translates the canvas to each bulb, so the gradient is defined around the
        // origin. Its light centre sits up and left of the middle, at −0.2r, −0.3r, and fades to
        // the glow color by 1.9r.
        dotPaints = GLOW_COLORS.indices.map { index ->
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = RadialGradient(
                    -dotRadius * 0.2f,
                    -dotRadius * 0.3f,
                    dotRadius * 1.9f,
                    LIGHT_COLORS[index],
                    GLOW_COLORS[index],
                    Shader.TileMode.CLAMP
                )
            }
        }.toTypedArray()
        // Each glow uses the average of its glow and light colors; for the first pair that is
        // (195, 111, 255). The glow stays solid to half of 2r, drops to alpha 102 at 70%, and is
        // transparent at the edge.
        glowPaints = GLOW_COLORS.indices.map { index ->
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                val glow = (Color.red(GLOW_COLORS[index]) + Color
                    .red(LIGHT_COLORS[index])) / 2
                val glowG = (Color.green(GLOW_COLORS[index]) + Color
                    .green(LIGHT_COLORS[index])) / 2
                val glowB = (Color.blue(GLOW_COLORS[index]) + Color
                    .blue(LIGHT_COLORS[index])) / 2
                val mid = Color.rgb(glow, glowG, glowB)
                val alpha = (255 * 0.4f).toInt()
                shader = RadialGradient(
                    0f,
                    0f,
                    dotRadius * 2f,
                    intArrayOf(mid, Color.argb(alpha, Color.red(mid), Color.green(mid), Color
                        .blue(mid)), 0),
                    floatArrayOf(0.5f, 0.7f, 1f),
                    Shader.TileMode.CLAMP
                )
            }
        }.toTypedArray()
        // Registering here lets attach and detach start and stop the flicker animation.
        parent.addOnAttachStateChangeListener(attachListener)
        // Does nothing unless the parent is already attached; otherwise the attach listener starts
        // it later.
        startFlicker()
    }

    /**
     * Bulbs take turns among the three colors by index. In FLICKER mode, alpha = 0.65 + 0.35 × (1
     * − cos 2π·frac(phase + 0.14·index)) / 2, so at phase 0 bulb 0 is at 0.65 (glow alpha 83) and
     * bulb 1 is a little brighter. STATIC keeps 1.0 (glow alpha 128).
     */
    fun drawDot(canvas: Canvas, x: Float, y: Float, index: Int) {
        val colorIndex = index % glowPaints.size
        val alpha = if (mode == AnimationMode.STATIC) {
            1f
        } else {
            val wave = (1f - kotlin.math.cos(((phase + index * 0.14f) % 1f) * PI.toFloat() * 2f)) * 0.5f
            0.65f + wave * 0.35f
        }
        canvas.save()
        canvas.translate(x, y + dotOffset)
        // The paints are shared by all bulbs, so alpha must be set on every call before drawing.
        glowPaints[colorIndex].alpha = (128 * alpha).toInt()
        canvas.drawCircle(0f, 0f, dotRadius * 2f, glowPaints[colorIndex])
        // The bulb core is always drawn fully opaque; only its glow flickers.
        dotPaints[colorIndex].alpha = 255
        canvas.drawCircle(0f, 0f, dotRadius, dotPaints[colorIndex])
        canvas.restore()
    }

    fun isEnabled(): Boolean = enabled

    /**
     * Disabling stops both drawing and the animator; enabling restarts flicker only if
     * startFlicker's other conditions hold.
     */
    fun setEnabled(value: Boolean) {
        if (enabled == value) return
        enabled = value
        if (enabled) {
            startFlicker()
        } else {
            animator?.cancel()
            animator = null
        }
    }

    /**
     * Starts only when enabled, in FLICKER mode, with no animator running and the parent attached.
     * It then loops 0 to 1 every 1400 ms and passes each frame to AnimatorUpdateDispatcher with
     * this decoration.
     */
    fun startFlicker() {
        if (!enabled || mode != AnimationMode.FLICKER) return
        if (animator != null) return
        if (recyclerView?.run { isAttachedToWindow } != true) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1400L
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener(AnimatorUpdateDispatcher(2, this@LightWireDecoration))
            start()
        }
    }

    companion object {
        /**
         * GLOW_COLORS and LIGHT_COLORS are parallel arrays read at the same index: the deeper
         * color for the outside, the pale one for the bright centre.
         */
        val GLOW_COLORS = intArrayOf(
            Color.rgb(140, 0, 255),
            Color.rgb(0, 140, 156),
            Color.rgb(0, 89, 255)
        )
        val LIGHT_COLORS = intArrayOf(
            Color.rgb(251, 222, 255),
            Color.rgb(200, 250, 255),
            Color.rgb(223, 237, 255)
        )
        val WIRE_COLOR = Color.rgb(172, 189, 219)
    }
}
