/*
 * Reports whether camera smart functions, keyed by the constants in smartFunctionKeys, are
 * available and switched on, and drives the switch flow. applyChangeWithPrompt compares the
 * requested state with the current one from isChangeAllowed. Depending on
 * ToggleOptions.availabilityOf, it either passes the new state straight to the callback or reverts
 * the switch and asks for confirmation through showProceedDialog. Every dialog helper builds a
 * TwoButtonDialog and stores it in the fragment's pendingDialog. The dialog is shown at once only
 * while the fragment is resumed.
 */
package app.camera.settings

import app.camera2.AvailabilityState
import app.camera2.CameraSettings
import app.camera2.CameraStateRules
import app.camera2.ToggleOptions
import app.chat.IndexedAction
import app.session.BranchTask
import app.ui.widgets.TwoButtonDialog
import com.bumptech.glide.getAbilityTitle
import com.bumptech.glide.getAvailabilityMessage
import config.AppSettings
import logging.Logger3
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch
import java.util.Locale

/**
 * Set of smart functions that can be controlled on the camera.
 */
val smartFunctionKeys: Set<String> = setOf(
    "CHANGE_DETECTION_ON_OFF",
    "CHANGE_PERSON_ON_OFF",
    "CHANGE_LINECROSS_ON_OFF",
    "CHANGE_PERIMETER_ON_OFF",
    "CHANGE_PATROL_ON_OFF",
    "CHANGE_SABOTAGE_ON_OFF",
    "CHANGE_SOUND_DETECTION_MODE",
)

/**
 * Checks whether a specific smart function is available for the current [settings].
 */
fun BaseCameraFragment.isFeatureEnabled(s: String, settings: CameraSettings): Boolean {
    // Returns true when app settings report all features available. Otherwise it reads the
    // per-feature flag under the lowercased key, so "CHANGE_PERSON_ON_OFF" is looked up as
    // "change_person_on_off".
    return AppSettings.isLocalCenter() || settings.getAbility(s.lowercase()).controlAllowed
}

/** Returns whether the smart function is currently switched on. */
fun CameraSettings.isChangeAllowed(s: String): Boolean {
    val settings = this
    // Detection is read through the generic isStateOn with "detection_on_off", while every other
    // key has its own rule. For sound detection the answer is whether high mode is on, and unknown
    // keys give false.
    return when (s) {
        "CHANGE_DETECTION_ON_OFF" -> CameraStateRules.isStateOn(settings, "detection_on_off")
        "CHANGE_PERSON_ON_OFF" -> CameraStateRules.isPersonOn(settings)
        "CHANGE_LINECROSS_ON_OFF" -> CameraStateRules.isLinecrossOn(settings)
        "CHANGE_SABOTAGE_ON_OFF" -> CameraStateRules.isSabotageOn(settings)
        "CHANGE_PATROL_ON_OFF" -> CameraStateRules.isPatrolOn(settings)
        "CHANGE_SOUND_DETECTION_MODE" -> CameraStateRules.isHighSoundDetection(settings)
        "CHANGE_PERIMETER_ON_OFF" -> CameraStateRules.isPerimeterOn(settings)
        else -> false
    }
}

/** Creates the click handlers for a smart function switch. */
fun BaseCameraFragment.createSwitchListeners(
    s: String,
    z: Boolean,
    settings: CameraSettings,
    l: Function1<Any?, Any?>,
): Pair<Any, Any> {
    // The first handler is built from the key, the fragment and the flag; the second is built from
    // the key, the callback, the settings and the fragment.
    return Pair(AbilityAction(s, this, z), BranchTask(s, l, settings, this))
}

/**
 * Applies the change to the camera settings, optionally prompting the user about patrol
 * if required.
 */
