/*
 * View helpers for list rows: a colour resolved from a view's context, and visibility by flag.
 */
package app.ui.util

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ViewUtils {

    @JvmStatic
    fun color(view: View, @ColorRes colorRes: Int): Int = ContextCompat.getColor(view.context, colorRes)

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

/** Shows the view when visible is true, else removes it from the layout (GONE). */
fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.show() {
    visibility = View.VISIBLE
}
