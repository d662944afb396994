/*
 * Lists the motion detection sensitivity levels the camera allows and sends the chosen level to
 * the host activity. onCreateView binds the layout into a SetupDvrBinding, which onDestroyView
 * clears. applySettings then builds the MotionSensitivityAdapter, fills it with the BitrateLevel
 * entries inside the ability's min..max range and preselects the stored level. The complete button
 * starts disabled, any selection in the adapter enables it, and a click sends
 * CHANGE_DETECTION_SENSITIVITY with the selected wire value.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import app.camera.settings.BaseActivity
import app.camera.settings.BaseCameraFragment
import app.camera.settings.MotionSensitivityAdapter
import app.camera2.BitrateLevel
import app.camera2.CameraSettings
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraMotionSensitivityBinding as SetupDvrBinding
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import java.util.Locale

/** Screen for choosing the camera motion detection sensitivity. */
class MotionDetectorSensitivityFragment : BaseCameraFragment() {

    /**
     * Nullable so onDestroyView can drop the views. The !! reads assume they run between
     * onCreateView and onDestroyView.
     */
    var binding: SetupDvrBinding? = null

    /**
     * Created in applySettings, which must run before hasUnsavedChanges or the click handler reads
     * it.
     */
    lateinit var motionSensitivitiesAdapter: MotionSensitivityAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with no parent, so container is not used.
        val view = inflater.inflate(R.layout.feature_camera_motion_sensitivity, null, false)
        // Binds every child view and reports the first one missing from the layout.
        var missingId = R.id.cameraMotionSensitivityContainer
        // The banner is only checked for presence and is not stored in the binding.
        if (ViewBindings.findChildViewById<CyberixBanner>(view, R.id.cameraMotionSensitivityContainer) != null) {
            missingId = R.id.complete
            val completeButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.complete)
            if (completeButton != null) {
                missingId = R.id.customToolbar
                val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
                if (toolbarView != null) {
                    val toolbar = ToolbarBinding.bind(toolbarView)
                    missingId = R.id.motionSensitivityRecycler
                    val recycler =
                        ViewBindings.findChildViewById<RecyclerView>(view, R.id.motionSensitivityRecycler)
                    if (recycler != null) {
                        // The root must be a LinearLayout or the cast throws. The binding is
                        // stored as a side effect before its root is returned.
                        return SetupDvrBinding(view as LinearLayout, completeButton, toolbar, recycler)
                            .also { binding = it }
                            .root
                    }
                }
            }
        }
        // Reached when any lookup returns null; the message names the last id tried.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId),
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so later reads must go through safe calls.
        binding = null
    }

    override fun bindViews() {
        binding!!.toolbar.title.setText(R.string.sensitivity)
    }

    override fun applySettings(settings: CameraSettings) {
        // A click with nothing selected does nothing.
        binding!!.completeButton.setOnClickListener {
            val selectedSensitivity = motionSensitivitiesAdapter.selected ?: return@setOnClickListener
            // The refresh callback uses safe calls because the view may already be destroyed when
            // it runs.
            val host = requireActivity() as BaseActivity
            (host as CameraDetailsActivity).applyAbilities(
                arrayListOf("CHANGE_DETECTION_SENSITIVITY" to selectedSensitivity.wireValue),
                { requireActivity().onBackPressedDispatcher.onBackPressed() },
                { binding?.completeButton?.isEnabled = hasUnsavedChanges() },
            )
        }
        // Any selection enables the button, without comparing it to the stored level.
        motionSensitivitiesAdapter = MotionSensitivityAdapter(MotionSensitivitySelection(this))
        // Turning off change animations keeps the full-range rebind below from animating each row.
        binding!!.recycler.adapter = motionSensitivitiesAdapter
        (binding!!.recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        if (settings.hasAbility("CHANGE_DETECTION_SENSITIVITY")) {
            // The ability is looked up by its lowercased name.
            val ability = settings.getAbility("CHANGE_DETECTION_SENSITIVITY".lowercase(Locale.ROOT))
            // A missing bound becomes 0. With both bounds missing, only a level whose wire value
            // parses to 0 survives, and if min exceeds max the range is empty.
            val minValue = ability.valueMin ?: 0L
            val maxValue = ability.valueMax ?: 0L
            // toLong throws NumberFormatException if a wire value is not numeric.
            val allowedLevels = BitrateLevel.entries.filter { bitrateLevel ->
                val level = bitrateLevel.wireValue.toLong()
                level in minValue..maxValue
            }

            // Replaces the adapter's list instead of appending to it.
            motionSensitivitiesAdapter.items.clear()
            motionSensitivitiesAdapter.items.addAll(allowedLevels)
            motionSensitivitiesAdapter.notifyDataSetChanged()

            // The stored level is preselected only if d_2.E returns one of the allowed levels.
            // Every row is then rebound so it shows the selection.
            val currentLevel = BitrateLevel.entries.firstOrNull { it.wireValue == settings.getStateValue("detection_sensitivity") }
            if (currentLevel != null && currentLevel in allowedLevels) {
                motionSensitivitiesAdapter.selected = currentLevel
                motionSensitivitiesAdapter.notifyItemRangeChanged(
                    0,
                    motionSensitivitiesAdapter.items.size,
                )
            }
        }

        // Disabled last, after preselection, so the screen opens with nothing to save.
        binding!!.completeButton.isEnabled = false
    }

    /**
     * With the ability, the selection counts as changed when its wireValue differs from the stored
     * string. Without the ability, any selection counts as a change.
     */
    override fun hasUnsavedChanges(): Boolean {
        val selectedSensitivity = motionSensitivitiesAdapter.selected
        return if (settings.hasAbility("CHANGE_DETECTION_SENSITIVITY")) {
            selectedSensitivity?.wireValue != settings.getStateValue("detection_sensitivity")
        } else {
            selectedSensitivity != null
        }
    }

}
