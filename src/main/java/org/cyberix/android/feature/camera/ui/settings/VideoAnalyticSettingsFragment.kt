/*
 * Builds and maintains a camera's video-analytics settings screen: one switch row per analytic
 * (motion, person, line crossing, perimeter, sabotage, sound, patrol). onCreateView inflates the
 * layout and assembles the binding by hand; applySettings then shows only the rows whose ability
 * the camera reports and wires each row's toggle and bottom-click handlers. Later state pushes
 * arrive through onSettingChanged, which forwards them to the activity's view model and re-checks
 * the matching switch. Commands leave either through sendCommand, which opens a settings page via
 * the activity's launcher, or through AppHelpers.sendAbilityCommand for patrol; guardSwitchAction
 * and startPatrol gate them on the camera being available and enabled.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.camera.settings.AnalyticSettingsAction
import app.camera.settings.AnalyticSwitchHandler
import app.camera.settings.AnalyticSwitchStateListener
import app.camera.settings.BaseActivity
import app.camera.settings.BaseCameraFragment
import app.camera.settings.CameraSettingsPage
import app.camera.settings.createSwitchListeners
import app.camera.settings.isFeatureEnabled
import app.camera.settings.showCameraUnavailableDialog
import app.camera2.CameraSettings
import cameramodel.SettingChangeEvent
import app.camera2.CameraStateRules
import app.helpers.AppHelper
import app.targetcache.AppHelpers
import app.text.StringUtils
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraVideoAnalyticBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import androidx.viewbinding.ViewBindings
import java.util.Locale
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R

/**
 * Every method that touches binding!! or casts requireActivity() to CameraDetailsActivity assumes
 * the fragment is hosted by that activity and that its view exists, i.e. it runs between
 * onCreateView and onDestroyView.
 */
class VideoAnalyticSettingsFragment : BaseCameraFragment() {

    /**
     * Set only by a successful onCreateView and cleared in onDestroyView, so it is null whenever
     * no view exists.
     */
    @JvmField
    var binding: FeatureCameraVideoAnalyticBinding? = null

    /**
     * While true, the person row's top part is disabled on the next applySettings, whatever the
     * feature check returns.
     */
    @JvmField
    var personLocked = false

