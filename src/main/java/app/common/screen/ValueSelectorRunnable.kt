/*
 * Posted on the snapshotter's handler after a screen change: takes the swipe-back picture for the
 * given generation (an older generation is dropped by the snapshotter itself).
 */
package app.common.screen

class ValueSelectorRunnable(val snapshotter: ViewSnapshotter, val generation: Int, val mode: Int) : Runnable {

    override fun run() {
        snapshotter.captureWithPixelCopy(generation)
    }
}
