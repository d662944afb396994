/*
 * Gives the camera player screen its operations on a CameraDetailsViewModel: sending PTZ moves,
 * matching a stream URL to a protocol, and exposing details as UI state. observeDetails reuses the
 * static mapDetails to turn the view model's details resource into a resource of CameraUiState.
 * (Setting an ability by name, requesting camera info and resetting archive playback ran on view
 * model members of another version that nothing here holds, and had no caller: left out.)
 */
package app.camera.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import app.auth2.TunnelDelayedAction
import app.camera2.MovePtz
import app.camera3.ArchiveHost
import pure.CameraUiState
import app.resource.Resource
import app.resource.ResourceStatus
import callbacks.AbilityResultCallback
import io.reactivex.internal.disposables.DisposableHelper

import app.logging.Logger3

import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility

class CameraDetailsActions(
    val viewModel: CameraDetailsViewModel
) : ArchiveHost {
    fun postPtzValue(ptzValue: String) {
        val camera = viewModel.camera
        // The PTZ command is sent only when a camera is loaded and reports MOVE_PTZ; otherwise an
        // error is logged and nothing is sent.
        if (camera != null && camera.hasAbility("MOVE_PTZ")) {
            // A live action is posted as the camera's ability value (server only, the local copy stays).
            val action = MovePtz(ptzValue)
            viewModel.updateAbility(
                ECameraAbility.valueOf(action.getActionName()),
                action.getValue(),
                AbilityResultCallback({ Logger3.logger.info("Changed camera value for ability %s", action.getActionName()) },
                    { Logger3.logger.error("Error posting ability %s", action.getActionName()) }),
                true
            )
        } else {
            Logger3.logger.error("Error posting ability value, no ptz ability found")
        }
    }

    fun isProtocolMatch(streamUrl: String?, protocol: String): Boolean {
        // The checks run in order and the first that passes decides. The "m3u8" check pairs with
        // HLS and the "rtmp" check with RTMP, both compared ignoring case. If neither check
        // passes, the result is false for every protocol.
        return if (streamUrl != null && streamUrl.contains("m3u8")) {
            protocol.equals("HLS", ignoreCase = true)
        } else if (streamUrl != null && streamUrl.contains("rtmp")) {
            protocol.equals("RTMP", ignoreCase = true)
        } else {
            false
        }
    }

    fun observeDetails(): LiveData<Resource<CameraUiState?>?> {
        return viewModel.resultState.map { resource -> mapDetails(resource) }
    }

    companion object {
        @JvmStatic
        fun mapDetails(
            resource: Resource<Pair<CameraDetailsViewModel.CameraDataType, CameraCommon>>
        ): Resource<CameraUiState?> {
            val result = Resource<CameraUiState?>()
            val details = resource.data

            // Success needs both the success flag and non-null data. A success without data falls
            // through to the later checks and, unless another flag is set, ends as IDLE.
            if (resource.isSuccess && details != null) {
                // The boolean passed along is true only when the details arrived with the RELOAD
                // data type.
                result.setSuccess(
                    com.bumptech.glide.d_2.T(
                        details.second,
                        details.first == CameraDetailsViewModel.CameraDataType.RELOAD
                    )
                )
            } else if (resource.isError) {
                // An error result keeps the source error but drops any data.
                result.status = ResourceStatus.ERROR
                result.data = null
                result.error = resource.error
            } else if (resource.isLoading) {
                result.status = ResourceStatus.LOADING
                result.data = null
                result.error = null
            } else {
                result.status = ResourceStatus.IDLE
                result.data = null
                result.error = null
            }

            return result
        }
    }

}
