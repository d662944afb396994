/*
 * Saves the room of the camera shown by a CameraDetailsActivity (the kind-5 camera-save role of
 * app.camera3.ScreenController, which the activity keeps as backPressHandler). The room screen's
 * save button registers the camera id, the chosen room and its two outcomes here.
 */
package app.camera3

import app.camera.settings.TitleValidationResult
import app.home2.SuccessCallback
import callbacks.FailureCallback
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity

class CameraRoomSaver(private val activity: CameraDetailsActivity) {

    /**
     * Moves the camera into the room and sends it to the server. The camera object is changed in
     * place before the request, so the screen already shows the new room if the request fails.
     * Without the shown camera (none loaded, or another id) it reports
     * TitleValidationResult.OTHER and changes nothing; a failed request reports the same.
     */
    fun register(cameraId: String, roomId: String, onSaved: () -> Any?, onError: (Any?) -> Any?) {
        val camera = activity.getSelectedCamera()
        if (camera == null || camera.id != cameraId) {
            onError(TitleValidationResult.OTHER)
            return
        }
        camera.setPrimaryLocation(roomId)
        activity.getCameraViewModel().updateCameraCloud(
            camera,
            SuccessCallback { onSaved() },
            FailureCallback { onError(TitleValidationResult.OTHER) },
        )
    }
}
