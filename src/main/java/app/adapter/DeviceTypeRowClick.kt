/*
 * Row click of a device-type option (MultiTypeAdapter type 1): the option goes to the dispatcher
 * that the adapter keeps in extra.
 */
package app.adapter

import app.chat.ActionDispatcher
import app.chat.DeviceTypeOption

class DeviceTypeRowClick(val adapter: MultiTypeAdapter, val option: DeviceTypeOption) : () -> Unit {

    override fun invoke() {
        (adapter.extra as ActionDispatcher).invoke(option)
    }
}
