/*
 * The ids the end-setup screen looks its new device up by: the device id, or the node id within
 * the controller. kind is the role the caller builds it for (0: device lookup).
 */
package wizard

class DeviceDetailsAction(val kind: Int) {
    var deviceId: String = ""
    var nodeId: String = ""
    var controllerId: String = ""
}
