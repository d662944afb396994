/*
 * Helpers shared across screens. findChildViewById is the view lookup that the hand-written view
 * bindings use: it searches the direct children of a root view, then their subtrees, in order.
 */
package app.util2

import android.view.View
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBindings

object SharedHelpers {

    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, @IdRes id: Int): T? = ViewBindings.findChildViewById(rootView, id)
}
