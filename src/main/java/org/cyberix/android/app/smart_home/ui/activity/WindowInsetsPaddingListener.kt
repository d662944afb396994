/*
 * Pads binding.content by the insets for mask 647 each time insets
 * are dispatched. Top padding stays as it is, and the insets are returned unconsumed so other
 * views still receive them.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import org.cyberix.android.app.smart_home_services.databinding.DialogNewYearGreetingBinding

class WindowInsetsPaddingListener(
    private val binding: DialogNewYearGreetingBinding,
    private val paddingLeft: Int,
    private val paddingRight: Int,
    private val paddingBottom: Int,
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Системные панели и вырез экрана
        val systemInsets = insets.getInsets(647)
        val content = binding.content
        // The base padding from the constructor is added fresh on every dispatch and never
        // accumulates, e.g. a base bottom of 16 plus a bottom inset of 48 gives 64 each time.
        content.setPadding(
            paddingLeft + systemInsets.left,
            content.paddingTop,
            paddingRight + systemInsets.right,
            paddingBottom + systemInsets.bottom
        )
        return insets
    }
}
