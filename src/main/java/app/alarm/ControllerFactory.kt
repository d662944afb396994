/*
 * Each call to FACTORY builds a new DeviceController through its constructor reference.
 */
package app.alarm

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceController

object ControllerFactory {
  val FACTORY: () -> DeviceController = ::DeviceController
}
