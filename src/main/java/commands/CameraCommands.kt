/*
 * Sends one camera command (an ability name and its value) through the settings host; exactly
 * one of the two callbacks runs when the camera has answered.
 */
package commands

import camerasettings.CameraSettingsHost

object CameraCommands {
    fun send(host: CameraSettingsHost, command: String, value: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        host.applyAbilities(listOf(command to value), onSuccess, onFailure)
    }
}
