/*
 * Lets the user pick the person-detection sensitivity with a slider that is bounded by several
 * sources of limits. onCreateView checks the required views and builds a nullable binding, which
 * is cleared again in onDestroyView. onViewCreated attaches the button and slider listeners and
 * starts with the complete button disabled. applySettings narrows the slider to the overlap of the
 * state interval, the declared values and the available values. It then places the current value
 * inside that range.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.widgets.ValueChangeListener
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraPersonSensitivityBinding as PersonDetectionBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.camera.quality.parseIntRange
import app.camera.settings.BaseCameraFragment
import app.camera2.CameraSettings
import app.ui.binding.ViewStateHolder
import app.camera.settings.PersonSenseSaveListener
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSlider

/** Выбирает чувствительность для детекции человека с помощью ползунка. */
class PersonDetectionSensitivityFragment : BaseCameraFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every !! access outside that window
     * throws NullPointerException.
     */
    var binding: PersonDetectionBinding? = null
    /**
     * Holds the value last placed on the slider by applySettings, which is always inside the
     * interval that was built there.
     */
    var sensitivity = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with the container for layout params but not attached to it.
        val view = inflater.inflate(R.layout.feature_camera_person_sensitivity, container, false)
        // Идентификатор первого ненайденного обязательного элемента разметки
        var missingId = R.id.complete
        val completeButton = SharedHelpers.findChildViewById(view, R.id.complete) as CyberixButton?
        if (completeButton != null) {
            missingId = R.id.customToolbar
            val toolbarView = SharedHelpers.findChildViewById<View>(view, R.id.customToolbar)
            if (toolbarView != null) {
                val toolbar = ToolbarBinding.bind(toolbarView)
                missingId = R.id.levelSlider
                val levelSlider = SharedHelpers.findChildViewById(view, R.id.levelSlider) as CyberixSlider?
                if (levelSlider != null) {
                    val layout = view as LinearLayout
                    binding = PersonDetectionBinding(layout, completeButton, toolbar, levelSlider)
                    return layout
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.completeButton.setOnClickListener(PersonSenseSaveListener(this))
        // The button starts disabled, and applySettings does not change it.
        binding!!.completeButton.isEnabled = false
        binding!!.levelSlider.addOnValueChangeListener { value -> binding!!.completeButton.isEnabled = value != sensitivity }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun bindViews() {
        binding!!.customToolbar.title.setText(R.string.sensitivity)
    }

    override fun applySettings(settings: CameraSettings) {
        if (settings.hasAbility("CHANGE_PERSON_SENSE")) {
            // The ability is fetched with the lowercase key, while hasAbility and senseRanges use
            // the uppercase one.
            val personSense = settings.getAbility("CHANGE_PERSON_SENSE".lowercase())
            val stateInterval = settings.senseRanges["CHANGE_PERSON_SENSE"]?.let { IntRange(it.min, it.max) }
            // When the state has no interval for this key, the slider is left untouched.
            if (stateInterval != null) {
                val declaredValues = personSense.values.parseIntRange()
                val availableValues = personSense.availableValues.parseIntRange()
                // safeMin is the largest lower bound and safeMax below is the smallest upper
                // bound. Each source falls back from its parsed range, to its min or max field, to
                // the state interval. For example, state 0..10, declared 2..8 and available 1..9
                // give 2..8.
                val safeMin = maxOf(
                    stateInterval.first,
                    declaredValues?.first ?: (personSense.valueMin?.toInt() ?: stateInterval.first),
                    availableValues?.first ?: (personSense.availableMin?.toInt() ?: stateInterval.first),
                )
                val safeMax = minOf(
                    stateInterval.last,
                    declaredValues?.last ?: (personSense.valueMax?.toInt() ?: stateInterval.last),
                    availableValues?.last ?: (personSense.availableMax?.toInt() ?: stateInterval.last),
                )
                // The comparison is strict, so equal bounds also go to the repair branch. For
                // example, safeMin = safeMax = 5 with a state interval of 5..5 gives a repaired
                // range of 5..6.
                val builtInterval = if (safeMin < safeMax) {
                    IntRange(safeMin, safeMax)
                } else {
                    // Пересечение диапазонов пусто: берётся диапазон состояния шириной не меньше единицы
                    val repairedMin = stateInterval.first
                    val repairedMax =
                        if (stateInterval.last < stateInterval.first + 1) stateInterval.first + 1 else stateInterval.last
                    IntRange(repairedMin, repairedMax)
                }
                // A current value that is not an integer falls back to the lower bound. Any value
                // is then clamped, so 12 in the range 2..8 becomes 8.
                val wantedBySettings = personSense.currentValue.toIntOrNull() ?: builtInterval.first
                sensitivity = wantedBySettings.coerceIn(builtInterval)
                // Both bounds are set before the value, so the value assigned next already lies
                // within them.
                binding!!.levelSlider.setValueFrom(builtInterval.first.toFloat())
                binding!!.levelSlider.setValueTo(builtInterval.last.toFloat())
                binding!!.levelSlider.setValue(sensitivity.toFloat())
            }
        }
    }
}
