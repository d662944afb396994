/*
 * Gives the camera player screen its operations on a CameraDetailsViewModel: setting an ability,
 * requesting camera info, sending PTZ moves, matching a stream URL to a protocol, resetting
 * archive playback, and exposing details as UI state. Each method forwards to the view model or to
 * its archive repository. observeDetails reuses the static mapDetails to turn the view model's
 * details resource into a resource of CameraUiState.
 */
package app.camera.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import app.auth2.TunnelDelayedAction
import app.camera2.MovePtz
import app.camera3.ArchiveHost
import app.common.exception.Pair2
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
    fun setAbility(nameAbility: String, value: String, callback: Function1<Any?, Any?>?) {
        // valueOf throws IllegalArgumentException when nameAbility is not the exact name of an
        // ECameraAbility constant.
        val ability = ECameraAbility.valueOf(nameAbility)
        viewModel.setAbilityValue(
            ability,
            value,
            callback,
            true
        )
    }

    fun fetchCameraInfo(uid: Long, cameraId: String) {
        viewModel.requestCameraInfo(
            cameraId,
            TunnelDelayedAction(viewModel, cameraId, uid)
        )
    }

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
        return viewModel.details.map { resource -> mapDetails(resource) }
    }

    fun resetPlayback() {
        viewModel.playbackSession = null
        val repository = viewModel.archiveRepository
        // incrementAndGet returns the updated value, so if the counter was 3 it becomes 4 and 4 is
        // the generation logged at the end.
        val generation = repository.generation.counter.incrementAndGet()
        val player = repository.player
        player.source.current = null
        player.scheduler.clear()
        val state = player.state
        // active and pending are written together under state.lock, so other code holding the same
        // lock sees both changes at once.
        synchronized(state.lock) {
            state.active = false
            state.pending = null
        }
        val subscription = repository.subscription
        if (subscription != null) {
            DisposableHelper.dispose(subscription)
        }
        // The field is nulled whether or not a subscription existed, so a second reset finds null
        // and skips the release step.
        repository.subscription = null
        Logger3.logger.info("playback: backend generation -> %d", generation)
    }

    companion object {
        @JvmStatic
        fun mapDetails(
            resource: Resource<Pair2<CameraDetailsViewModel.CameraDataType, CameraCommon>>
        ): Resource<CameraUiState?> {
            val result = Resource<CameraUiState?>()
            val details = resource.data

            // Success needs both the success flag and non-null data. A success without data falls
            // through to the later checks and, unless another flag is set, ends as IDLE.
            if (resource.isSuccess && details != null) {
                // The boolean passed along is true only when the details arrived with the RELOAD
                // data type.
                result.success(
                    com.bumptech.glide.d_2.T(
                        details.camera,
                        details.type == CameraDetailsViewModel.CameraDataType.RELOAD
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
