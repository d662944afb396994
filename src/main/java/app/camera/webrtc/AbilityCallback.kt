/*
 * Acts as a one-argument callback that does one of two jobs, picked by the public constructor that
 * built it and recorded in kind. The first job takes the Outcome of posting a camera ability. It
 * refreshes the house's cached data, mirrors the change onto the view model's camera and reports
 * success or failure to an AbilityResultCallback. The second job sends the new on/off value of an
 * analytic switch to the camera through AppHelpers, using success and failure handlers built by
 * createSwitchListeners. The untyped fields owner, viewModel and shadowSwitch hold different types
 * for each kind and are cast back in invoke, so each value must match its constructor.
 */
package app.camera.webrtc

import app.adapter.TextMatcher
import app.camera.settings.BaseActivity
import app.camera.settings.createSwitchListeners
import app.camera2.CameraSettings
import app.camera2.Outcome
import app.camera2.OutcomeFailure
import app.camera2.Accepted
import callbacks.AbilityResultCallback
import app.camera2.Rejected
import app.continuation.CameraRepository
import app.holder2.RepositoryHolder
import app.logging.Logger3
import app.targetcache.AppHelpers
import com.google.gson.Gson
import java.util.Locale
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch
import org.cyberix.android.feature.camera.ui.settings.VideoAnalyticSettingsFragment
import org.cyberix.android.iotapi.entity.camera.CameraPatrolSpot
import org.cyberix.android.iotapi.entity.camera.ECameraAbility

// kind 0: result of posting a camera ability value, kind 1: analytic switch toggled in settings
class AbilityCallback private constructor(
    val kind: Int,
    val owner: Any,
    val enabled: Boolean,
    val cameraId: String,
    val viewModel: Any,
    val shadowSwitch: Any,
) : (Any?) -> Unit {

    /**
     * Builds the settings-switch variant as kind 1, with the fragment stored in owner and the
     * CameraSettings in viewModel.
     */
    internal constructor(
        fragment: VideoAnalyticSettingsFragment,
        enabled: Boolean,
        cameraId: String,
        settings: CameraSettings,
        shadowSwitch: AnalyticShadowSwitch,
    ) : this(1, fragment, enabled, cameraId, settings, shadowSwitch)

    /**
     * Builds the ability-result variant as kind 0, with the ability in owner, the view model in
     * viewModel and the state callback in shadowSwitch.
     */
    constructor(
        ability: ECameraAbility,
        viewModel: CameraDetailsViewModel,
        callback: AbilityResultCallback,
        enabled: Boolean,
        cameraId: String,
    ) : this(0, ability, enabled, cameraId, viewModel, callback)

    override fun invoke(value: Any?) {
        if (kind == 0) {
            val ability = owner as ECameraAbility
            val details = viewModel as CameraDetailsViewModel
            val callback = shadowSwitch as AbilityResultCallback
            // The when handles the three Outcome subtypes, and any other subtype throws
            // NoWhenBranchMatchedException instead of being ignored.
            when (val outcome = value as Outcome) {
                is Accepted -> {
                    Logger3.info("Changed camera value for ability %s", ability)
                    // The house cache is invalidated on every success, even when enabled is false
                    // and the local camera is left untouched.
                    val holder = details.repositoryHolderProvider.invoke() as RepositoryHolder
                    val houseId = details.houseIdProvider.invoke() as String
                    (holder.repository as CameraRepository).invalidateHouse(houseId)
                    if (enabled) {
                        val camera = details.camera
                        if (camera != null) {
                            // The ability name is lowercased with the root locale so the key does
                            // not change with the device language; for example, SAVE_PATROL_SPOT
                            // becomes save_patrol_spot.
                            camera.setAbilityValue(ability.name.lowercase(Locale.ROOT), cameraId)
                            val savePatrolSpot = ECameraAbility.SAVE_PATROL_SPOT
                            // Only the two patrol-spot abilities touch the patrol list, which is
                            // edited and then written back as JSON under the patrol_spots state.
                            if (ability == savePatrolSpot || ability == ECameraAbility.DELETE_PATROL_SPOT) {
                                val spots = camera.patrolSpots
                                if (ability.equals(savePatrolSpot)) {
                                    spots.add(CameraPatrolSpot(cameraId))
                                } else if (ability.equals(ECameraAbility.DELETE_PATROL_SPOT)) {
                                    spots.removeIf(TextMatcher(cameraId, 5))
                                }
                                // The edited spots are serialized as a List before they are
                                // stored.
                                val json = Gson().toJson(spots, List::class.java)
                                camera.states.put("patrol_spots", json)
                            }
                            // The camera is pushed back to the view model only when it was
                            // present.
                            details.updateCamera(camera)
                        }
                    }
                    callback.onSuccess()
                }
                is Rejected -> {
                    Logger3.error("Error posting ability: code %s", outcome.httpCode)
                    callback.onFailure()
                }
                is OutcomeFailure -> {
                    Logger3.error(outcome.error, "Error posting ability value")
                    callback.onFailure()
                }
                else -> throw NoWhenBranchMatchedException()
            }
            return
        }
        val fragment = owner as VideoAnalyticSettingsFragment
        val camera = viewModel as CameraSettings
        val shadowSwitch = shadowSwitch as AnalyticShadowSwitch
        // The switch is wrapped in a callback that sets its checked state and passed, with the fragment, id, new value
        // and settings, to createSwitchListeners, whose pair supplies the success and failure
        // actions.
        val callbacks: (Any?) -> Any? = { checked -> shadowSwitch.setChecked(checked as Boolean) }
        val listeners = fragment.createSwitchListeners(cameraId, enabled, camera, callbacks)
        val success = listeners.first as () -> Unit
        val failure = listeners.second as () -> Unit
        val activity = fragment.requireActivity() as BaseActivity
        // The boolean is sent as the string 1 or 0.
        AppHelpers.sendAbilityCommand(activity, cameraId, if (enabled) "1" else "0", success, failure)
    }
}
