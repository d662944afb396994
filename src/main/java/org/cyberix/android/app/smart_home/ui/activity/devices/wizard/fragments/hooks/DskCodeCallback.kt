/*
 * The DSK code typed into DskBottomSheet while a Z-Wave device is added: it is sent to the
 * controller the hook was invoked for, as a saved DSK is (HomeDevicesViewModel.sendDskBody).
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import app.events.ActivityEventCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import timber.log.Timber

class DskCodeCallback(private val controllerId: String) : ActivityEventCallback {

    override fun onEvent(value: Any?) {
        val code = value as? String ?: return
        Timber.w("dsk entered: controller=%s", controllerId)
        HomeDevicesViewModel.sendDskBody(controllerId, code)
    }
}
