/*
 * Binding of a layout whose only view of interest is one child (or the root itself), kept in
 * view; variant tells the layouts apart, as in the other row bindings.
 */
package app.common

import android.view.View
import androidx.viewbinding.ViewBinding

class SingleViewBinding(private val rootView: View, val variant: Int, @JvmField val view: View?) : ViewBinding {
    override fun getRoot(): View = rootView
}
