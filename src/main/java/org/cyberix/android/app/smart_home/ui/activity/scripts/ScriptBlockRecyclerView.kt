/*
 * Draws a list whose background and foreground stop at the bottom of its last live child rather
 * than filling the whole view. The init block saves both drawables from the XML attributes and
 * clears them from the view, and draw() paints them by hand around super.draw().
 * updateClipBounds() sets how tall they are, and onSizeChanged() forces it to run again. While
 * items animate, onMeasure() holds on to the old height and posts one runnable. The pre-draw
 * listener is added on attach and removed on detach, so it is registered only while the view is in
 * a window.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.chat.PreDrawAction
import app.ui.widgets.ClipOutlineProvider
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class ScriptBlockRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    /**
     * The height last given to the drawable bounds. updateClipBounds() changes the bounds only
     * when its new value differs from this one, so setting -1 forces the next call to apply.
     */
    var clipHeight = INITIAL_CLIP_HEIGHT
    /**
     * Set only by onMeasure() in this class. While it stays true, a smaller measured height is
     * still held and no second runnable is posted.
     */
    @JvmField
    var relayoutPending = false

    val backgroundDrawable: Drawable?
    val foregroundDrawable: Drawable?
    val preDrawListener: ViewTreeObserver.OnPreDrawListener

    init {
        // The drawables must be read before they are set to null below, or both saved references
        // would be null.
        backgroundDrawable = this.background
        foregroundDrawable = this.foreground
        preDrawListener = PreDrawAction(3, this)

        // Clearing them stops View from drawing them at the full view size, so only the clipped
        // copies in draw() appear.
        background = null
        foreground = null

        outlineProvider = ClipOutlineProvider(2, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Adding the listener here and removing it in onDetachedFromWindow keeps the two calls
        // paired, so a reattached view never holds two registrations.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)

        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This is read before super.onMeasure(), because height still holds the last laid-out size
        // and is what the list is held to.
        val preAnimationHeight = height
        // A view that has not been laid out yet, or that has no item animator, is never treated as
        // animating.
        val animating = isLaidOut && this.itemAnimator != null && isAnimating

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Keep the previous height while items are animating so the list does not shrink early.
        if ((relayoutPending || animating) && measuredHeight < preAnimationHeight && View.MeasureSpec.getMode(
                heightMeasureSpec
            ) != View.MeasureSpec.EXACTLY
        ) {
            // For example, the last height is 600 and an AT_MOST spec now measures 400 during a
            // removal: the view reports 600. An EXACTLY spec always wins, because the parent fixed
            // the size.
            setMeasuredDimension(measuredWidth, preAnimationHeight)
            // Only the first shrink posts the runnable. Later measures only keep the height while
            // the flag is set.
            if (!relayoutPending) {
                relayoutPending = true
                post { relayoutAfterAnimations() }
            }
        }
    }

    /**
     * Runs once the item animations have finished: the held height is released and the list
     * measures again at its real size.
     */
    fun relayoutAfterAnimations() {
        val animator = itemAnimator
        if (animator == null) {
            relayoutPending = false
            requestLayout()
            return
        }
        animator.isRunning {
            relayoutPending = false
            requestLayout()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Reset so the next update always applies the new bounds.
        clipHeight = -1
        updateClipBounds()
    }

    override fun draw(canvas: Canvas) {
        // The background goes under the children and the foreground over them, since super.draw()
        // paints the children between the two calls.
        backgroundDrawable?.draw(canvas)
        super.draw(canvas)
        foregroundDrawable?.draw(canvas)
    }

    /**
     * Limits the background, the foreground and the outline to the lowest bottom edge
     * (including translation) of the children that are not being removed.
     */
    fun updateClipBounds() {
        val childCount = getChildCount()
        // -1 means no live child was found yet, and it keeps the full view height below.
        var lastChildBottom = -1
        var i = 0
        while (i < childCount) {
            val child = getChildAt(i)
            val lp = child.getLayoutParams() as RecyclerView.LayoutParams
            // Items that are animating out are skipped so that the clip moves up to the rows that
            // stay.
            if (lp.isItemRemoved) {
                i++
                continue
            }
            // translationY is included so the clip follows rows while they slide. For example,
            // bottom 300 and translationY -20.4 give 279.6, which rounds to 280.
            lastChildBottom = max(
                lastChildBottom,
                (child.bottom.toFloat() + child.translationY).roundToInt()
            )
            i++
        }
        // For example, height 800, paddingBottom 16 and a last bottom of 280 give min(800, 296) =
        // 296. With no live children the clip stays at 800.
        var clipHeight = this.height
        if (lastChildBottom >= 0) {
            clipHeight = min(clipHeight, this.paddingBottom + lastChildBottom)
        }
        // The bounds are not reset and nothing is invalidated when the height is the same, so
        // repeated calls during animation cost little.
        if (clipHeight != this.clipHeight) {
            this.clipHeight = clipHeight
            if (backgroundDrawable != null) {
                backgroundDrawable.setBounds(0, 0, width, clipHeight)
            }
            if (foregroundDrawable != null) {
                foregroundDrawable.setBounds(0, 0, width, clipHeight)
            }
            // The outline is rebuilt and the view redrawn so the new bounds show on the next
            // frame.
            invalidateOutline()
            invalidate()
        }
    }

    companion object {
        /**
         * The value clipHeight starts at before any size change. onSizeChanged() later replaces it
         * with -1.
         */
        const val INITIAL_CLIP_HEIGHT = 0
    }
}
