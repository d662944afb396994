/*
 * Where a camera's archive is kept. The constants stand in DeviceDetailsAction (CENTER_DRIVE,
 * CAMERA_SD_OR_CLOUD); camera screens name them StreamSource.
 */
package app.camera2

typealias StreamSource = DeviceDetailsAction
