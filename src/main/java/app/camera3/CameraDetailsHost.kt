/*
 * The role of CameraDetailsActivity as the host of the camera screens: the player and settings
 * fragments cast their activity to it before they reach the activity's members.
 */
package app.camera3

interface CameraDetailsHost {

    /** Opens the room creation page for the shown camera. */
    fun openRoomCreation()
}
