/*
 * Runs when a video analytic switch changes, with kind picking the analytic: 0 sound, 1 person, 2
 * perimeter, 3 patrol, 4 sabotage and 5 line crossing. Any other kind finishes a person switch
 * change. Most branches pass the new value, the current CameraSettings and the switch view to
 * applyChangeWithPrompt together with a follow-up callback. Perimeter, patrol and
 * line crossing can only be turned on once their setup is configured. Turning person detection off
 * while line crossing or perimeter relies on it needs confirmation first. invoke always returns
 * Unit.
 */
package app.camera.settings

import app.camera3.CameraDetailsHost
import app.camera.webrtc.AbilityCallback
import app.camera2.CameraSettings
import app.camera2.CameraStateRules
import app.ui.widgets.TwoButtonDialog
import app.targetcache.AppHelpers
import app.logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch
import org.cyberix.android.feature.camera.ui.settings.VideoAnalyticSettingsFragment

// Action run for a video analytic switch change; kind selects the analytic.
class VideoAnalyticsAction(
    val fragment: VideoAnalyticSettingsFragment,
    val enabled: Boolean,
    val state: CameraSettings,
    val kind: Int,
) : () -> Any {

    /**
     * This constructor takes the same values in a different order and forwards them to the primary
     * constructor.
     */
    constructor(
        enabled: Boolean,
        state: CameraSettings,
        fragment: VideoAnalyticSettingsFragment,
        kind: Int,
    ) : this(fragment, enabled, state, kind)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val next = fragment
                val changeListener = AnalyticSwitchStateListener(next, 0)
                val isEnabled = enabled
                // confirmModeChange returns a pair. Its two elements are used below as the result
                // handlers for the ability change.
                val cacheMode = next.createSwitchListeners(
                    "CHANGE_SOUND_DETECTION_MODE",
                    isEnabled,
                    state,
                    changeListener,
                )
                // Both pair elements are cast to no-argument functions. Any other type throws
                // ClassCastException here.
                val takePanoramaState = cacheMode.component1() as () -> Unit
                val takePanoramaUri = cacheMode.component2() as () -> Unit
                // Sound detection is sent as "high" when enabled and as "off" when disabled. There
                // is no middle level.
                AppHelpers.sendAbilityCommand(
                    next.requireActivity() as BaseActivity,
                    "CHANGE_SOUND_DETECTION_MODE",
                    if (isEnabled) "high" else "off",
                    takePanoramaState,
                    takePanoramaUri,
                )
                return Unit
            }

            1 -> {
                val isEnabled = enabled
                val isChanged = state
                val next = fragment
                // The confirmation is needed only when turning the switch off and line crossing or
                // perimeter still uses person detection. Turning it on skips this step.
                if (!isEnabled &&
                    (AppHelpers.usesLineCrossing(isChanged) || AppHelpers.usesPerimeter(isChanged))
                ) {
                    // The person switch is set back to on before the dialog opens, so it shows the
                    // unchanged state while the user decides.
                    next.updatePersonSwitch(true, isChanged)
                    val dialog = TwoButtonDialog(
                        next.requireContext(),
                        next.getString(
                            when {
                                // The title and text are picked the same way. Both in use selects
                                // the "both" strings, only line crossing selects "lines", and
                                // anything else selects "perimeter". For example, if line crossing
                                // is unused and perimeter is used, the perimeter strings appear.
                                AppHelpers.usesLineCrossing(isChanged) && AppHelpers.usesPerimeter(isChanged) ->
                                    R.string.feature_camera_person_disable_dialog_title_both
                                AppHelpers.usesLineCrossing(isChanged) ->
                                    R.string.feature_camera_person_disable_dialog_title_lines
                                else ->
                                    R.string.feature_camera_person_disable_dialog_title_perimeter
                            },
                        ),
                        next.getString(
                            when {
                                AppHelpers.usesLineCrossing(isChanged) && AppHelpers.usesPerimeter(isChanged) ->
                                    R.string.feature_camera_person_disable_dialog_text_both
                                AppHelpers.usesLineCrossing(isChanged) ->
                                    R.string.feature_camera_person_disable_dialog_text_lines
                                else ->
                                    R.string.feature_camera_person_disable_dialog_text_perimeter
                            },
                        ),
                        next.getString(R.string.feature_camera_cancel),
                        next.getString(R.string.feature_camera_proceed),
                    )
                    dialog.leftClickAction = { Logger3.log("disable person detection cancelled") }
                    // Proceed runs AnalyticSettingsAction kind 6 with the same settings. Cancel
                    // only logs.
                    dialog.rightClickAction = AnalyticSettingsAction(
                        next,
                        isChanged,
                        6,
                    )
                    // The dialog is kept as pendingDialog even when the fragment is detached, but
                    // it is shown only while attached.
                    next.pendingDialog = dialog
                    if (next.isAdded) {
                        dialog.showDualButtons()
                    }
                    return Unit
                }

                // This branch covers turning the switch on, or turning it off with nothing
                // depending on it. binding!! throws if the view has already been destroyed.
                val switchView = next.binding!!.personDetection as AnalyticShadowSwitch
                val listenerCallback = ShadowToggle(next, isEnabled, isChanged)
                next.applyChangeWithPrompt(isEnabled, isChanged, "CHANGE_PERSON_ON_OFF", switchView, listenerCallback)
                return Unit
            }

            2 -> {
                val isEnabled = enabled
                val isChanged = state
                val next = fragment
                // Enabling an unconfigured perimeter is refused. The switch returns to the state
                // that CameraStateRules derives from the settings, and a setup dialog opens whose
                // action is AnalyticSettingsAction kind 5. Turning the switch off always goes to
                // changeSwitch.
                if (isEnabled && !isChanged.hasPerimeter) {
                    val switchView = next.binding!!.crossPerimeter as AnalyticShadowSwitch
                    switchView.setChecked(CameraStateRules.isPerimeterOn(isChanged))
                    next.showConfirmDialog(
                        R.string.setup_perimeter,
                        R.string.feature_camera_cross_perimeter_enabling_condition,
                        AnalyticSettingsAction(next, isChanged, 5),
                    )
                } else {
                    val switchView = next.binding!!.crossPerimeter as AnalyticShadowSwitch
                    // AbilityCallback receives the same ability name and switch view that
                    // changeSwitch receives.
                    next.applyChangeWithPrompt(
                        isEnabled,
                        isChanged,
                        "CHANGE_PERIMETER_ON_OFF",
                        switchView,
                        AbilityCallback(
                            next,
                            isEnabled,
                            "CHANGE_PERIMETER_ON_OFF",
                            isChanged,
                            switchView,
                        ),
                    )
                }
                return Unit
            }

            3 -> {
                val next = fragment
                val isEnabled = enabled
                val isChanged = state
                // Patrol needs both patrol points and a schedule. For example, with points
                // configured but no schedule, turning it on still opens the setup dialog, whose
                // action is kind 3.
                if (isEnabled && (!isChanged.initialPatrolSpotSet || !isChanged.finalPatrolSpotSet)) {
                    val switchView = next.binding!!.patrol as AnalyticShadowSwitch
                    switchView.setChecked(CameraStateRules.isPatrolOn(isChanged))
                    next.showConfirmDialog(
                        R.string.camera_patrol_setup,
                        R.string.camera_patrol_setup_hint,
                        AnalyticSettingsAction(next, isChanged, 3),
                    )
                } else {
                    val switchView = next.binding!!.patrol as AnalyticShadowSwitch
                    next.applyChangeWithPrompt(
                        isEnabled,
                        isChanged,
                        "CHANGE_PATROL_ON_OFF",
                        switchView,
                        ShadowToggle(next, isChanged, isEnabled),
                    )
                }
                return Unit
            }

            4 -> {
                val next = fragment
                // Sabotage has no setup precondition. Its result goes to
                // AnalyticSwitchStateListener kind 3.
                val switchView = next.binding!!.sabotage as AnalyticShadowSwitch
                val isChanged = state
                next.applyChangeWithPrompt(
                    enabled,
                    isChanged,
                    "CHANGE_SABOTAGE_ON_OFF",
                    switchView,
                    AnalyticSwitchStateListener(
                        next,
                        3,
                    ),
                )
                return Unit
            }

            5 -> {
                val isEnabled = enabled
                val isChanged = state
                val next = fragment
                // Line crossing follows the perimeter pattern. It is gated by lineCrossConfigured,
                // and its setup action is kind 4.
                if (isEnabled && !isChanged.hasLines) {
                    val switchView = next.binding!!.crossLine as AnalyticShadowSwitch
                    switchView.setChecked(CameraStateRules.isLinecrossOn(isChanged))
                    next.showConfirmDialog(
                        R.string.setup_lines,
                        R.string.feature_camera_cross_lines_enabling_condition,
                        AnalyticSettingsAction(next, isChanged, 4),
                    )
                } else {
                    val switchView = next.binding!!.crossLine as AnalyticShadowSwitch
                    next.applyChangeWithPrompt(
                        isEnabled,
                        isChanged,
                        "CHANGE_LINECROSS_ON_OFF",
                        switchView,
                        AbilityCallback(
                            next,
                            isEnabled,
                            "CHANGE_LINECROSS_ON_OFF",
                            isChanged,
                            switchView,
                        ),
                    )
                }
                return Unit
            }

            else -> {
                // Clears personLocked, reports the person ability change to the host
                // activity, then sets the person switch to the new value.
                val next = fragment
                next.personLocked = false
                val host = next.requireActivity() as CameraDetailsHost as CameraDetailsActivity
                val isEnabled = enabled
                host.reportAbilityChange("CHANGE_PERSON_ON_OFF", isEnabled)
                next.updatePersonSwitch(isEnabled, state)
                return Unit
            }
        }
    }
}
