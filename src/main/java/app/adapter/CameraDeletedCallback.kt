/*
 * Runs once the server has deleted the camera: the camera's screens have nothing left to show, so
 * the given action (closing the camera activity) runs. The text the deletion result carries is not
 * shown.
 */
package app.adapter

class CameraDeletedCallback(private val onDeleted: () -> Unit) : (String) -> Unit {
    override fun invoke(message: String) {
        onDeleted()
    }
}
