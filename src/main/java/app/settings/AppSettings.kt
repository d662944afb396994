/*
 * App-wide helpers that need no screen of their own: dp to pixel conversion on the system display,
 * and one-off work started on a named background thread.
 */
package app.settings

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View

object AppSettings {

    /** dp to whole pixels on the system display */
    @JvmStatic
    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()

    /** dp to pixels on the system display, unrounded (corner radii) */
    @JvmStatic
    fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    /** dp to whole pixels on the context's display */
    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /** dpToPx on the system display under the name the banner screens use */
    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp)

    /** The same conversion under the name the message bubble uses */
    @JvmStatic
    fun dpToPixels(dp: Int, context: Context): Int = dpToPx(dp, context)

    /** A height cap of [dp] on the view's display, in pixels, for a list that must not grow past it */
    @JvmStatic
    fun limitHeight(view: View, dp: Int): Int = dpToPx(dp, view.context)

    /** dpToPx under the name the LED animation row uses */
    @JvmStatic
    fun toPixels(dp: Int, context: Context): Int = dpToPx(dp, context)

    /**
     * Starts [task] on a new thread named [name] (house infos and user info saved to the database,
     * the database wipe at logout), so the caller goes on at once.
     */
    @JvmStatic
    fun runInBackground(task: Runnable, name: String) {
        Thread(task, name).start()
    }
}
