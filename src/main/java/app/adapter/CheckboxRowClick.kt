/*
 * A tap anywhere on a checkbox row acts as a tap on its checkbox.
 * Written from ClickListener tag 9 (left out), its one creator being here.
 */
package app.adapter

import android.view.View
import org.cyberix.android.core.ui.CyberixCheckbox

class CheckboxRowClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        // Passes the row click to the row's checkbox, so a tap anywhere on the row acts as a
        // tap on the checkbox.
        ((target as CheckboxItemHolder).binding.storeProducer as CyberixCheckbox).performClick()
    }
}
