/*
 * View binding of a layout whose root holds one content view (kind 3: the support device type
 * list, where the root RecyclerView is itself the content).
 */
package listbinding

import android.view.View
import androidx.viewbinding.ViewBinding

class GenericBinding(
    @JvmField val rootView: View,
    @JvmField val kind: Int,
    @JvmField val content: Any?,
) : ViewBinding {

    override fun getRoot(): View = rootView
}
