/*
 * Turns a tap on one of the video analytics switches into a change request for the camera, and the
 * mode picks which switch. Most branches pass guardSwitchAction the holder, a display name, a row
 * view from the fragment binding and an AnalyticEvent. Motion detection checks
 * holder.isAvailableAndEnabled itself and then calls applyChangeWithPrompt. Mode 3 sends its
 * command straight through AppHelpers. Every branch except mode 3 reads fragment.binding with !!,
 * so the handler must run only while the view binding is set, or it throws NullPointerException.
 */
package app.camera.settings

import app.camera.webrtc.AbilityCallback
import app.camera2.CameraSettings
import app.targetcache.AppHelpers
import app.helpers.AppHelper
import com.bumptech.glide.getAbilityTitle
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.settings.VideoAnalyticSettingsFragment

/**
 * Shared switch listener for analytics toggles.
 * mode 0: perimeter
 * mode 1: motion detection
 * mode 2: person detection
 * mode 3: sabotage
 * mode 4: sound detection mode
 * mode 5: patrol
 * mode 6: sabotage
 * other: line crossing
 */
class AnalyticSwitchHandler(
    private val fragment: VideoAnalyticSettingsFragment,
    private val holder: CameraSettings,
    private val mode: Int
) : (Boolean) -> Unit {

    /**
     * isNotSelected is passed on as the requested state; in mode 3, for example, true sends the
     * value "1" and false sends "0".
     */
    override fun invoke(isNotSelected: Boolean) {
        when (mode) {
            0 -> { // perimeter
                val abilityName = getAbilityTitle(fragment.resources, "CHANGE_PERIMETER_ON_OFF")
                // The last AnalyticEvent argument is not this handler's mode: perimeter is mode 0
                // here but passes 2, and person detection, mode 2, passes 1.
                fragment.guardSwitchAction(
                    holder,
                    abilityName,
                    fragment.binding!!.crossPerimeter,
                    AnalyticEvent(isNotSelected, holder, fragment, 2)
                )
            }
            1 -> { // motion detection
                val abilityName = getAbilityTitle(fragment.resources, "CHANGE_DETECTION_ON_OFF")
                // This is the only branch that checks availability inline. applyChangeWithPrompt
                // gets the raw ability key, while the unavailable dialog gets the name from getAbilityTitle.
                if (holder.isAvailableAndEnabled()) {
                    fragment.applyChangeWithPrompt(
                        enabled = isNotSelected,
                        settings = holder,
                        abilityName = "CHANGE_DETECTION_ON_OFF",
                        view = fragment.binding!!.motionDetection,
                        callback = AbilityCallback(
                            fragment = fragment,
                            enabled = isNotSelected,
                            cameraId = "CHANGE_DETECTION_ON_OFF",
                            settings = holder,
                            shadowSwitch = fragment.binding!!.motionDetection
                        )
                    )
                } else {
                    // Revert the switch to the state it had before the tap
                    fragment.binding!!.motionDetection.setChecked(
                        !AppHelper.isTrailingSwitchChecked(fragment.binding!!.motionDetection.binding.topAnalyticInfo)
                    )
                    // The switch is flipped back first, so it no longer shows the rejected state
                    // when the dialog opens.
                    fragment.showCameraUnavailableDialog(abilityName)
                }
            }
            2 -> { // person
                val abilityName = getAbilityTitle(fragment.resources, "CHANGE_PERSON_ON_OFF")
                fragment.guardSwitchAction(
                    holder,
                    abilityName,
                    fragment.binding!!.personDetection,
                    AnalyticEvent(isNotSelected, holder, fragment, 1)
                )
            }
            3 -> { // sabotage
                // createSwitchListeners yields two callbacks, taken here as success then error,
                // and both go to sendAbilityCommand; no availability check runs before sending.
                val (successCb, errorCb) = fragment.createSwitchListeners(
                    "CHANGE_SABOTAGE_ON_OFF", isNotSelected, holder,
                    AnalyticSwitchStateListener(fragment, 2)
                )
                // requireActivity throws IllegalStateException when the fragment is detached, and
                // the cast throws ClassCastException unless the host is a BaseActivity.
                val activity = fragment.requireActivity() as BaseActivity
                AppHelpers.sendAbilityCommand(activity, "CHANGE_SABOTAGE_ON_OFF",
                    if (isNotSelected) "1" else "0", successCb as () -> Unit, errorCb as () -> Unit)
            }
            4 -> { // sound detection mode
                val abilityName = getAbilityTitle(fragment.resources, "CHANGE_SOUND_DETECTION_MODE")
                fragment.guardSwitchAction(
                    holder,
                    abilityName,
                    fragment.binding!!.soundDetection,
                    AnalyticEvent(fragment, isNotSelected, holder, 0)
                )
            }
            5 -> { // patrol
                // Patrol is the only branch whose display name comes from a string resource rather
                // than getAbilityTitle.
                val abilityName = fragment.getString(R.string.camera_patrol)
                fragment.guardSwitchAction(
                    holder,
                    abilityName,
                    fragment.binding!!.patrol,
                    AnalyticEvent(fragment, isNotSelected, holder, 3)
                )
            }
            // Sabotage also reaches the sender through mode 3; this branch goes through
            // guardSwitchAction with AnalyticEvent 4 instead.
            6 -> { // sabotage
                val abilityName = getAbilityTitle(fragment.resources, "CHANGE_SABOTAGE_ON_OFF")
                fragment.guardSwitchAction(
                    holder,
                    abilityName,
                    fragment.binding!!.sabotage,
                    AnalyticEvent(fragment, isNotSelected, holder, 4)
                )
            }
            else -> { // linecross
                // Any mode outside 0 to 6, such as 7 or -1, lands here.
                val abilityName = getAbilityTitle(fragment.resources, "CHANGE_LINECROSS_ON_OFF")
                fragment.guardSwitchAction(
                    holder,
                    abilityName,
                    fragment.binding!!.crossLine,
                    AnalyticEvent(isNotSelected, holder, fragment, 5)
                )
            }
        }
    }
}
