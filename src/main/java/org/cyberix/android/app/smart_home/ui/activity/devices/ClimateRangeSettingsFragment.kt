/*
 * Edits a min/max range for a device property; the climate_range_property_kind argument picks a
 * humidity or temperature title. Input may use a comma or a dot as the decimal separator and is
 * checked against minAllowed..maxAllowed. The save button is enabled only when the range is valid
 * and the switch or either text differs from the saved state. Clicks and switch changes go to
 * ClimateRangeClickListener and RangeSettingsListener, each created with this fragment and an
 * action code. isReadyToUpdate gates button updates.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import app.ui.widgets.TextInputFilter
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceFormClickListener as ClimateRangeClickListener
import org.cyberix.android.app.smart_home_services.databinding.FragmentClimateRangeSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import listitem.isTrailingSwitchChecked
import app.session.ObserverAdapter
import listitem.setOnSwitchChangedListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import kotlin.math.round

/**
 * Экран настройки диапазона температур или влажности.
 */
class ClimateRangeSettingsFragment : BaseDeviceFragment() {

    var property: DeviceProperty? = null
    /**
     * Saved state of the track-range switch, compared with the current switch state in
     * updateButtonEnabled.
     */
    var isSaved = false

    // Готов ли экран обновлять кнопку сохранения.
    var isReadyToUpdate = false
    /**
     * Inclusive lower bound used with maxAllowed by isValueInRange and roundToStep.
     */
    var minAllowed = 0f
    var binding: FragmentClimateRangeSettingsBinding? = null
    var device: Device? = null

    val settingsViewModel: DeviceSettingsViewModel by viewModels()

    // Сохранённые значения min/max для сравнения с введёнными
    var savedMinValue = ""
    var savedMaxValue = ""

