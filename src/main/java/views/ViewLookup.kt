/*
 * Typed lookup of a required child for the views that inflate their own layouts: the view with the
 * id among the root's children and their subtrees, or null.
 */
package views

import android.view.View
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBindings

object ViewLookup {

    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, @IdRes id: Int): T? = ViewBindings.findChildViewById(rootView, id)
}