    /**
     * Each row follows one pattern: if the camera has the ability, the row is shown, checked from
     * current state, top-enabled from isFeatureEnabled, and given a toggle handler and a
     * bottom-click action. Otherwise the row is hidden with GONE, so it takes no space. The
     * numeric arguments differ per row and are passed through to the handlers as they stand.
     */
    override fun applySettings(settings: CameraSettings) {
        if (settings.hasAbility("CHANGE_DETECTION_ON_OFF")) {
            (binding!!.motionDetection as AnalyticShadowSwitch).visibility = View.VISIBLE
            // Only an exact "1" counts as on here; a value such as " 1" with padding leaves the
            // switch unchecked.
            val enabled = settings.getStateValue("detection_on_off") == "1"
            (binding!!.motionDetection as AnalyticShadowSwitch).setChecked(enabled)
            (binding!!.motionDetection as AnalyticShadowSwitch).setTopEnabled(isFeatureEnabled("CHANGE_DETECTION_ON_OFF", settings))
            (binding!!.motionDetection as AnalyticShadowSwitch).setOnCheckedChangeListener(AnalyticSwitchHandler(this, settings, 1))
            (binding!!.motionDetection as AnalyticShadowSwitch).setOnClickAnalyticBottom(AnalyticSettingsAction(this, settings, 0))
        } else {
            (binding!!.motionDetection as AnalyticShadowSwitch).visibility = View.GONE
        }

        if (settings.hasAbility("CHANGE_PERSON_ON_OFF")) {
            (binding!!.personDetection as AnalyticShadowSwitch).visibility = View.VISIBLE
            (binding!!.personDetection as AnalyticShadowSwitch).setChecked(CameraStateRules.isPersonOn(settings))
            // Both conditions must hold: for example, a feature check returning true with
            // personLocked true still disables the top part.
            val topEnabled = isFeatureEnabled("CHANGE_PERSON_ON_OFF", settings) && !personLocked
            (binding!!.personDetection as AnalyticShadowSwitch).setTopEnabled(topEnabled)
            (binding!!.personDetection as AnalyticShadowSwitch).setOnCheckedChangeListener(AnalyticSwitchHandler(this, settings, 2))
            (binding!!.personDetection as AnalyticShadowSwitch).setOnClickAnalyticBottom(AnalyticSettingsAction(this, settings, 1))
        } else {
            (binding!!.personDetection as AnalyticShadowSwitch).visibility = View.GONE
        }

        (requireActivity() as CameraDetailsActivity).cameraLauncher.log("CHANGE_LINECROSS_ON_OFF")

        if (settings.hasAbility("CHANGE_LINECROSS_ON_OFF")) {
            (binding!!.crossLine as AnalyticShadowSwitch).visibility = View.VISIBLE
            (binding!!.crossLine as AnalyticShadowSwitch).setChecked(CameraStateRules.isLinecrossOn(settings))
            (binding!!.crossLine as AnalyticShadowSwitch).setTopEnabled(isFeatureEnabled("CHANGE_LINECROSS_ON_OFF", settings))
            (binding!!.crossLine as AnalyticShadowSwitch).setOnCheckedChangeListener(AnalyticSwitchHandler(this, settings, 7))
            (binding!!.crossLine as AnalyticShadowSwitch).setOnClickAnalyticBottom(AnalyticSettingsAction(this, settings, 11))
        } else {
            (binding!!.crossLine as AnalyticShadowSwitch).visibility = View.GONE
        }

        (requireActivity() as CameraDetailsActivity).cameraLauncher.log("CHANGE_PERIMETER_ON_OFF")

        if (settings.hasAbility("CHANGE_PERIMETER_ON_OFF")) {
            (binding!!.crossPerimeter as AnalyticShadowSwitch).visibility = View.VISIBLE
            (binding!!.crossPerimeter as AnalyticShadowSwitch).setChecked(CameraStateRules.isPerimeterOn(settings))
            (binding!!.crossPerimeter as AnalyticShadowSwitch).setTopEnabled(isFeatureEnabled("CHANGE_PERIMETER_ON_OFF", settings))
            (binding!!.crossPerimeter as AnalyticShadowSwitch).setOnCheckedChangeListener(AnalyticSwitchHandler(this, settings, 0))
            (binding!!.crossPerimeter as AnalyticShadowSwitch).setOnClickAnalyticBottom(AnalyticSettingsAction(this, settings, 2))
        } else {
            (binding!!.crossPerimeter as AnalyticShadowSwitch).visibility = View.GONE
        }

        (requireActivity() as CameraDetailsActivity).cameraLauncher.log("CHANGE_SABOTAGE_ON_OFF")

        if (settings.hasAbility("CHANGE_SABOTAGE_ON_OFF")) {
            (binding!!.sabotage as AnalyticShadowSwitch).visibility = View.VISIBLE
            val enabled = CameraStateRules.isSabotageOn(settings)
            (binding!!.sabotage as AnalyticShadowSwitch).setChecked(enabled)
            (binding!!.sabotage as AnalyticShadowSwitch).setTopEnabled(isFeatureEnabled("CHANGE_SABOTAGE_ON_OFF", settings))
            (binding!!.sabotage as AnalyticShadowSwitch).setOnCheckedChangeListener(AnalyticSwitchHandler(this, settings, 6))
            (binding!!.sabotage as AnalyticShadowSwitch).setOnClickAnalyticBottom(AnalyticSettingsAction(this, settings, 10))
        } else {
            (binding!!.sabotage as AnalyticShadowSwitch).visibility = View.GONE
        }

        (requireActivity() as CameraDetailsActivity).cameraLauncher.log("CHANGE_SOUND_DETECTION_MODE")

        if (settings.hasAbility("CHANGE_SOUND_DETECTION_MODE")) {
            (binding!!.soundDetection as AnalyticShadowSwitch).visibility = View.VISIBLE
            (binding!!.soundDetection as AnalyticShadowSwitch).setChecked(CameraStateRules.isHighSoundDetection(settings))
            (binding!!.soundDetection as AnalyticShadowSwitch).setTopEnabled(isFeatureEnabled("CHANGE_SOUND_DETECTION_MODE", settings))
            (binding!!.soundDetection as AnalyticShadowSwitch).setOnCheckedChangeListener(AnalyticSwitchHandler(this, settings, 4))
            (binding!!.soundDetection as AnalyticShadowSwitch).setOnClickAnalyticBottom(AnalyticSettingsAction(this, settings, 8))
        } else {
            (binding!!.soundDetection as AnalyticShadowSwitch).visibility = View.GONE
        }

        (requireActivity() as CameraDetailsActivity).cameraLauncher.log("CHANGE_PATROL_ON_OFF")

        // Only the patrol row keeps its bottom part visible while the switch is off, so the patrol
        // action stays reachable when patrol is disabled.
        if (settings.hasAbility("CHANGE_PATROL_ON_OFF")) {
            (binding!!.patrol as AnalyticShadowSwitch).visibility = View.VISIBLE
            (binding!!.patrol as AnalyticShadowSwitch).setBottomVisibleWhenOff(true)
            (binding!!.patrol as AnalyticShadowSwitch).setChecked(CameraStateRules.isPatrolOn(settings))
            (binding!!.patrol as AnalyticShadowSwitch).setTopEnabled(isFeatureEnabled("CHANGE_PATROL_ON_OFF", settings))
            (binding!!.patrol as AnalyticShadowSwitch).setOnCheckedChangeListener(AnalyticSwitchHandler(this, settings, 5))
            (binding!!.patrol as AnalyticShadowSwitch).setOnClickAnalyticBottom(AnalyticSettingsAction(this, settings, 9))
        } else {
            (binding!!.patrol as AnalyticShadowSwitch).visibility = View.GONE
        }
    }

