/*
 * Sets the view's padding to basePadding plus the insets from insets.getInsets(527), in setPadding's
 * left, top, right, bottom order. The bottom inset is added only when includeBottomInset is set,
 * and the same insets object is returned.
 */
package app.common.screen

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class WindowInsetsPadding(
    val basePadding: Insets,
    val includeBottomInset: Boolean
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val systemBars = insets.getInsets(527)
        view.setPadding(
            basePadding.left + systemBars.left,
            basePadding.top + systemBars.top,
            basePadding.right + systemBars.right,
            basePadding.bottom + if (includeBottomInset) systemBars.bottom else 0
        )
        return insets
    }
}
