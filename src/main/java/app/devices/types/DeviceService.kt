/*
 * The device side of the events screens, as Koin hands it out (ServiceDefinitions kind 13): the
 * shared device list view model, whose list the screens read and reload and whose devices give
 * each event row its source device.
 */
package app.devices.types

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel

class DeviceService {
    /** The app-wide device list (HomeDevicesViewModel.getInstance). */
    val devices: HomeDevicesViewModel
        get() = HomeDevicesViewModel.getInstance()
}
