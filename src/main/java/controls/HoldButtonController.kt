/*
 * A step button that repeats while it is held. A click runs one step, unless a hold has just
 * driven the steps. A long press marks the button pressed and starts the repeat after
 * initialDelay; each repeat marks the hold, runs a step and posts the next one after delay. On
 * release a running hold is stopped (its pending repeats removed) and onHoldFinished runs;
 * onPressedChanged is told of every press and release.
 */
package controls

import android.os.Handler
import android.os.Looper

class HoldButtonController(
    val callback: () -> Unit,
    val onPressedChanged: (Boolean) -> Unit,
    val onHoldFinished: () -> Unit,
    val initialDelay: Long,
    val repeatDelay: Long,
) {
    /** Set by the first repeat of a hold, cleared on release. */
    var isHeld = false
    var pressed = false
    var delay = initialDelay

    /** Created on first use, on the main thread's looper. */
    val lazyHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    val handler: Lazy<Handler> get() = lazyHandler

    val runnable: Runnable = object : Runnable {
        override fun run() {
            isHeld = true
            callback.invoke()
            delay = repeatDelay
            lazyHandler.value.postDelayed(this, delay)
        }
    }
}
