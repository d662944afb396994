/*
 * Keeps a bitmap snapshot of hostView for swipe-back, bound to navController and window.
 * Construction records back-stack entries and attaches scroll and destination listeners. A capture
 * first requests a PixelCopy into an ARGB_8888 bitmap, delivered to PixelCopyResultListener on the
 * main-thread handler. If that fails, it draws the view into an RGB_565 bitmap with SurfaceView
 * areas painted black. The generation counter turns captures started before release into no-ops,
 * and release undoes the listeners, the bitmap and the tracked cleanups.
 */
package app.common.screen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.cardview.widget.CardView
import androidx.navigation.NavGraph as e0_2
import androidx.navigation.NavController as g0_2
import listeners.ScrollChangedCallback
import app.devicegroup2.ResultMapper
import app.obnovo.ui.IrNavigationCallback
import app.ui.listeners.PixelCopyResultListener

class ViewSnapshotter(
    val navController: g0_2,
    val hostView: View,
    val window: Window
) {

    val pendingCleanups = SnapshotHistory(ResultMapper(13))

    val paint = Paint().apply {
        color = Color.BLACK
        isAntiAlias = true
    }

    val handler = Handler(Looper.getMainLooper())
    @JvmField
    var snapshot: Bitmap? = null

    /**
     * Each capture carries the generation it was scheduled with. If release moves it from 0 to 1
     * in between, a call with gen 0 returns at once.
     */
    var generation = 0
    var capturing = false

    val scrollListener = ScrollChangedCallback(
        1,
        this
    )

    val destinationListener = IrNavigationCallback(
        2,
        this
    )

    init {
        // Keeps the entries whose destination is not a graph, then copies each one's id into backStack.
        val backStackSize = navController.currentBackStack.value.filterNot {
            it.destination is e0_2
        }
        pendingCleanups.backStack.addAll(
            backStackSize.map {
                it.id
            }
        )
        hostView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        navController.addOnDestinationChangedListener(destinationListener)
    }

    fun captureWithPixelCopy(gen: Int) {
        if (gen != generation) {
            return
        }
        val view = hostView
        val w = view.width
        val h = view.height
        // A view with no size yet is skipped, since Bitmap.createBitmap rejects zero or negative
        // dimensions.
        if (w <= 0 || h <= 0) {
            return
        }

        // PixelCopy takes its source rectangle in window coordinates: a 1080x1800 view at (0, 120)
        // copies Rect(0, 120, 1080, 1920).
        val loc = IntArray(2)
        view.getLocationInWindow(loc)

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val srcRect = Rect(loc[0], loc[1], loc[0] + w, loc[1] + h)

        try {
            PixelCopy.request(
                window,
                srcRect,
                bitmap,
                PixelCopyResultListener(gen, this, bitmap, 2),
                handler
            )
        } catch (e: IllegalArgumentException) {
            // The unused bitmap is recycled here, and drawing the view is only a fallback when
            // there is no earlier snapshot to keep.
            bitmap.recycle()
            // Only draw synchronously if no snapshot exists yet
            if (snapshot == null) {
                captureView(gen, needsPressStateReset = false)
            }
        }
    }

    fun captureView(gen: Int, needsPressStateReset: Boolean) {
        if (gen != generation) return
        val view = hostView
        val w = view.width
        val h = view.height
        if (w <= 0 || h <= 0) return

        if (needsPressStateReset) {
            resetPressedState(view)
        }

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // View.draw does not render SurfaceView content; drawCardCorners then covers those areas
        // with black shapes.
        view.draw(canvas)
        drawCardCorners(bitmap)

        // The old bitmap is recycled only after its replacement is fully drawn.
        snapshot?.recycle()
        snapshot = bitmap
    }

    fun drawCardCorners(bitmap: Bitmap) {
        val viewGroup = hostView as? ViewGroup ?: return
        val surfaceViews = ArrayList<View>()
        collectSurfaceViews(viewGroup, surfaceViews)
        if (surfaceViews.isEmpty()) {
            return
        }

        val canvas = Canvas(bitmap)
        for (sv in surfaceViews) {
            var clipView: View = sv
            var parent = sv.parent
            // Walks up to the nearest CardView ancestor; without one, the SurfaceView's own bounds
            // are covered with a corner radius of zero.
            while (parent is View) {
                if (parent is CardView) {
                    clipView = parent
                    break
                }
                parent = parent.parent
            }

            val rect = Rect()
            clipView.getDrawingRect(rect)
            viewGroup.offsetDescendantRectToMyCoords(clipView, rect)
            val radius = (clipView as? CardView)?.radius ?: 0f
            canvas.drawRoundRect(RectF(rect), radius, radius, paint)
        }
    }

    fun release() {
        navController.removeOnDestinationChangedListener(destinationListener)
        // Removing a listener from a ViewTreeObserver that is no longer alive throws, so a dead
        // observer is skipped.
        hostView.viewTreeObserver.takeIf { it.isAlive }
            ?.removeOnScrollChangedListener(scrollListener)

        // The bump makes pending captures return early, and clearing the handler drops queued
        // ones.
        generation++
        handler.removeCallbacksAndMessages(null)
        snapshot?.recycle()
        snapshot = null

        // Every kept snapshot goes through onRecycle before both collections are emptied.
        pendingCleanups.recycled.forEach {
            pendingCleanups.onRecycle(it)
        }
        pendingCleanups.recycled.clear()
        pendingCleanups.backStack.clear()
    }

    companion object {
        @JvmStatic
        fun resetPressedState(view: View) {
            view.isPressed = false
            view.jumpDrawablesToCurrentState()
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    resetPressedState(view.getChildAt(i))
                }
            }
        }

        @JvmStatic
        fun collectSurfaceViews(view: View, out: ArrayList<View>) {
            if (view is SurfaceView) {
                out.add(view)
            } else if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    collectSurfaceViews(view.getChildAt(i), out)
                }
            }
        }
    }
}
