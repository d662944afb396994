/*
 * Hands the protocol badge's popup content to the animation callback. Written from its caller; it
 * was kind 24 of the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.cytador

import android.view.View
import android.widget.FrameLayout
import org.cyberix.android.app.smart_home.ui.view.ProtocolBadgeView

/** Hands the protocol badge's popup content to the animation callback. */
class BadgePopupClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val animBtn = target as (FrameLayout) -> Unit
        // The callback receives the badge's main FrameLayout, not the badge itself.
        val infoPopupContent = (argument as ProtocolBadgeView).binding.d as FrameLayout
        animBtn.invoke(infoPopupContent)
    }
}
