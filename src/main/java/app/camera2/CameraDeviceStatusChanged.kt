/*
 * Immutable value pairing a device id and a node id with a status name string.
 */
package app.camera2

data class CameraDeviceStatusChanged(val deviceId: String, val nodeId: String, val statusName: String)
