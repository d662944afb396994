/*
 * Access to the switch a CyberixListItem shows in its trailing slot (ControlType.SWITCH); without
 * a switch there the calls do nothing.
 */
package listitem

import android.widget.CompoundButton
import app.helpers.AppHelper
import org.cyberix.android.designapi.CyberixListItem

fun CyberixListItem.setTrailingSwitchChangeListener(listener: (CompoundButton, Boolean) -> Unit) {
    (trailingView as? CompoundButton)?.setOnCheckedChangeListener(listener)
}

/** The switch's new state alone; this also makes the trailing slot a switch (AppHelper). */
fun CyberixListItem.setTrailingSwitchChangeListener(listener: (Boolean) -> Unit) =
    AppHelper.setTrailingSwitchChangeListener(this, listener)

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

fun CyberixListItem.isTrailingCheckboxChecked(): Boolean = (trailingView as? CompoundButton)?.isChecked == true

/** The same for the radio a CyberixListItem shows in its trailing slot (ControlType.RADIO_BUTTON). */
fun CyberixListItem.setTrailingRadioChecked(checked: Boolean) = AppHelper.setTrailingRadioChecked(this, checked)

fun CyberixListItem.setTrailingRadioChangeListener(listener: (Boolean) -> Unit) =
    AppHelper.setTrailingRadioChangeListener(this, listener)

/** The trailing switch helpers as plain calls, the form the notification screens call them in. */
object ListItemSwitch {
    @JvmStatic
    fun setChecked(item: CyberixListItem, checked: Boolean) = item.setTrailingSwitchChecked(checked)

    @JvmStatic
    fun isChecked(item: CyberixListItem): Boolean = item.isTrailingSwitchChecked()

    @JvmStatic
    fun setSwitchState(item: CyberixListItem, checked: Boolean) = item.setTrailingSwitchChecked(checked)
}
