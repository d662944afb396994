/*
 * Lets the user pick a colour by touching a ring palette, while a ring-shaped selector follows the
 * finger and takes the colour under it. onSizeChanged draws SweepRingDrawable into a bitmap the
 * size of the view and keeps it in paletteBitmap. colorAt and selectNearestColor both read that
 * bitmap, so nothing can be sampled before the first non-zero size. The chosen colour is exposed
 * read-only as color. A colour requested through setInitialColor is stored, and is applied by a
 * nearest-match search once layout has happened.
 */
package org.cyberix.android.app.smart_home.ui.view.color_picker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import app.ui.spinner.RingProgressView
import app.ui.spinner.SweepRingDrawable
import app.settings.AppSettings

class ColorPickerView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    internal val palette = ImageView(context)
    private val selector = RingProgressView(context)

    /**
     * Null means no colour was requested, or the user has since picked one by touch, and the
     * layout listener then does nothing.
     */
    internal var initialColor: Int? = null
    /**
     * Stays null until the first non-zero size, so until then colorAt returns white and
     * selectNearestColor returns without moving anything.
     */
    private var paletteBitmap: Bitmap? = null

    /**
     * Starts as white and changes only when the selector is placed, either by selectAt or by a
     * touch in moveSelector.
     */
    var color = Color.WHITE
        private set

    init {
        addView(
            palette, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            })
        // The selector is a fixed 80dp square; it is centred only until the first positionSelector
        // call sets its x and y.
        val selectorSize = AppSettings.dpToPx(80)
        addView(selector, LayoutParams(selectorSize, selectorSize).apply {
            gravity = Gravity.CENTER
        })
        // Applies the requested initial color once the view has been laid out
        viewTreeObserver.addOnGlobalLayoutListener {
            initialColor?.let { selectNearestColor(it) }
        }
    }

    fun setInitialColor(color: Int) {
        initialColor = color
        // If the view already has a size, the colour is applied now; otherwise the layout listener
        // applies it later.
        if (width > 0 && height > 0) {
            selectNearestColor(color)
        }
    }

    // Samples the palette every 4 pixels and moves the selector to the closest opaque color
    private fun selectNearestColor(target: Int) {
        val bitmap = paletteBitmap ?: return
        // The search starts from the view centre, so the selector ends up there if every sampled
        // pixel is transparent.
        var cx = width / 2
        var cy = height / 2
        var bestDistance = Int.MAX_VALUE
        // Bitmap coordinates equal view coordinates because the bitmap is created at the view's
        // own size.
        for (x in 0 until bitmap.width step 4) {
            for (y in 0 until bitmap.height step 4) {
                val col = bitmap.getPixel(x, y)
                if (Color.alpha(col) == 0) continue
                val dr = Color.red(col) - Color.red(target)
                val dg = Color.green(col) - Color.green(target)
                val db = Color.blue(col) - Color.blue(target)
                // This is the squared RGB distance, and its largest value, 3 × 255², is 195075,
                // which fits in an Int. For example, a target of (255,0,0) and a pixel of
                // (250,10,0) give 25 + 100 + 0 = 125.
                val distance = dr * dr + dg * dg + db * db
                // A strict less-than keeps the first pixel found among equal matches, scanning x
                // in the outer loop and y in the inner one.
                if (distance < bestDistance) {
                    cx = x
                    cy = y
                    bestDistance = distance
                }
            }
        }
        selectAt(cx, cy)
    }

    private fun selectAt(x: Int, y: Int) {
        // The point returned by this call is used both for sampling and for placement, so the
        // ring's colour matches where it sits.
        val point = pointOnWheel(android.graphics.Point(x, y))
        val selectedColor = colorAt(point.x.toFloat(), point.y.toFloat())
        color = selectedColor
        // The selector is redrawn only when its stroke colour actually changes.
        if (selector.strokeColor != selectedColor) {
            selector.strokeColor = selectedColor
            selector.invalidate()
        }
        positionSelector(point.x, point.y)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        // Any action other than down, move, up or cancel returns false.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialColor = null
                selector.startAnimation(isSelected = true)
                moveSelector(event)
            }

            MotionEvent.ACTION_MOVE -> moveSelector(event)
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                selector.startAnimation(isSelected = false)
            }

            else -> return false
        }
        // Returning true on ACTION_DOWN is what lets this view keep receiving the MOVE and UP
        // events of the same gesture.
        return true
    }

    private fun moveSelector(event: MotionEvent) {
        val point = pointOnWheel(android.graphics.Point(event.x.toInt(), event.y.toInt()))
        val selectedColor = colorAt(point.x.toFloat(), point.y.toFloat())

        if (color != selectedColor) {
            color = selectedColor
            if (selector.strokeColor != selectedColor) {
                selector.strokeColor = selectedColor
                selector.invalidate()
            }
        }
        positionSelector(point.x, point.y)
    }

    internal fun colorAt(x: Float, y: Float): Int {
        val bitmap = paletteBitmap ?: return Color.WHITE
        // Clamping keeps touches dragged past the edge on the border pixel; for example, x = −12
        // becomes 0.
        val px = x.toInt().coerceIn(0, bitmap.width - 1)
        val py = y.toInt().coerceIn(0, bitmap.height - 1)
        val pixel = bitmap.getPixel(px, py)
        // A transparent pixel keeps the current colour, so dragging off the ring does not change
        // the selection. Any other pixel is forced opaque; for example, 0x80FF0000 becomes
        // 0xFFFF0000.
        return if (Color.alpha(pixel) == 0) color else pixel or 0xFF000000.toInt()
    }

    /**
     * Keeps a touch point on the colour disc: a point outside the disc drawn in onSizeChanged is
     * moved along its line to the centre onto the rim, so the selector never leaves the palette.
     */
    private fun pointOnWheel(point: android.graphics.Point): android.graphics.Point {
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(width, height) / 2f
        val dx = point.x - cx
        val dy = point.y - cy
        val distance = kotlin.math.hypot(dx, dy)
        if (distance <= radius || distance == 0f) return point
        val scale = radius / distance
        return android.graphics.Point((cx + dx * scale).toInt(), (cy + dy * scale).toInt())
    }

    private fun positionSelector(x: Int, y: Int) {
        // Offsets by half the selector's size so that the ring is centred on the point.
        selector.x = x - selector.width * 0.5f
        selector.y = y - selector.height * 0.5f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bitmap.createBitmap throws on a zero or negative dimension, so sizes like these are
        // skipped.
        if (w <= 0 || h <= 0) return
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The same drawable is drawn into the bitmap and shown in palette, so colorAt reads
        // exactly what the user sees.
        SweepRingDrawable(resources, bitmap).apply {
            setBounds(0, 0, w, h)
            draw(canvas)
        }.let {
            palette.setImageDrawable(it)
        }
        paletteBitmap = bitmap
    }
}
