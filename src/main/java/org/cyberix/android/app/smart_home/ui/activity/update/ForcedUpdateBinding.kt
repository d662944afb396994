/*
 * The forced-update screen's binding as ForcedUpdateActivity builds it: the root and the
 * empty-state view that carries the update message and its button.
 */
package org.cyberix.android.app.smart_home.ui.activity.update

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import org.cyberix.android.designapi.CyberixEmptyState

class ForcedUpdateBinding(val rootView: LinearLayout, val contentView: CyberixEmptyState) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
