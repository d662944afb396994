/*
 * Wraps a resource view model with an optional adapter and a mutable selection flag.
 */
package app.devicesource

import app.ui.ResourceViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter

class SourceWrapper(val source : ResourceViewModel<*>) {
    var device: RemoteControlAdapter? = null
    var selected = false
}
