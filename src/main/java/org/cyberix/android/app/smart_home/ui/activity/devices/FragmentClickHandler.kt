/*
 * Click listener that, for a BaseDeviceFragment, either hides the soft keyboard or calls
 * lockSettings once confirmExit returns true.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.view.View.OnClickListener

class FragmentClickHandler(
    val fragment: BaseDeviceFragment,
    val action: Int,
) : OnClickListener {

    override fun onClick(v: View) {
        // Action 0 hides the keyboard for the clicked view's window; every other value takes the
        // exit path.
        when (action) {
            0 -> {
                val imm = fragment.requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            else -> {
                if (fragment.confirmExit()) {
                    fragment.lockSettings()
                }
            }
        }
    }
}
