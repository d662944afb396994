/*
 * Passes the insets with system window insets set to zero to ViewCompat.onApplyWindowInsets for
 * the stored view, whatever the mode.
 */
package app.ui

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class ZeroInsetsListener(
    val target: View,
    val mode: Int
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, holder: WindowInsetsCompat): WindowInsetsCompat {
        val zeroed = holder.replaceSystemWindowInsets(0, 0, 0, 0)
        return when (mode) {
            0 -> ViewCompat.onApplyWindowInsets(target, zeroed)
            else -> ViewCompat.onApplyWindowInsets(target, zeroed)
        }
    }
}
