/*
 * View binding of fragment_email_change (the e-mail screen of the profile): the change button, the
 * toolbar, the list item with the current address and the hint under it. kind is the variant the
 * screen passes (3).
 */
package viewbinding

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import org.cyberix.android.app.smart_home.ui.view.LayoutShadowText
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixListItem

class ViewBindingHolder(
    val rootView: LinearLayout,
    val button: CyberixButtonPlain,
    val toolbar: ToolbarBinding,
    val item: CyberixListItem,
    val text: LayoutShadowText,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
