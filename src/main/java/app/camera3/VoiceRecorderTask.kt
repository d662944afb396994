/*
 * Runs one of two tasks for the intercom voice recorder on the camera details screen. Mode 0
 * refreshes the recorder's permission, mic-and-speaker and two-way-audio flags from the fragment.
 * It then requests the microphone permission, offers to turn on mic and speaker, reports the
 * microphone as unavailable, or leaves talking to go on. Mode 1 reports an analytics event and
 * unmutes the microphone of the running stream.
 */
package app.camera3

import android.content.Context
import app.account.AccountRoles
import app.camera2.IntercomAction
import app.lambda.SwitchLambda
import app.logging.Logger3
import app.ui.widgets.TwoButtonDialog
import io.appmetrica.analytics.AppMetrica
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixVoiceRecorderView
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.account.UserInfo

class VoiceRecorderTask : () -> Unit {
    val mode: Int
    val recorderView: CyberixVoiceRecorderView
    val fragment: CameraDetailsFragment

    /**
     * The two constructors differ only in argument order, and that order alone selects mode 0 or
     * mode 1.
     */
    constructor(recorderView: CyberixVoiceRecorderView, fragment: CameraDetailsFragment) {
        this.mode = 0
        this.recorderView = recorderView
        this.fragment = fragment
    }

    constructor(fragment: CameraDetailsFragment, recorderView: CyberixVoiceRecorderView) {
        this.mode = 1
        this.fragment = fragment
        this.recorderView = recorderView
    }

    override fun invoke() {
        when (this.mode) {
            0 -> {
                val context: Context? = fragment.context
                // A null context counts as not granted; 0 is PackageManager.PERMISSION_GRANTED.
                val granted = context != null &&
                        context.checkSelfPermission("android.permission.RECORD_AUDIO") == 0
                recorderView.setIsPermissionGranted(granted)
                recorderView.setIsMicAndSpeakOn(!fragment.isAudioMuted())
                recorderView.setIsTwoWayAudioAvailable(fragment.getStreamController().isTwoWayAudioAvailable())
                // The checks run in order and the first failure wins. For example, permission
                // granted but audio muted gives OFFER_ENABLE_MIC_AND_SPEAKER even if two-way audio
                // is also unavailable.
                val action = when {
                    !recorderView.isPermissionGranted -> IntercomAction.REQUEST_PERMISSION
                    !recorderView.isMicAndSpeakOn -> IntercomAction.OFFER_ENABLE_MIC_AND_SPEAKER
                    !recorderView.isTwoWayAudioAvailable -> IntercomAction.REPORT_UNAVAILABLE
                    else -> IntercomAction.TALK
                }
                when (action) {
                    IntercomAction.REQUEST_PERMISSION -> {
                        // A failed launch is only logged, and the recorder is reset either way.
                        try {
                            fragment.resultLauncher.launch("android.permission.RECORD_AUDIO")
                        } catch (e: Exception) {
                            Logger3.error("Error requesting permission %s", e.toString())
                        }
                        fragment.resetVoiceRecorder()
                    }
                    IntercomAction.OFFER_ENABLE_MIC_AND_SPEAKER -> {
                        val onEnable = CameraFragmentAction(fragment, 7)
                        // The dialog is never shown over open settings, but the recorder is still
                        // reset below.
                        if (fragment.isSettingsOpened()) {
                            Logger3.warn("showVoicePermissionErrorDialogue: do not show dialogue on top of the settings")
                        } else {
                            Logger3.debug("showVoicePermissionErrorDialogue")
                            val dialog = TwoButtonDialog(
                                fragment.requireContext(),
                                fragment.getString(R.string.microphone_error_title),
                                fragment.getString(R.string.microphone_error_description),
                                fragment.getString(R.string.cancel),
                                fragment.getString(R.string.on)
                            )
                            dialog.onConfirm = SwitchLambda(20, onEnable)
                            // The dialog is kept as the fragment's current dialog and then shown;
                            // confirming it runs the fragment action built above.
                            fragment.currentDialog = dialog
                            fragment.showCurrentDialog()
                        }
                        fragment.resetVoiceRecorder()
                    }
                    IntercomAction.REPORT_UNAVAILABLE ->
                        CameraDetailsFragment.showMessage(fragment, R.string.mic_temporarily_unavailable)
                    IntercomAction.TALK -> Unit
                }
            }
            else -> {
                fragment.requireActivity() as ActivityHost
                val role = AccountRoles.requireRole("getRole(...)")
                // Demo and endless-demo users get a "demo_" prefix on the analytics event name.
                val s = (if (role != UserInfo.Role.DEMO_USER && role != UserInfo.Role.ENDLESS_DEMO_USER) {
                    ""
                } else {
                    "demo_"
                }) + ""
                AppMetrica.reportEvent(s)
                recorderView.setIsMicAndSpeakOn(!fragment.isAudioMuted())
                val stream = fragment.renderers.stream
                // With no stream or audio session nothing is unmuted. Otherwise the microphone is
                // unmuted on both the audio manager and the audio device module, and the audio
                // track, if there is one, is enabled.
                if (stream != null) {
                    val audio = stream.session.audio
                    if (audio != null) {
                        audio.audioManager.setMicrophoneMute(false)
                        audio.audioDeviceModule.setMicrophoneMute(false)
                        audio.audioTrack?.setEnabled(true)
                    }
                }
            }
        }
    }
}
