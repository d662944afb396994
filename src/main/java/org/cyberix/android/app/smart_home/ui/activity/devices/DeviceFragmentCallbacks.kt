/*
 * Dialog actions of the device settings fragment, picked by kind. Kind 1 is the guard warning's
 * OK: the current house is disarmed (as the climate screen's same warning does), so the settings
 * can be changed.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.home2.HomeViewModel

class DeviceFragmentCallbacks(
    private val fragment: DeviceSettingsFragment,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> HomeViewModel.subscribeHouseRequest(null, fragment.getDeviceState().getCurrentHouseId(), null)
        }
    }
}
