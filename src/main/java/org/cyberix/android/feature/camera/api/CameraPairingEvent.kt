/*
 * Event of a camera being paired, sent over the camera wizard's EventBus (CameraHost.header); the
 * onboarding screens receive it through flowext.collectEvents while their view is started. It is
 * the camera model's CameraEvent (DeviceAdded, DeviceChanged, SettingsAccepted...) under the name
 * the onboarding screens use.
 */
package org.cyberix.android.feature.camera.api

typealias CameraPairingEvent = app.camera.model.CameraEvent
