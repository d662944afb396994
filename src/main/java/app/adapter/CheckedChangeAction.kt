/*
 * Radio change of a device-type option (MultiTypeAdapter type 1, kind 19): like the row click,
 * the option goes to the dispatcher that the adapter keeps in extra.
 */
package app.adapter

import android.widget.CompoundButton
import app.chat.ActionDispatcher
import app.chat.DeviceTypeOption

class CheckedChangeAction(
    val adapter: MultiTypeAdapter,
    val kind: Int,
    val option: DeviceTypeOption,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        (adapter.extra as ActionDispatcher).invoke(option)
    }
}