    val maxAllowed = 100.0f
    val maxValueLength = 12
    val inputFilter = TextInputFilter(2)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_climate_range_settings, container, false)
        val borderValues = view.requireChildView<View>(R.id.borderValues)
        val toolbar = ToolbarBinding.bind(view.requireChildView<View>(R.id.customToolbar))
        val description = view.requireChildView<CyberixBanner>(R.id.description)
        val maxValue = view.requireChildView<CyberixEditTextInput>(R.id.maxValue)
        val minValue = view.requireChildView<CyberixEditTextInput>(R.id.minValue)
        val saveButton = view.requireChildView<CyberixButton>(R.id.saveButton)
        val trackRangeLayout = view.requireChildView<CyberixListItem>(R.id.trackRangeLayout)
        val valuesContainer = view.requireChildView<LinearLayout>(R.id.valuesContainer)
        binding = FragmentClimateRangeSettingsBinding(
            view as LinearLayout,
            borderValues,
            toolbar,
            description,
            maxValue,
            minValue,
            saveButton,
            trackRangeLayout,
            valuesContainer,
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.trackRangeLayout.setOnClickListener(ClimateRangeClickListener(this, 0))
        binding.trackRangeLayout.setOnSwitchChangedListener(RangeSettingsListener(this, 1))
        binding.saveButton.setOnClickListener(ClimateRangeClickListener(this, 1))
    }

    override fun setupViews() {
        binding!!.toolbar.title.setText(
            if (propertyKind == "HUMIDITY") R.string.humidity_range else R.string.temperature_range,
        )
    }

    override fun setupListeners() {
        viewModel.deviceUpdates.observe(viewLifecycleOwner, ObserverAdapter(RangeSettingsListener(this, 0), 20))
    }

    override fun onDestroyView() {
        // Cleared before the binding is dropped, so a late updateButtonEnabled call returns early
        // instead of reaching binding!!.
        isReadyToUpdate = false
        binding = null
        super.onDestroyView()
    }

    val propertyKind: String
        get() = arguments?.getString("climate_range_property_kind") ?: ""

    // Проверка корректности диапазона: значение в [min..max] и min ≤ max.
    fun isRangeValid(): Boolean {
        // Example: min "30" and max "20" are both in range, but 30 <= 20 fails, so the result is
        // false. An empty field passes isValueInRange and parses to null, so the order check is
        // skipped and the range counts as valid.
        val minText = binding!!.minValue.text
        val maxText = binding!!.maxValue.text
        if (isValueInRange(minText) && isValueInRange(maxText)) {
            val min = parseFloatValue(minText)
            if (min != null) {
                val max = parseFloatValue(maxText)
                if (max != null && !(min <= max)) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Пустое значение допустимо; иначе число должно лежать в [minAllowed..maxAllowed].
     */
    fun isValueInRange(value: String): Boolean {
        if (value.isEmpty()) return true
        val number = parseFloatValue(value) ?: return false
        // Both bounds are inclusive: with the defaults, "0" and "100" pass while "100.1" fails.
        return number in minAllowed..maxAllowed
    }

    // Приведение к допустимым границам с округлением до десятых
    fun roundToStep(value: String): String {
        // Unparsable text becomes "". Example: "150" is clamped to 100, scaled to 1000, rounded
        // and divided back to 100.0, and printed as "100". "12,34" becomes 12.34, then 123.4,
        // rounds to 123, and gives "12.3".
        val number = parseFloatValue(value) ?: return ""
        val rounded = round(number.coerceIn(minAllowed, maxAllowed) * 10.0f) / 10.0f
        // Whole results drop the ".0" that Float.toString would add.
        return if (rounded == rounded.toInt().toFloat()) {
            rounded.toInt().toString()
        } else {
            rounded.toString()
        }
    }

    // Скрытие/показ полей значений

    fun setupValueSeparators(visible: Boolean) {
        val binding = binding!!
        binding.valuesContainer.visibility = if (visible) View.VISIBLE else View.GONE
        binding.borderValues.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Обновление активности кнопки сохранения.

    fun updateButtonEnabled() {
        // Ignored until isReadyToUpdate is set, and again after onDestroyView resets it.
        if (!isReadyToUpdate) return

        val binding = binding!!
        // Example: saved state is switch off with "10" and "30". Typing max "40" enables the
        // button, since 10..40 is valid and max differs. Restoring "30" disables it again.
        binding.saveButton.isEnabled = isRangeValid() &&
            (binding.trackRangeLayout.isTrailingSwitchChecked() != isSaved ||
                binding.minValue.text != savedMinValue ||
                binding.maxValue.text != savedMaxValue)
    }

    /**
     * The outcome of an analytics save: on success the property takes the switch state and the
     * entered bounds and the screen closes; on failure the button stops loading and an error
     * shows.
     */
    fun onAnalyticsSaved(property: DeviceProperty, success: Boolean) {
        val binding = binding ?: return
        if (success) {
            property.setAnalyticEnabled(binding.trackRangeLayout.isTrailingSwitchChecked())
            property.setAnalyticLimits(parseFloatValue(binding.minValue.text), parseFloatValue(binding.maxValue.text))
            lockSettings()
        } else {
            binding.saveButton.hideLoading()
            Toast.makeText(requireContext(), R.string.error_apply_settings, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Значение свойства в виде текста: целое без дробной части, иначе как есть;
         * пустая строка, если значения нет.
         */
        @JvmStatic
        fun readPropertyText(property: DeviceProperty, analytic: String): String {
            // Any exception from getAnalyticValue becomes null, and null yields "". Example: 22.0
            // gives "22", and 22.5 gives "22.5".
            val value = runCatching {
                property.getAnalyticValue(analytic)
            }.getOrNull() as Float? ?: return ""
            return if (value == value.toInt().toFloat()) {
                value.toInt().toString()
            } else {
                value.toString()
            }
        }

        /**
         * Парсинг строкового значения в Float.
         * Поддерживает "." и "," как разделитель. Возвращает null, если не число.
         */
        @JvmStatic
        fun parseFloatValue(value: String): Float? =
            value.replace(',', '.').toFloatOrNull()
    }
}

// Ищет обязательный дочерний view; если его нет, бросает NullPointerException с именем ресурса
private fun <T : View> View.requireChildView(id: Int): T =
    ViewBindings.findChildViewById<T>(this, id)
        ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
