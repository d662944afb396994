/*
 * The settings screens the camera settings listeners open: they name CameraSettingsPage
 * CameraCommand.
 */
package app.camera.settings

typealias CameraCommand = CameraSettingsPage
