/*
 * Event from a camera being paired: DeviceAdded, DeviceChanged, DeviceRemoved, DeviceAssociation
 * or SettingsAccepted.
 */
package app.camera.model

interface CameraEvent
