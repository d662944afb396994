/*
 * Receives the response of a camera edit and either commits the edited camera to the view model or
 * reports the error to it and to the failure callback.
 */
package app.camera.webrtc

import actions.DeferredAction
import retrofit2.Response as ApiResponse
import app.auth2.ResultMapper
import app.camera.util2.CameraHelpers
import app.logging.Logger3
import app.rx.observers.AbstractDisposableObserver
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.iotapi.entity.camera.CameraCommon

class CameraUpdateObserver(
    val camera: CameraCommon,
    val viewModel: CameraDetailsViewModel,
    val onSuccess: DeferredAction,
    val onFailure: ResultMapper,
) : AbstractDisposableObserver() {

    override fun onComplete() {
        Logger3.debug("Update camera complete")
    }

    override fun onNext(value: Any) {
        val response = value as ApiResponse<*>
        val code = response.code()
        // Only 200 and 202 count as success. Any other code, such as 400, is turned into a message
        // that is both posted as an error and passed to onFailure.
        if (code != 200 && code != 202) {
            val message = CameraHelpers.extractErrorMessage(response)
            viewModel.errorEvents.post(Throwable(message))
            onFailure.invoke(message)
        } else {
            Logger3.info("Edit camera %s success", camera.id)
            viewModel.updateCamera(camera)
            onSuccess.invoke()
        }
    }

    override fun onError(e: Throwable) {
        Logger3.error("Error when updating camera")
        viewModel.errorEvents.post(e)
        // A thrown error passes its localized message, or an empty string when there is none.
        onFailure.invoke(e.localizedMessage ?: "")
    }
}
