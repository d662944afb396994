/*
 * The device side of the events screens, as Koin hands it out (ServiceDefinitions kind 13): the
 * shared device list view model, whose list the screens read and reload and whose devices give
 * each event row its source device, and the house's services (dashboard sections), whose state
 * the service event lists follow.
 */
package app.devices.types

import app.home2.HomeViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel

class DeviceService {
    /** The app-wide device list (HomeDevicesViewModel.getInstance). */
    val devices: HomeDevicesViewModel
        get() = HomeDevicesViewModel.getInstance()

    /** The current house's sections (HomeViewModel.getInstance): their state and ids by type. */
    val services: HomeViewModel
        get() = HomeViewModel.getInstance()
}
