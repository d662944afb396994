/*
 * Copies the on-screen pixels of the view into a new bitmap through PixelCopy. Each requestCapture
 * bumps requestId and schedules two DelayedCallRunnable tasks for that id, one on the view's queue
 * and one 300 ms later on the main handler. Results are delivered on that same handler.
 */
package app.ui.listeners

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.Window

class ViewCapture(val view: View, val window: Window) {
    val copyQueue = ArrayDeque<Any?>()
    val handler = Handler(Looper.getMainLooper())
    /** Id of the latest capture; PixelCopyResultListener drops results of older ones. */
    @JvmField
    var currentRequestId = 0
    var requestId: Int get() = currentRequestId; set(value) { currentRequestId = value }
    /** The latest copied picture, stored by PixelCopyResultListener. */
    @JvmField
    var snapshot: Bitmap? = null
    var lastBitmap: Bitmap? get() = snapshot; set(value) { snapshot = value }
    
    fun requestCapture() {
        val id = ++requestId
        
        view.post(DelayedCallRunnable(this, id, 0))
        
        handler.postDelayed(DelayedCallRunnable(this, id, 1), 300L)
    }
    
    // Only the latest request is copied; stale ids are ignored.
    fun performCopy(id: Int) {
        if (id != requestId) return
        val v = view
        val w = v.getWidth()
        val h = v.getHeight()
        // A view that is not laid out yet has zero size, and creating a bitmap of that size would
        // throw, so the copy is skipped.
        if (w <= 0 || h <= 0) return
        
        val location = IntArray(2)
        v.getLocationInWindow(location)
        
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The source is the view's bounds in window coordinates, so a 100x50 view at (10, 20)
        // gives Rect(10, 20, 110, 70).
        val rect = Rect(location[0], location[1], location[0] + w, location[1] + h)
        
        try {
            val callback = PixelCopyResultListener(id, this, bitmap, 0)
            PixelCopy.request(window, rect, bitmap, callback, handler)
        } catch (e: IllegalArgumentException) {
            // If the request is rejected, the bitmap is freed at once, since no listener receives
            // it.
            bitmap.recycle()
        }
    }

    /** Run by the DelayedCallRunnable tasks that requestCapture posts. */
    fun capture(id: Int) = performCopy(id)
}
