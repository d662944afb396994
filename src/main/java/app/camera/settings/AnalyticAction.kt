/*
 * Carries out a follow-up action on the video analytics screen, picked by mode. Most branches open
 * a sensitivity or level setting through sendCommand, or an area editor through
 * sendCommand with an editor-mode bundle. Two branches start patrol, and two handle turning person
 * detection off and restoring its switch. Several modes lead to the same action: 2 and 5 both open
 * the perimeter editor, 3 and 9 both start patrol, and 4 and the default both open the
 * line-crossing editor.
 */
package app.camera.settings

import androidx.core.os.bundleOf
import app.camera2.CameraSettings
import app.camera2.CameraStateRules
import app.logging.Logger3 as Logger
import com.bumptech.glide.getAbilityTitle
import org.cyberix.android.feature.camera.ui.settings.VideoAnalyticSettingsFragment

/**
 * Действие экрана видеоаналитики [fragment], выбираемое по [mode].
 * Для команд настройки проверяет [CameraSettings.isAvailableAndEnabled]: если
 * возвращается false, вызывает [showCameraUnavailableDialog], в противном случае
 * выполняет соответствующую команду.
 *
 * @param fragment Экран настроек видеоаналитики.
 * @param holder Информация о состоянии камеры.
 * @param mode   Идентификатор действия.
 */
class AnalyticAction(private val fragment: VideoAnalyticSettingsFragment,
                     private val holder: CameraSettings,
                     private val mode: Int) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                // The name from getAbilityTitle is used only for the unavailable dialog; the command itself
                // does not depend on it.
                val abilityName = getAbilityTitle(fragment.resources,
                        "CHANGE_DETECTION_ON_OFF")
                if (holder.isAvailableAndEnabled()) {
                    fragment.sendCommand(CameraCommand.MOTION_DETECTOR_SENSITIVITY)
                } else {
                    fragment.showCameraUnavailableDialog(abilityName)
                }
            }
            1 -> {
                val abilityName = getAbilityTitle(fragment.resources,
                        "CHANGE_PERSON_ON_OFF")
                if (holder.isAvailableAndEnabled()) {
                    fragment.sendCommand(CameraCommand.PERSON_DETECTION_SENSITIVITY)
                } else {
                    fragment.showCameraUnavailableDialog(abilityName)
                }
            }
            2 -> {
                val abilityName = getAbilityTitle(fragment.resources,
                        "CHANGE_PERIMETER_ON_OFF")
                if (holder.isAvailableAndEnabled()) {
                    // The perimeter editor opens in POLYGON mode, while the line-crossing branches
                    // pass LINES under the same key_analytics_editor_mode key.
                    fragment.sendCommand(CameraCommand.PERIMETER, bundleOf("key_analytics_editor_mode" to "POLYGON"))
                } else {
                    fragment.showCameraUnavailableDialog(abilityName)
                }
            }
            // Patrol starts without the availability check that the other setting branches run;
            // startPatrol receives the holder.
            3 -> { fragment.startPatrol(holder) }
            4 -> {
                val abilityName = getAbilityTitle(fragment.resources,
                        "CHANGE_LINECROSS_ON_OFF")
                if (holder.isAvailableAndEnabled()) {
                    fragment.sendCommand(CameraCommand.LINECROSS, bundleOf("key_analytics_editor_mode" to "LINES"))
                } else {
                    fragment.showCameraUnavailableDialog(abilityName)
                }
            }
            5 -> {
                val abilityName = getAbilityTitle(fragment.resources,
                        "CHANGE_PERIMETER_ON_OFF")
                if (holder.isAvailableAndEnabled()) {
                    fragment.sendCommand(CameraCommand.PERIMETER, bundleOf("key_analytics_editor_mode" to "POLYGON"))
                } else {
                    fragment.showCameraUnavailableDialog(abilityName)
                }
            }
            6 -> {
                Logger.log("disable person detection confirmed")
                // The person switch is set to off before the change is requested, so it already
                // shows off while applyChangeWithPrompt runs. AnalyticShadowToggleListener gets
                // false as the target state, and binding!! throws if the view binding is gone.
                fragment.updatePersonSwitch(false, holder)
                fragment.applyChangeWithPrompt(enabled = false,
                        settings = holder,
                        abilityName = "CHANGE_PERSON_ON_OFF",
                        view = fragment.binding!!.personDetection,
                        callback = AnalyticShadowToggleListener(fragment, false, holder))
            }
            7 -> {
                // Clears the person lock and sets the switch from the holder's state, then reports
                // a connection error. For example, if CameraStateRules.isPersonOn reports true,
                // the switch shows on again.
                fragment.personLocked = false
                fragment.updatePersonSwitch(CameraStateRules.isPersonOn(holder), holder)
                fragment.showConnectionError()
            }
            8 -> {
                val abilityName = getAbilityTitle(fragment.resources,
                        "CHANGE_SOUND_DETECTION_MODE")
                if (holder.isAvailableAndEnabled()) {
                    fragment.sendCommand(CameraCommand.SOUND_DETECTION_HIGH)
                } else {
                    fragment.showCameraUnavailableDialog(abilityName)
                }
            }
            9 -> { fragment.startPatrol(holder) }
            10 -> {
                val abilityName = getAbilityTitle(fragment.resources,
                        "CHANGE_SABOTAGE_ON_OFF")
                if (holder.isAvailableAndEnabled()) {
                    fragment.sendCommand(CameraCommand.SABOTAGE_LEVEL)
                } else {
                    fragment.showCameraUnavailableDialog(abilityName)
                }
            }
            else -> {
                // Any mode outside 0 to 10, for example 11 or -1, opens the line-crossing editor.
                val abilityName = getAbilityTitle(fragment.resources,
                        "CHANGE_LINECROSS_ON_OFF")
                if (holder.isAvailableAndEnabled()) {
                    fragment.sendCommand(CameraCommand.LINECROSS, bundleOf("key_analytics_editor_mode" to "LINES"))
                } else {
                    fragment.showCameraUnavailableDialog(abilityName)
                }
            }
        }
    }
}
