/*
 * Top padding of a list footer: a footer with no rows above it (the first row) keeps a standard
 * gap from the list's top edge, a footer under rows sits right under them.
 */
package app.ui.ext

import android.view.View
import org.cyberix.android.app.smart_home_services.R

fun View.setFooterPadding(isFirst: Boolean) {
    val top = if (isFirst) resources.getDimensionPixelSize(R.dimen.spacing_2x) else 0
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}
