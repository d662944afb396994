/*
 * The camera's video quality screen. A camera with CHANGE_STREAM_QUALITY picks a stream quality
 * (low, medium, high, listed by label); otherwise it picks a main resolution from the values of
 * CHANGE_MAIN_RESOLUTION. A row tap selects it through the adapter's callback, which re-checks the
 * save button; save sends the choice through VideoQualityClickListener and onAbilityChange, and
 * VideoQualityAction leaves the screen on success or shows the connection error.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.camera.settings.BaseCameraFragment
import app.camera.settings.VideoQualityAction
import app.camera.settings.VideoQualityClickListener
import app.camera.util2.CameraHelpers
import app.camera2.CameraSettings
import app.camera.settings.VideoQualityAdapter
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraVideoQualityBinding

class VideoQualityFragment : BaseCameraFragment() {

    var binding: FeatureCameraVideoQualityBinding? = null

    // A row tap selects that stream and then re-evaluates the save button.
    val qualityStreamAdapter: VideoQualityAdapter = VideoQualityAdapter { id ->
        qualityStreamAdapter.setSelectedId(id)
        updateButtonState()
    }

    /** The settings of the last applySettings; null until the screen has loaded them. */
    var currentSettings: CameraSettings? = null

    /** The option the camera reports, which a selection must differ from to be saved. */
    private var savedId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FeatureCameraVideoQualityBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.qualityList.layoutManager = LinearLayoutManager(requireContext())
        binding.qualityList.adapter = qualityStreamAdapter
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun bindViews() {
        binding!!.customToolbar.title.setText(R.string.feature_camera_video_quality)
    }

    override fun applySettings(settings: CameraSettings) {
        currentSettings = settings
        val streamQuality = settings.hasAbility("CHANGE_STREAM_QUALITY")
        if (streamQuality) {
            val ability = settings.getAbility("CHANGE_STREAM_QUALITY".lowercase())
            qualityStreamAdapter.setItems(
                listOf(
                    getString(R.string.feature_camera_quality_low),
                    getString(R.string.feature_camera_quality_medium),
                    getString(R.string.feature_camera_quality_high),
                )
            )
            savedId = CameraHelpers.qualityLabel(resources, ability.currentValue)
        } else {
            val ability = settings.getAbility("CHANGE_MAIN_RESOLUTION".lowercase())
            qualityStreamAdapter.setItems(ability.values.map { it.toString() })
            savedId = ability.currentValue
        }
        qualityStreamAdapter.setSelectedId(savedId)
        binding!!.saveButton.setOnClickListener(VideoQualityClickListener(this, if (streamQuality) 0 else 1))
        updateButtonState()
    }

    override fun hasUnsavedChanges(): Boolean = qualityStreamAdapter.state != savedId

    fun updateButtonState() {
        binding?.saveButton?.isEnabled = hasUnsavedChanges()
    }

    /** Sends the one ability change; the button shows loading until VideoQualityAction runs. */
    fun onAbilityChange(ability: String, value: String) {
        binding!!.saveButton.showLoading()
        (requireActivity() as CameraDetailsActivity).applyAbilities(
            listOf(ability to value),
            VideoQualityAction(this, 0),
            VideoQualityAction(this, 1),
        )
    }
}
