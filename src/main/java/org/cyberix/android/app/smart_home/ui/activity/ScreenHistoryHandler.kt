/*
 * Keeps pictures of a multi-step screen for the swipe-back gesture: snapshot is the latest copy of
 * the current step (taken through PixelCopy on update), and backStack holds the copies of the
 * steps below it, so current() is the picture a swipe back uncovers. A step opened on top moves
 * the latest copy onto backStack (pop, reset); a step closed drops the last entry of backStack.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.Window
import app.ui.listeners.PixelCopyResultListener

class ScreenHistoryHandler(val view: View, val window: Window) {
    val backStack = ArrayList<Bitmap>()
    val handler = Handler(Looper.getMainLooper())
    @JvmField var snapshot: Bitmap? = null
    @JvmField var currentRequestId = 0

    /** The picture of the step below the current one, or null on the first step. */
    fun current(): Bitmap? = backStack.lastOrNull()

    /** Copies the current step once it is drawn; only the latest request is kept. */
    fun update() {
        val id = ++currentRequestId
        view.post {
            if (id != currentRequestId) return@post
            val w = view.width
            val h = view.height
            if (w <= 0 || h <= 0) return@post
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val rect = Rect(location[0], location[1], location[0] + w, location[1] + h)
            try {
                PixelCopy.request(window, rect, bitmap, PixelCopyResultListener(id, this, bitmap, 1), handler)
            } catch (e: IllegalArgumentException) {
                bitmap.recycle()
            }
        }
    }

    /** A step is opened on top of the current one: its picture goes onto backStack. */
    fun pop() {
        val latest = snapshot ?: return
        snapshot = null
        backStack.add(latest)
    }

    /** Same as pop, for a step opened as a new fragment. */
    fun reset() = pop()

    /** The pictures of the steps below, as the device group settings screen reads them. */
    val screenshots: ArrayList<Bitmap> get() = backStack

    /** Copies the current step (the device group settings screen's name for update). */
    fun captureScreenshot() = update()

    /** The device settings screen's names: a sub-screen pushed (pop), the current step copied (update). */
    fun saveSnapshot() = pop()
    fun refresh() = update()
    val snapshots: ArrayList<Bitmap> get() = backStack

    /** Frees every picture (the device group settings screen's name for clear). */
    fun release() = clear()

    /** The device group title editor's names: the root step shown again frees every picture (clear);
     * a step pushed moves the current picture onto backStack first (pop), then copies the new one (update). */
    fun clearHistory() = clear()
    fun onTransactionStart() = pop()
    fun onTransactionEnd() = update()

    /** Frees every picture. */
    fun clear() {
        currentRequestId++
        backStack.forEach { it.recycle() }
        backStack.clear()
        snapshot?.recycle()
        snapshot = null
    }
}
