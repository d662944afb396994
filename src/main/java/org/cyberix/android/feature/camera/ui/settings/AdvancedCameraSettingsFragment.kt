/*
 * Builds the advanced camera settings list and shows each row only when the camera's abilities
 * allow it. onCreateView collects the views into a FeatureCameraAdvancedSettingsBinding that getBinding exposes.
 * applySettings then sets the rotation switch, the reset button and the video quality hint, and
 * points the display, microphone and quality rows at their pages through navigateWithCameraId.
 * updatingToggle and initialBind carry state between applySettings calls, and onDestroyView resets
 * initialBind so that a new view is bound as if for the first time.
 */
package org.cyberix.android.feature.camera.ui.settings

import config.AppSettings
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraAdvancedSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.camera2.CameraSettings
import app.camera3.PlayerViewModel
import app.camera.settings.BaseActivity
import app.camera.settings.BaseCameraFragment
import app.camera.settings.CameraSettingsPage
import app.camera.settings.AdvancedSettingsClickListener
import androidx.fragment.app.activityViewModels
import listitem.setLeadingIconRes
import listitem.setLeadingIconTint
import app.helpers.AppHelper.Companion.setTrailingIconRes
import listitem.setTrailingSwitchChangeListener
import listitem.setTrailingSwitchChecked
import app.camera.util2.CameraHelpers.Companion.qualityLabel
import listitem.syncItemSwitch
import androidx.core.os.bundleOf as toBundle
import views.ViewLookup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixListItem

class AdvancedCameraSettingsFragment : BaseCameraFragment() {

    internal lateinit var binding: FeatureCameraAdvancedSettingsBinding

    /** The camera screen's player view model, shared through the activity (its reset-done flag). */
    private val viewModelProvider = activityViewModels<PlayerViewModel>()

