/*
 * Runs one of several camera details screen actions against a fragment, selected by kind when
 * invoked as a no-argument function. Most branches act for their effect and return Unit; kind 1
 * returns the result of parsing the activity's intent. Kind 5 does not act itself but hands the
 * fragment a new instance with kind 8 through runOnReady.
 */
package app.camera3

import app.camera.model.CameraState
import app.helpers.AppHelper
import app.logging.Logger3
import app.viewmodel.CameraDetailsViewModelHolder
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.camera.ECameraAbility

class CameraDetailsAction(
    val fragment: CameraDetailsFragment,
    val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        val f = fragment
        return when (kind) {
            0 -> {
                val st = f.stubRenderer.state as CameraState
                // The snackbar shows only if the stub was already in an error or disconnected
                // state, but the disconnected stub is rendered in every case.
                val failed = st == CameraState.CAMERA_ERROR || st == CameraState.CAMERA_DISCONNECTED
                val next = CameraState.CAMERA_DISCONNECTED
                if (failed) f.showSnackbar(R.string.failed_start_video)
                f.stubRenderer.render(next)
                Unit
            }
            1 -> AppHelper.parseCameraIntent(f.requireActivity().intent)
            2 -> { f.startLiveStream(); Unit }
            3 -> {
                // Without a session or audio resources nothing is muted; otherwise the microphone
                // is muted at both the audio manager and the audio module, and the track is
                // disabled.
                val ws = f.playerManager.webRtcSession ?: return Unit
                val client = ws.webrtcClient
                val local = client.audioResources ?: return Unit
                local.audioManager.isMicrophoneMute = true
                local.audioDeviceModule.setMicrophoneMute(true)
                local.audioTrack?.setEnabled(false)
                Unit
            }
            4 -> {
                val act = f.requireActivity() as CameraDetailsActivity
                act.vibrate()
                Unit
            }
            5 -> {
                f.runOnReady(CameraDetailsAction(f, 8))
                Unit
            }
            6 -> { f.renderers.patrolSetup.togglePatrol(false); Unit }
            7 -> {
                val act = f.requireActivity() as CameraDetailsActivity
                // With audio support the activity finishes; otherwise both the microphone and
                // speaker abilities are set to "1", with the fragment's onMicAndSpeakerApplied
                // handed to the dispatcher as the callback.
                if (act.houseViewModel.house.isAudioSupported()) {
                    act.finishActivity()
                } else {
                    val holder = f.viewModelHolder() as CameraDetailsViewModelHolder
                    holder.viewModel.setAbilities(
                        Pair(ECameraAbility.valueOf("CHANGE_MIC_ON_OFF"), "1"),
                        Pair(ECameraAbility.valueOf("CHANGE_SPK_ON_OFF"), "1"),
                        f::onMicAndSpeakerApplied
                    )
                }
                Unit
            }
            8 -> { f.joystick?.press("center"); Unit }
            9 -> {
                Logger3.logger.info(
                    "The player is stopped due to the session timeout %s",
                    f.cameraState!!.camera.info.remainingTime()
                )
                val player = f.playerManager
                player.disposePeerConnection()
                player.session.logger.log("release")
                f.stubRenderer.render(CameraState.CAMERA_STREAM_TIMEOUT)
                Unit
            }
            else -> { f.renderers.patrolSetup.bindStubView(); Unit }
        }
    }
}
