/*
 * Conditional visibility of a view: shown when the condition holds, gone otherwise, with a
 * follow-up run once the visibility is set.
 */
package extensions

import android.view.View

fun View.setVisibleIf(visible: Boolean, then: () -> Unit) {
    visibility = if (visible) View.VISIBLE else View.GONE
    then()
}
