/*
 * View binding of activity_about_platform: the server and controller rows, the hub info block,
 * the platform version row, the toolbar and the web service button.
 */
package binding

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.designapi.CyberixListItem

class AboutPlatformBinding(
    private val rootView: ConstraintLayout,
    val controllerPort: CyberixListItem,
    val controllerPortSsl: CyberixListItem,
    val controllerUrl: CyberixListItem,
    val hubInfo: LinearLayout,
    val version: CyberixListItem,
    val serverPort: CyberixListItem,
    val serverUrl: CyberixListItem,
    val toolbar: ToolbarBinding,
    val webServiceButton: LinearLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