    /**
     * Throws if read before onCreateView has assigned the lateinit binding.
     */
    fun getBinding(): FeatureCameraAdvancedSettingsBinding = binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.feature_camera_advanced_settings, null, false)
        // allSettings is only checked for presence; its view is not passed to the holder.
        ViewLookup.findChildViewById<LinearLayout>(root, R.id.allSettings)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.allSettings)}")
        val cameraRotate = ViewLookup.findChildViewById<CyberixListItem>(root, R.id.cameraRotate)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.cameraRotate)}")
        val customToolbar = ViewLookup.findChildViewById<View>(root, R.id.customToolbar)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.customToolbar)}")
        val customToolbar_ = ToolbarBinding.bind(customToolbar)
        val displaySettings = ViewLookup.findChildViewById<CyberixListItem>(root, R.id.displaySettings)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.displaySettings)}")
        val microphoneSettings = ViewLookup.findChildViewById<CyberixListItem>(root, R.id.microphoneSettings)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.microphoneSettings)}")
        val resetButton = ViewLookup.findChildViewById<CyberixButtonPlain>(root, R.id.resetButton)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.resetButton)}")
        val videoQuality = ViewLookup.findChildViewById<CyberixListItem>(root, R.id.videoQuality)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.videoQuality)}")
        return root.also {
            binding = FeatureCameraAdvancedSettingsBinding(
                root as LinearLayout,
                cameraRotate,
                customToolbar_,
                displaySettings,
                microphoneSettings,
                resetButton,
                videoQuality,
            )
        }
    }

    /**
     * True only while applySettings sets the rotation switch from stored state.
     */
    internal var updatingToggle = false

    /**
     * Selects syncItemSwitch for the first bind of a view and setTrailingSwitchChecked for every
     * later bind.
     */
    private var initialBind = true

    override fun applySettings(settings: CameraSettings) {
        if (this.settings.hasAbility("CHANGE_IMAGE_ORIENTATION")) {
            (getBinding().cameraRotate as CyberixListItem).setLeadingIconRes(R.drawable.ic_arrow_chevron_arrows_3_rotate_right)
            (getBinding().cameraRotate as CyberixListItem).setLeadingIconTint(R.color.icon_brand)
            // Example: a stored orientation of rot_180 turns the switch on; any other value, or
            // none, turns it off.
            var isFlipped = this.settings.getStateValue("image_orientation") == "rot_180"
            // Suppresses the switch listener while the state is set from the settings
            updatingToggle = true
            // The listener from an earlier applySettings call is still attached while the switch
            // is set. Without the flag, that change would go back through
            // onImageOrientationChanged as if the user had made it.
            if (initialBind) (getBinding().cameraRotate as CyberixListItem).syncItemSwitch(isFlipped)
            else (getBinding().cameraRotate as CyberixListItem).setTrailingSwitchChecked(isFlipped)
            updatingToggle = false
            // From here on the flag is clear, so the switch listener reports user toggles. Tapping
            // the row sets the switch to the opposite of its current value, and that
            // change goes through the same listener.
            initialBind = false
            (getBinding().cameraRotate as CyberixListItem).setTrailingSwitchChangeListener { _, isChecked ->
                isFlipped = isChecked
                if (!updatingToggle) onImageOrientationChanged(isChecked)
            }
            (getBinding().cameraRotate as CyberixListItem).setOnClickListener {
                (getBinding().cameraRotate as CyberixListItem).setTrailingSwitchChecked(!isFlipped)
            }
        } else {
            (getBinding().cameraRotate as CyberixListItem).visibility = View.GONE
        }
        if (settings.hasAbility("RESET_CAMERA_STATES")) {
            (getBinding().resetButton as CyberixButtonPlain).visibility = View.VISIBLE
            (getBinding().resetButton as CyberixButtonPlain).isEnabled = true
            (getBinding().resetButton as CyberixButtonPlain).setText(getString(R.string.camera_reset))
            (getBinding().resetButton as CyberixButtonPlain).setOnClickListener(AdvancedSettingsClickListener(this, 1))
            // getAndSet clears the released flag as it reads it, so the reset success message is
            // shown once and not on later applySettings calls.
            if ((viewModelProvider.value as PlayerViewModel).isReleased.getAndSet(false)) {
                showMessage(R.string.feature_camera_reset_success)
            }
        } else {
            (getBinding().resetButton as CyberixButtonPlain).visibility = View.GONE
        }
        setTrailingIconRes(getBinding().displaySettings as CyberixListItem, R.drawable.ic_arrow_chevron_chevron_right)
        setTrailingIconRes(getBinding().microphoneSettings as CyberixListItem, R.drawable.ic_arrow_chevron_chevron_right)
        setTrailingIconRes(getBinding().videoQuality as CyberixListItem, R.drawable.ic_arrow_chevron_chevron_right)
        val changeQuality = this.settings.hasAbility("CHANGE_STREAM_QUALITY")
        // The host has to be a BaseActivity
        val baseActivity = requireContext() as BaseActivity
        val featureEnabled = AppSettings.isLocalCenter()
        val changeResolution = this.settings.hasAbility("CHANGE_MAIN_RESOLUTION")
        // The quality row stays visible when the camera can change stream quality, or when the app
        // feature is enabled and the camera can change main resolution. For example, no quality
        // ability with the feature on and the resolution ability gives a visible row whose hint is
        // the raw main resolution value.
        if (!changeQuality && (!featureEnabled || !changeResolution)) {
            (getBinding().videoQuality as CyberixListItem).visibility = View.GONE
        } else {
            val hint = if (settings.hasAbility("CHANGE_STREAM_QUALITY")) {
                // Abilities are fetched with the lowercased name while hasAbility takes the
                // uppercase one; the stream quality value is turned into a label through
                // qualityLabel.
                qualityLabel(resources, settings.getAbility("CHANGE_STREAM_QUALITY".lowercase()).currentValue)
            } else {
                settings.getAbility("CHANGE_MAIN_RESOLUTION".lowercase()).currentValue
            }
            (getBinding().videoQuality as CyberixListItem).setHint(hint)
        }
        // The display and microphone rows are hidden only by their abilities; their click handlers
        // are still set below.
        if (!this.settings.hasAbility("CHANGE_ANTIFLICKER")) {
            (getBinding().displaySettings as CyberixListItem).visibility = View.GONE
        }
        if (!this.settings.hasAbility("CHANGE_MIC_ON_OFF")) {
            (getBinding().microphoneSettings as CyberixListItem).visibility = View.GONE
        }
        (getBinding().videoQuality as CyberixListItem).setOnItemClickListener { navigateWithCameraId(CameraSettingsPage.VIDEO_QUALITY) }
        (getBinding().displaySettings as CyberixListItem).setOnItemClickListener { navigateWithCameraId(CameraSettingsPage.DISPLAY) }
        (getBinding().microphoneSettings as CyberixListItem).setOnItemClickListener { navigateWithCameraId(CameraSettingsPage.MICROPHONE) }
    }

    /**
     * Every sub-page is opened with the camera id under the camera_id key.
     */
    fun navigateWithCameraId(page: CameraSettingsPage) {
        navigateToScreen(
            page,
            toBundle(
                "camera_id" to cameraId,
            ),
        )
    }

    /**
     * A user toggle of the rotation switch: the camera gets rot_180 when it is on and norm when it
     * is off; a failed send shows the connection error.
     */
    fun onImageOrientationChanged(isChecked: Boolean) {
        (requireActivity() as org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity).applyAbilities(
            listOf("CHANGE_IMAGE_ORIENTATION" to if (isChecked) "rot_180" else "norm"),
            {},
            { showConnectionError() },
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so that the next view created goes through the syncItemSwitch path
        // again.
        initialBind = true
    }

    override fun bindViews() {
        getBinding().customToolbar.title.setText(R.string.feature_camera_advanced_settings)
    }
}