internal fun BaseCameraFragment.applyChangeWithPrompt(
    enabled: Boolean,
    settings: CameraSettings,
    abilityName: String,
    view: AnalyticShadowSwitch,
    callback: Function1<Any?, Any?>,
) {
    val d0 = this
    val z = enabled
    val s = abilityName
    val ass = view
    val l = callback
    val currentValue = settings.isChangeAllowed(s)
    // When the requested state already matches, neither the callback nor any dialog is triggered.
    if (currentValue == z) {
        Logger3.instance.debug("%s value not changed, skip request", s)
        return
    }
    val availabilityState = ToggleOptions.availabilityOf(settings, s)
    when (availabilityState) {
        // The value passed to the callback comes from the availability state, false for
        // AVAILABLE_OFF and true for AVAILABLE_ON, not from z directly.
        AvailabilityState.AVAILABLE_OFF -> l.invoke(false)
        AvailabilityState.AVAILABLE_ON -> l.invoke(true)
        AvailabilityState.NEED_PATROL_OFF,
        AvailabilityState.NEED_SMART_FUNCTION_OFF,
            -> {
            val abilityTitle = getAbilityTitle(d0.resources, s)
            val availabilityMessage = getAvailabilityMessage(d0.resources, settings, availabilityState)
            // The switch is put back to the current value before the dialog appears; choosing
            // proceed runs AbilityAction(ass, z, l), which carries the requested state.
            ass.setChecked(currentValue)
            val message = d0.getString(
                R.string.smart_function_will_disable,
                availabilityMessage,
            )
            d0.showProceedDialog(
                s = message,
                s1 = d0.getString(
                    R.string.smart_functions_cannot_work_together,
                    abilityTitle,
                    availabilityMessage
                        .lowercase(Locale.ROOT),
                ),
                action = AbilityAction(ass, z, l),
            )
        }
    }
}

/** Displays a dialog indicating the camera cannot use smart functions. */
fun BaseCameraFragment.showCameraUnavailableDialog(s: String) {
    val d0 = this
    // This dialog has a single OK button and is stored in pendingDialog whether or not it is shown
    // now.
    val dialog =
        TwoButtonDialog(
            d0.requireContext(),
            d0.getString(R.string.camera_unavailable_for_smart_functions_title, s),
            d0.getString(R.string.camera_unavailable_for_smart_functions_description, s),
            d0.getString(R.string.feature_camera_ok_string),
        )
    d0.pendingDialog = dialog
    if (d0.isResumed) dialog.showSingleButton()
}

/** Shows a generic error dialog. */
fun BaseCameraFragment.showErrorDialog() {
    val d0 = this
    // The description is empty, so only the error title and the OK button carry content.
    val dialog =
        TwoButtonDialog(
            d0.requireContext(),
            d0.getString(R.string.error_command),
            "",
            d0.getString(R.string.feature_camera_ok_string),
        )
    d0.pendingDialog = dialog
    if (d0.isResumed) dialog.showSingleButton()
}

/** Presents a confirmation dialog with a configure action. */
fun BaseCameraFragment.showConfirmDialog(
    titleRes: Int,
    summaryRes: Int,
    action: Function0<Any?>,
) {
    val d0 = this
    val dialog =
        TwoButtonDialog(
            d0.requireContext(),
            d0.getString(titleRes),
            d0.getString(summaryRes),
            d0.getString(R.string.feature_camera_cancel),
            d0.getString(R.string.feature_camera_configure),
        )
    // The right-hand button runs the action through IndexedAction with index 8, where
    // showProceedDialog uses index 7.
    dialog.rightClickAction = IndexedAction(8, action)
    d0.pendingDialog = dialog
    if (d0.isResumed) dialog.showDualButtons()
}

/** Shows a dialog with cancel and proceed actions. */
fun BaseCameraFragment.showProceedDialog(
    s: String,
    s1: String,
    action: Function0<Any?>,
) {
    val d0 = this
    val dialog =
        TwoButtonDialog(
            d0.requireContext(),
            s,
            s1,
            d0.getString(R.string.feature_camera_cancel),
            d0.getString(R.string.feature_camera_proceed),
        )
    dialog.rightClickAction = IndexedAction(7, action)
    d0.pendingDialog = dialog
    if (d0.isResumed) dialog.showDualButtons()
}
