/*
 * Passes each clicked view to the given action; v must not be null.
 */
package app.common.ui

import android.view.View

class OrientationClickListener(
    private val action: (View) -> Unit,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // every mode forwards the clicked view to the action
        action.invoke(v!!)
    }
}
