/*
 * Binding of the local centers list layout: its LinearLayout root, the container the rows go
 * into, the toolbar and the divider under it; variant tells the layouts apart, as in the other
 * screen bindings.
 */
package common

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding

class ListScreenBinding(
    private val rootView: LinearLayout,
    @JvmField val container: LinearLayout,
    @JvmField val toolbar: ToolbarBinding,
    @JvmField val toolbarDivider: View,
    val variant: Int,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
