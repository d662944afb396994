/*
 * View lookups for the hand-written layout bindings: the view with the id among the root's
 * children and their subtrees, or null.
 */
package viewtools

import android.view.View
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBindings

object ViewLookup {

    @JvmStatic
    fun findChildViewById(rootView: View, @IdRes id: Int): View? = ViewBindings.findChildViewById(rootView, id)

    @JvmStatic
    fun findChildView(rootView: View, @IdRes id: Int): View? = findChildViewById(rootView, id)

    @JvmStatic
    fun findChild(rootView: View, @IdRes id: Int): View? = findChildViewById(rootView, id)
}
