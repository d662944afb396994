/*
 * View binding of fragment_support_center: the "created issues" and "report an issue" rows and the
 * toolbar. primaryView is the created-issues row, which is hidden where the cloud platform has no
 * issue list.
 */
package binding

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.designapi.CyberixListItem

class ArchiveSelector(
    val rootView: LinearLayout,
    val primaryView: CyberixListItem,
    val toolbar: ToolbarBinding,
    val secondaryView: CyberixListItem,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
