/*
 * Whether a touch at raw screen coordinates falls on the view: the swipe-back gesture is refused
 * over views that handle their own drags.
 */
package touch

import android.view.View

fun View.isPointInsideView(x: Float, y: Float): Boolean {
    if (!isShown) return false
    val location = IntArray(2)
    getLocationOnScreen(location)
    return x >= location[0] && x < location[0] + width && y >= location[1] && y < location[1] + height
}

/** Whether the screen point lies on no view of the activity that scrolls sideways itself. */
fun android.app.Activity.isTouchOutsideContent(x: Float, y: Float): Boolean =
    app.util2.SharedHelpers.isTouchOutsideContent(this, x, y)
