/*
 * View binding of layout_support_ticket: one support ticket row (title, creation date, status and
 * unread counter badges) inside its shadow card. kind is the variant the adapter passes (5).
 */
package binding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import org.cyberix.android.designapi.CyberixBadge
import org.cyberix.android.designapi.CyberixShadowLayout

class TicketBinding(
    val shadowLayout: CyberixShadowLayout,
    val ticketCounter: CyberixBadge,
    val ticketData: TextView,
    val ticketLayout: ConstraintLayout,
    val ticketStatus: CyberixBadge,
    val ticketTitle: TextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): CyberixShadowLayout = shadowLayout
}
