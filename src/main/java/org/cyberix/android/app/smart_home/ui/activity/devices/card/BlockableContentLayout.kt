/*
 * Lets a LinearLayout switch into a blocked state in which it takes touches away from its children
 * and paints a tinted veil over them. setBlocked and drawVeil call invalidate so that dispatchDraw
 * repaints or drops the veil. onInterceptTouchEvent steals gestures from the children so that
 * onTouchEvent gets them and reports a lifted finger through onBlockedTouch. Touches over views in
 * exemptViews still reach those views, and views in veilCutoutViews are clipped out of the veil so
 * they stay uncovered.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.card

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import org.cyberix.android.app.smart_home_services.R

/**
 * ViewGroup с поддержкой блокировки контента.
 *
 * В заблокированном состоянии перехватывает касания, кроме касаний над exemptViews,
 * рисует вуаль поверх контента (с вырезами под veilCutoutViews)
 * и вызывает onBlockedTouch при отпускании пальца.
 */
internal class BlockableContentLayout(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

    /**
     * Scratch rects that isTouchOnExemptView and dispatchDraw refill on every call instead of
     * allocating new ones.
     */
    private val visibleRect = Rect()
    private val cutoutRect = Rect()
    private var blocked: Boolean = false
    var onBlockedTouch: (() -> Unit)? = null

    /** Sets onBlockedTouch (the form the section and IR screens call). */
    @JvmName("setOnBlockedTouchListener")
    fun setOnBlockedTouch(listener: () -> Unit) {
        onBlockedTouch = listener
    }
    var exemptViews: List<View> = emptyList()
    var veilCutoutViews: List<View> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    init {
        // The layout paints the veil itself, so the flag that would let it skip its own drawing is
        // cleared.
        setWillNotDraw(false)
    }

    var drawVeil: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    fun setBlocked(value: Boolean) {
        // Returns early so that setting the same state again does not cause a redraw.
        if (blocked == value) {
            return
        }
        blocked = value
        invalidate()
    }

    // Не блокировать тач, если он находится на переданных извне view.
    private fun isTouchOnExemptView(event: MotionEvent): Boolean {
        // Raw coordinates keep the hit test the same whichever view the event was delivered to,
        // and they are compared against each view's global visible rect.
        val touchX = event.rawX.toInt()
        val touchY = event.rawY.toInt()

        for (exemptView in exemptViews) {
            // Hidden exempt views are skipped, so a gone or invisible view cannot let touches
            // through.
            if (!exemptView.isShown) {
                continue
            }
            if (exemptView.getGlobalVisibleRect(visibleRect) && visibleRect.contains(touchX, touchY)) {
                return true
            }
        }
        return false
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!blocked || !drawVeil) {
            return
        }

        val canvasState = canvas.save()
        // Limits the veil to this layout's own bounds.
        canvas.clipRect(0, 0, width, height)

        for (v in veilCutoutViews) {
            if (v.isShown) {
                val left = 0
                val top = 0
                val right = v.width
                val bottom = v.height

                cutoutRect.set(left, top, right, bottom)
                // Maps the child-local rect (0, 0, width, height) into this layout's coordinates,
                // so the cutout also lines up for deeply nested descendants.
                offsetDescendantRectToMyCoords(v, cutoutRect)

                canvas.clipOutRect(cutoutRect)
            }
        }

        val sheetColor = ColorUtils.setAlphaComponent(context.getColor(R.color.bg), 153)
        canvas.drawColor(sheetColor)
        // Restoring the saved state removes the cutout clips so that later drawing on this canvas
        // is not affected.
        canvas.restoreToCount(canvasState)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Intercepting makes the children get ACTION_CANCEL and sends the rest of the gesture to
        // onTouchEvent, while a gesture that starts over an exempt view is left to its child.
        return blocked && !isTouchOnExemptView(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!blocked) {
            return super.onTouchEvent(event)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP && !isTouchOnExemptView(event)) {
            onBlockedTouch?.invoke()
        }
        // Consumes every event, ACTION_DOWN included, because without that the matching ACTION_UP
        // would never arrive here.
        return true
    }
}
