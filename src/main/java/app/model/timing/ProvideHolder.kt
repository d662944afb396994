/*
 * The connection mode holder the camera archive screen hands its player manager and its binding.
 */
package app.model.timing

import app.session.DeviceState

fun provideHolder(): DeviceState = DeviceState()
