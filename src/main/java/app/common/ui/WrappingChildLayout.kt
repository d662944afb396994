/*
 * Where WrappingLinearLayout places one child: the view and its left and top position, relative
 * to the layout.
 */
package app.common.ui

import android.view.View

data class WrappingChildLayout(val view: View, val x: Int, val y: Int)