    /**
     * Routes a single state change to the switch for the same key; keys with no row are dropped
     * here.
     */
    override fun onSettingChanged(event: SettingChangeEvent) {
        val value = event.value
        val state = event.key
        // Class keys have no switch on this screen; they only update the view model.
        if (state == "linecross_class" || state == "perimeter_class") {
            (requireActivity() as CameraDetailsActivity).getCameraViewModel().sendSetting(state, value)
            // Returning here skips the switch lookup below, so class keys never change a switch's
            // checked state.
            return
        }
        // The else branch leaves the method before the view model is notified, so unknown keys
        // reach neither the view model nor any switch.
        val switch = when (state) {
            "detection_on_off" -> binding!!.motionDetection as AnalyticShadowSwitch
            "person_on_off" -> binding!!.personDetection as AnalyticShadowSwitch
            "linecross_on_off" -> binding!!.crossLine as AnalyticShadowSwitch
            "perimeter_on_off" -> binding!!.crossPerimeter as AnalyticShadowSwitch
            "sabotage_on_off" -> binding!!.sabotage as AnalyticShadowSwitch
            "sound_detection_mode" -> binding!!.soundDetection as AnalyticShadowSwitch
            "patrol_on_off" -> binding!!.patrol as AnalyticShadowSwitch
            else -> return
        }
        (requireActivity() as CameraDetailsActivity).getCameraViewModel().sendSetting(state, value)
        // Parsing differs per key. Sabotage trims first, so " 1" gives true. Sound compares the
        // trimmed, lower-cased text with "high", so " High " gives true. Every other key needs
        // exactly "1", so " 1" gives false.
        val enabled = when (state) {
            "sabotage_on_off" -> StringUtils.trim(value).toString() == "1"
            "sound_detection_mode" -> StringUtils.trim(value).toString().lowercase(Locale.ROOT) == "high"
            else -> value == "1"
        }
        // A person "1" shows as checked only if the current settings still have the person
        // ability; for other keys the parsed value is used unchanged.
        val totalEnabled = if (state == "person_on_off") enabled && settings.hasAbility("CHANGE_PERSON_ON_OFF") else enabled
        switch.setChecked(totalEnabled)
    }

    /**
     * Only the toolbar's secondary title is set here; the rows are filled by applySettings.
     */
    override fun bindViews() {
        ((binding!!.customToolbar as ToolbarBinding).title as TextView).text = requireContext().getString(R.string.video_analytics)
    }

    /**
     * When no bundle is given, a new one is created; a caller's bundle is changed in place, and
     * any "camera_id" it already holds is overwritten with this fragment's cameraId.
     */
    fun sendCommand(page: CameraSettingsPage, args: Bundle? = null) {
        val info = args ?: Bundle()
        info.putString("camera_id", cameraId)
        navigateToScreen(page, info)
    }

    /**
     * The patrol page opens only for an available, enabled camera; otherwise the unavailable
     * dialog is shown, titled with the patrol string.
     */
    fun startPatrol(settings: CameraSettings) {
        if (settings.isAvailableAndEnabled()) {
            sendCommand(CameraSettingsPage.PATROL, null)
            return
        }
        showCameraUnavailableDialog(getString(R.string.camera_patrol))
    }

