/*
 * View binding of layout_cyberix_forwarded_header (the forwarded-message header, kind 11 of the
 * small bindings): the chat the message came from, its lock icon, and the date and pin texts
 * shown before and after the name.
 */
package bindings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding

class LayoutBinding(
    private val rootView: View,
    val forwardedName: TextView,
    val forwardedAvatar: ImageView,
    val forwardedDate: TextView,
    val forwardedPinned: TextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
