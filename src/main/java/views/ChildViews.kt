/*
 * The view with the id among the root's children and their subtrees, or null: the lookup the
 * hand-built bindings use for each required child.
 */
package views

import android.view.View
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBindings

fun findChildView(rootView: View, @IdRes id: Int): View? = ViewBindings.findChildViewById(rootView, id)