    /**
     * Runs the action only when the camera is available and enabled. Otherwise it sets the given
     * switch to the opposite of what its trailing image currently shows and then shows the dialog
     * with the given description. With a null switch, only the dialog appears.
     */
    internal fun guardSwitchAction(
        settings: CameraSettings,
        description: String,
        switchRes: AnalyticShadowSwitch?,
        action: () -> Any?
    ) {
        if (settings.isAvailableAndEnabled()) {
            action.invoke()
            return
        }
        switchRes?.let {
            // The target state is read from the switch's image, not from settings. For example, an
            // image that reads as checked leads to setChecked(false).
            val next = !AppHelper.isTrailingSwitchChecked(it.binding.topAnalyticInfo)
            it.setChecked(next)
        }
        showCameraUnavailableDialog(description)
    }

    /**
     * createSwitchListeners returns a pair: the first element is passed as the success callback
     * and the second as the error callback. The command value is "1" when enabling and "0" when
     * disabling.
     */
    fun setPatrolEnabled(enabled: Boolean, settings: CameraSettings) {
        val listeners = createSwitchListeners("CHANGE_PATROL_ON_OFF", enabled, settings, AnalyticSwitchStateListener(this, 1))
        val onSuccess = listeners.first as () -> Unit
        val onError = listeners.second as () -> Unit
        AppHelpers.sendAbilityCommand(
            requireActivity() as BaseActivity,
            "CHANGE_PATROL_ON_OFF",
            if (enabled) "1" else "0",
            onSuccess,
            onError
        )
    }

    fun updatePersonSwitch(enabled: Boolean, settings: CameraSettings) {
        // A null binding makes the cast yield null, so the method returns quietly once the view is
        // gone.
        val switch = binding?.personDetection as AnalyticShadowSwitch? ?: return
        switch.setChecked(enabled)
        // The top state here comes from the feature check alone, so personLocked is not applied on
        // this path.
        switch.setTopEnabled(isFeatureEnabled("CHANGE_PERSON_ON_OFF", settings))
    }

    /**
     * Looks up each required child in a fixed order. missingId is advanced just before each
     * lookup, so if any lookup returns null, control falls through to the exception, which names
     * the first absent view. For example, a layout without the patrol view fails with the resource
     * name of R.id.patrol.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.feature_camera_video_analytic, container, false)
        var missingId = R.id.contentScroll
        // The scroll container is only checked for presence; it is not kept in the binding.
        if ((ViewBindings.findChildViewById(root, R.id.contentScroll) as NestedScrollView?) != null) {
            missingId = R.id.crossLine
            val crossLine = ViewBindings.findChildViewById(root, R.id.crossLine) as AnalyticShadowSwitch?
            if (crossLine != null) {
                missingId = R.id.crossPerimeter
                val crossPerimeter = ViewBindings.findChildViewById(root, R.id.crossPerimeter) as AnalyticShadowSwitch?
                if (crossPerimeter != null) {
                    missingId = R.id.customToolbar
                    val toolbarView = ViewBindings.findChildViewById(root, R.id.customToolbar) as View?
                    if (toolbarView != null) {
                        val customToolbar = ToolbarBinding.bind(toolbarView)
                        missingId = R.id.motionDetection
                        val motionDetection = ViewBindings.findChildViewById(root, R.id.motionDetection) as AnalyticShadowSwitch?
                        if (motionDetection != null) {
                            missingId = R.id.patrol
                            val patrol = ViewBindings.findChildViewById(root, R.id.patrol) as AnalyticShadowSwitch?
                            if (patrol != null) {
                                missingId = R.id.personDetection
                                val personDetection = ViewBindings.findChildViewById(root, R.id.personDetection) as AnalyticShadowSwitch?
                                if (personDetection != null) {
                                    missingId = R.id.sabotage
                                    val sabotage = ViewBindings.findChildViewById(root, R.id.sabotage) as AnalyticShadowSwitch?
                                    if (sabotage != null) {
                                        missingId = R.id.soundDetection
                                        val soundDetection = ViewBindings.findChildViewById(root, R.id.soundDetection) as AnalyticShadowSwitch?
                                        if (soundDetection != null) {
                                            // The cast requires the layout's root element to be a
                                            // LinearLayout; any other root throws
                                            // ClassCastException here.
                                            val layout = root as LinearLayout
                                            binding = FeatureCameraVideoAnalyticBinding(
                                                layout, crossLine, crossPerimeter, customToolbar, motionDetection,
                                                patrol, personDetection, sabotage, soundDetection
                                            )
                                            return layout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup above returned null, and missingId then holds that
        // view's id.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field releases the destroyed view hierarchy; any later applySettings or
        // onSettingChanged call would then fail on binding!!.
        binding = null
    }
}
