/*
 * The outcome of a device command (a property value set through HomeDevicesViewModel.setProperty):
 * sent, or failed.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

interface DeviceCommandCallback {
    fun onCommandSent()

    fun onCommandFailed()
}
