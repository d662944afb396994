/*
 * Keeps a solid-colour strip at the bottom of container whose height follows the navigation-bar
 * inset passed to r.
 */
package app.ui

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.app.smart_home_services.R
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * An [n_2] implementation that handles system navigation-bar insets by
 * creating (or updating) a [View] with a solid background color inside a provided
 * [FrameLayout] container.
 */
class NavBarInsetsListener(
    val host: BottomSheetFragment,
    val container: FrameLayout,
    val navBarColorRes: Int
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        // The strip is looked up by id under v. Only when none is found is a view created,
        // coloured once from navBarColorRes and added to container.
        var navBarView = v.findViewById<View>(R.id.core_ui_nav_bar_background)
        if (navBarView == null) {
            navBarView = View(host.requireContext()).apply {
                id = R.id.core_ui_nav_bar_background
                setBackgroundColor(host.requireContext().getColor(navBarColorRes))
            }
            container.addView(navBarView)
        }
        // The params are replaced on every call, so the strip height tracks inset changes.
        navBarView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            navBar.bottom
        ).apply {
            gravity = Gravity.BOTTOM
        }
        // The insets are returned unchanged rather than consumed.
        return insets
    }
}
