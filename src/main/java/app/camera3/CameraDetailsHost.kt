/*
 * The role of CameraDetailsActivity as the host of the camera screens: the player and settings
 * fragments cast their activity to it before they reach the activity's members.
 */
package app.camera3

import app.camera.model.CameraRoom

interface CameraDetailsHost {

    /** Opens the room creation page for the shown camera. */
    fun openRoomCreation()

    /** The session the room screen reads its rooms from; the host itself plays that role. */
    fun getCameraDetailsCameraSession(): CameraDetailsHost = this

    /** The rooms of the current house, empty while none are loaded. */
    fun getCameraRoomsIfPresent(): List<CameraRoom>

    /** The handler the room screen saves through before it goes back; the host itself. */
    fun getBackPressHandler(): CameraDetailsHost = this

    /** Sends the shown camera with its room set to locationValue; successMessage shows when saved. */
    fun updateLocation(locationValue: String, successMessage: String, onSuccess: () -> Unit)

    /** Leaves the current settings page. */
    fun navigateBack()
}
