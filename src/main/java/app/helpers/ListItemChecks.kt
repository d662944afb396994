/*
 * The trailing radio and the leading icon of a list row, and the controller status label, in the
 * top-level form the adapters call (item.checkedState(selected), getStatusString(state)); each
 * forwards to AppHelper.
 */
package app.helpers

import android.widget.CompoundButton
import org.cyberix.android.app.smart_home.utils.ControllerStatus
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixRadioButton

/** Makes the trailing control a radio and checks or clears it. */
fun CyberixListItem.checkedState(isChecked: Boolean) = AppHelper.setTrailingRadioChecked(this, isChecked)

/** Attaches the trailing radio's change listener; null detaches it before a recycled row is rebound. */
fun CyberixListItem.checkedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
    (trailingView as? CyberixRadioButton)?.setOnCheckedChangeListener(listener)
}

fun CyberixListItem.leadingIcon(iconRes: Int) = AppHelper.setLeadingIconRes(this, iconRes)

fun getStatusString(status: ControllerStatus.Statuses): Int = AppHelper.getStatusString(status)
