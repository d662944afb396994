/*
 * Access to the switch a CyberixListItem shows in its trailing slot (ControlType.SWITCH); without
 * a switch there the calls do nothing.
 */
package listitem

import android.widget.CompoundButton
import org.cyberix.android.designapi.CyberixListItem

fun CyberixListItem.setTrailingSwitchChangeListener(listener: (CompoundButton, Boolean) -> Unit) {
    (trailingView as? CompoundButton)?.setOnCheckedChangeListener(listener)
}

fun CyberixListItem.setTrailingSwitchChecked(checked: Boolean) {
    (trailingView as? CompoundButton)?.isChecked = checked
}

fun CyberixListItem.setTrailingSwitchEnabled(enabled: Boolean) {
    (trailingView as? CompoundButton)?.isEnabled = enabled
}

fun CyberixListItem.isTrailingSwitchChecked(): Boolean = (trailingView as? CompoundButton)?.isChecked == true

/** The same for the checkbox a CyberixListItem shows in its trailing slot (ControlType.CHECKBOX). */
fun CyberixListItem.setTrailingCheckboxChangeListener(listener: ((CompoundButton, Boolean) -> Unit)?) {
    (trailingView as? CompoundButton)?.setOnCheckedChangeListener(listener)
}

fun CyberixListItem.setTrailingCheckboxChecked(checked: Boolean) {
    (trailingView as? CompoundButton)?.isChecked = checked
}
