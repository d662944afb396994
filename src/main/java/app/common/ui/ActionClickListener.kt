/*
 * Routes a click to one of three behaviours chosen by mode, with target and payload holding
 * different objects per mode that onClick casts back. Mode 0 runs one of two lambdas, and mode 1
 * reports a property as selected or unselected to the holder's adapter callback. Any other mode
 * sets a whole section of properties. isChecked is fixed when the listener is built and is not
 * read from the view.
 */
package app.common.ui

import android.view.View
import app.alarm.DeviceSectionContext
import org.cyberix.android.app.smart_home.ui.activity.devices.reportCardStateEvent as onGroupToggled
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptPropertyViewHolder
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class ActionClickListener(
    private val mode: Int,
    private val target: Any?,
    private val payload: Any?,
    private val isChecked: Boolean
) : View.OnClickListener {

    /**
     * Builds mode 0, with the true lambda kept in target and the false one in payload.
     */
    constructor(
        isChecked: Boolean,
        trueAction: (() -> Unit)?,
        falseAction: (() -> Unit)?
    ) : this(0, trueAction, falseAction, isChecked)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val trueAction = target as (() -> Unit)?
                @Suppress("UNCHECKED_CAST")
                val falseAction = payload as (() -> Unit)?
                if (isChecked) {
                    trueAction?.invoke()
                } else {
                    falseAction?.invoke()
                }
            }

            1 -> {
                // These casts throw ClassCastException if the listener was built with other types
                // for this mode.
                val holder = target as ScriptPropertyViewHolder
                val property = payload as DeviceProperty
                val callback = holder.adapter.callback
                if (isChecked) {
                    callback.onSelectedClick(property)
                } else {
                    callback.onUnselectedClick(property)
                }
            }

            else -> {
                // switches every writable property of the section to the opposite state
                val section = target as DeviceSectionContext
                val properties = payload as ArrayList<*>
                val type = section.device.getDeviceClassType()
                val typeName = type?.name
                // The written value is the inverse of isChecked, so a checked listener writes
                // "false" to each property.
                val enabled = !isChecked
                onGroupToggled(typeName, enabled)
                for (item in properties) {
                    val property = item as DeviceProperty
                    // Read-only properties are skipped, and each other property gets its own
                    // change call, in list order.
                    if (!property.isReadOnly()) {
                        section.onPropertyChange.invoke(property.id, DevicePropertyValue(enabled.toString()))
                    }
                }
            }
        }
    }
}
