/*
 * Renders one of five small device-card sections, chosen by the integer type passed to the
 * constructor: a multi-channel power toggle, a color and temperature picker, a hardware-error
 * banner, a smart-button scripts entry or an alarm-test banner. For each type the handler reports
 * a sort position and key. It decides, from the device and the set of visible property ids, which
 * properties the section takes over. It then inflates the section's layout and binds it. bindView
 * relies on the ids returned by getConsumedPropertyIds, and every user action goes back through
 * the section context's onPropertyChange or its navigation callbacks.
 */
package app.alarm

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import listitem.setLeadingImage
import listitem.setTrailingIconRes
import listitem.setTrailingIconTint
import listitem.styleLeadingFrame
import app.common.ui.LedColorModesCallbacks
import org.cyberix.android.app.smart_home.ui.activity.devices.AlarmStateResolver
import org.cyberix.android.app.smart_home.ui.activity.devices.AlarmStateResolver.AlarmState
import org.cyberix.android.app.smart_home.ui.activity.devices.getAlarmState
import org.cyberix.android.app.smart_home.ui.activity.devices.ColorPickerAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.card.SectionOrder
import org.cyberix.android.app.smart_home.ui.view.LedColorModesView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixToggleButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import theme.ButtonTone
import app.ui.widgets.HintTone

/**
 * Each when below sends unknown type values to its else branch. A type outside 0..4 therefore gets
 * the test-alarm banner's key, layout and binding, but the button-scripts sort position.
 */
class MiscDeviceSection(val type: Int) : DeviceTypeHandler {

    /**
     * TYPE_BUTTON_SCRIPTS has no branch of its own here and reaches the else, so it gets the
     * SMART_BUTTON_SCRIPTS position; getSortOrder returns this same value.
     */
    override val order: Int = when (type) {
        TYPE_COLOR_CONTROL -> SectionOrder.COLOR_CONTROL.ordinal
        TYPE_HARDWARE_ERROR -> SectionOrder.HARDWARE_ERROR_BANNER.ordinal
        TYPE_TOGGLE_CONTROL -> SectionOrder.TOGGLE_CONTROL.ordinal
        TYPE_TEST_ALARM_BANNER -> SectionOrder.TEST_ALARM_BANNER.ordinal
        else -> SectionOrder.SMART_BUTTON_SCRIPTS.ordinal
    }

    /**
     * TYPE_TEST_ALARM_BANNER has no branch here and is served by the else.
     */
    override val key: String
        get() = when (type) {
            TYPE_TOGGLE_CONTROL -> "multi_channel_toggle"
            TYPE_COLOR_CONTROL -> "color_control"
            TYPE_HARDWARE_ERROR -> "hardware_error_banner"
            TYPE_BUTTON_SCRIPTS -> "button_scripts"
            else -> "test_alarm_banner"
        }

    /**
     * Only the toggle section is off by default; every other type reports enabled.
     */
    override fun isEnabledByDefault(): Boolean = type != TYPE_TOGGLE_CONTROL

    override fun getSortOrder(): Int = order

    /**
     * Returns the property ids this section claims for the device, always limited to those in
     * visiblePropertyIds or to a fixed id. An empty list means the section claims nothing.
     * bindView later receives this list and uses it to decide which controls to show and which
     * properties to write.
     */
    override fun getConsumedPropertyIds(device: Device, visiblePropertyIds: Set<String>): List<String> {
        return when (type) {
            TYPE_TOGGLE_CONTROL -> {
                // The toggle claims the visible on/off properties of the channels, but only when at least
                // two are visible. For example, three properties with two of them visible yields
                // both ids, while a single visible one yields an empty list.
                val propertyIds = device.getOnOffIds()
                val availableIds = propertyIds.filter { it in visiblePropertyIds }
                if (availableIds.size <= 1) emptyList() else availableIds
            }
            // RGB and color temperature are claimed on their own, but hue and saturation only as a
            // pair: a visible hue without a visible saturation claims neither.
            TYPE_COLOR_CONTROL -> {
                val rgbId = findConsumedPropertyId(device, "RGB_LAMP", visiblePropertyIds)
                val ww = findConsumedPropertyId(device, "COLOR_TEMPERATURE", visiblePropertyIds)
                val hue = findConsumedPropertyId(device, "COLOR_HUE", visiblePropertyIds)
                val sat = findConsumedPropertyId(device, "COLOR_SATURATION", visiblePropertyIds)
                buildList {
                    rgbId?.let(::add)
                    ww?.let(::add)
                    if (hue != null && sat != null) {
                        add(hue)
                        add(sat)
                    }
                }
            }
            // Claims a fixed id rather than a real property id, and only for smoke or gas sensors
            // whose alarm state resolves to HARDWARE_ERROR.
            TYPE_HARDWARE_ERROR ->
                if (device.isSmokeOrGasSensor && getAlarmState(device) == AlarmState.HARDWARE_ERROR) {
                    listOf("hardware_error_status")
                } else {
                    emptyList()
                }
            // Claims every visible ACTION or WIRELESS_BUTTON property of a button device. When
            // there are none, or properties is null, the fixed id button_scripts is returned, so
            // the result for a button is never empty.
            TYPE_BUTTON_SCRIPTS ->
                if (device.isButton) {
                    device.properties.orEmpty()
                        .filter { (it.kind == "ACTION" || it.kind == "WIRELESS_BUTTON") && it.id in visiblePropertyIds }
                        .map { it.id }
                        .ifEmpty { listOf("button_scripts") }
                } else {
                    emptyList()
                }
            else -> {
                // Any other type looks up the ALARM_TEST property; a device without one, or with
                // one not in visiblePropertyIds, yields an empty list.
                val alarmTestProperty = device.findPropertyByKind("ALARM_TEST") ?: return emptyList()
                listOf(alarmTestProperty.id).filter { it in visiblePropertyIds }
            }
        }
    }

    /**
     * The returned view is inflated with parent only for layout parameters and is not yet attached
     * to it.
     */
    override fun createView(parent: ViewGroup): View {
        val layoutRes = when (type) {
            TYPE_TOGGLE_CONTROL -> R.layout.section_toggle_control
            TYPE_COLOR_CONTROL -> R.layout.section_color_control
            TYPE_HARDWARE_ERROR -> R.layout.section_hardware_error_banner
            TYPE_BUTTON_SCRIPTS -> R.layout.section_button_scripts
            else -> R.layout.section_test_alarm_banner
        }
        return LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    }

    /**
     * Expects a view made by createView for the same type; the casts below throw if a view of
     * another type is passed.
     */
    override fun bindView(
        view: View,
        context: DeviceSectionContext,
        consumedPropertyIds: List<String>,
    ) {
        when (type) {
            TYPE_TOGGLE_CONTROL -> {
                val toggleView = view as CyberixToggleButton
                val device = context.device
                val consumedProperties = device.properties.filter { it.id in consumedPropertyIds }
                // The toggle reads as on when any claimed property holds the string true. A click
                // writes the inverse of that single state to every claimed property, so channels
                // at true and false both become false.
                val isChecked = consumedProperties.any { it.value == "true" }
                toggleView.setIconResource(R.drawable.ic_system_power)
                toggleView.isEnabled = device.isActive
                toggleView.isSelected = isChecked
                toggleView.text = toggleView.context.getString(
                    if (isChecked) R.string.regular_on_off else R.string.warning_on_off,
                )
                toggleView.setOnClickListener {
                    consumedProperties.forEach { property ->
                        context.onPropertyChange(property.id, DevicePropertyValue((!isChecked).toString()))
                    }
                }
            }
            TYPE_COLOR_CONTROL -> {
                // Both child views are required; a layout without them fails at once with a
                // NullPointerException naming the missing id.
                val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.colorChooserTitle)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.colorChooserTitle)),
                    )
                val ledColorModesView = ViewBindings.findChildViewById<LedColorModesView>(view, R.id.ledColorModes)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.ledColorModes)),
                    )
                val device = context.device
                val rgbId = device.findPropertyByKind("RGB_LAMP")?.id
                val hueId = device.findPropertyByKind("COLOR_HUE")?.id
                val satId = device.findPropertyByKind("COLOR_SATURATION")?.id
                // Temperature is controlled only when its property was claimed; otherwise
                // temperatureId stays null and temperature changes are dropped.
                val temperatureId = device.findPropertyByKind("COLOR_TEMPERATURE")
                    ?.id
                    ?.takeIf { it in consumedPropertyIds }
                val hasRgb = rgbId != null && rgbId in consumedPropertyIds
                // The title and adapter switch to color mode when either RGB or the hue and
                // saturation pair was claimed, and to temperature only otherwise.
                val hasAlternativeHsv = hueId != null && hueId in consumedPropertyIds && satId != null && satId in consumedPropertyIds
                val useColorLedAdapter = hasRgb || hasAlternativeHsv
                titleView.setText(if (useColorLedAdapter) R.string.lamp_color else R.string.unit_temperature)
                // The starting color comes from lampColor on RGB devices. Otherwise hue and
                // saturation, stored on a 0..254 scale, are turned into HSV at full brightness:
                // hue 127 and saturation 254 give 180 degrees and 1.0, which is cyan. Missing or
                // unparsable values fall back to lampColor.
                var currentColor = if (device.hasPropertyKind("RGB_LAMP")) {
                    device.rgbColor
                } else {
                    val hue = device.getPropertyValueString("COLOR_HUE")?.toFloatOrNull()
                    val sat = device.getPropertyValueString("COLOR_SATURATION")?.toFloatOrNull()
                    if (hue != null && sat != null) {
                        val hsv = floatArrayOf(
                            hue / 254.0f * 360.0f,
                            sat / 254.0f,
                            1.0f,
                        )
                        Color.HSVToColor(hsv)
                    } else {
                        device.rgbColor
                    }
                }
                val temperatureRange = device.getColorTemperatureRange()
                // These callbacks are reassigned on every bind so they capture the current device
                // and context. The adapter calls them through the view, so a reused adapter still
                // reaches the latest ones.
                ledColorModesView.modeChangeListener = { temperature: String ->
                    temperatureId?.let { context.onPropertyChange(it, DevicePropertyValue(temperature)) }
                }
                // currentColor is shared by both lambdas: picking a color stores it, and switching
                // mode re-sends the last picked color, or the initial one.
                ledColorModesView.selectionCallback = { color: Int ->
                    currentColor = color
                    applyColorToDevice(context, device, color)
                }
                ledColorModesView.spanLookup = {
                    applyColorToDevice(context, device, currentColor)
                }
                val selectable = device.isActive
                val showTemperatureSlider = temperatureId != null
                val colorTempMin = temperatureRange.first
                val colorTempMax = temperatureRange.second
                // The pair of color mode and temperature slider visibility identifies which set of
                // modes the adapter shows.
                val modeKey = useColorLedAdapter to showTemperatureSlider
                // The adapter is rebuilt only when the set of shown modes changes
                if (ledColorModesView.colorAdapter == null || ledColorModesView.modeKey != modeKey) {
                    ledColorModesView.modeKey = modeKey
                    val adapter = ColorPickerAdapter(
                        ledColorModesView.context,
                        if (useColorLedAdapter) 1 else 2,
                        showTemperatureSlider,
                        { LedColorModesCallbacks(ledColorModesView, 0).invoke() },
                        { LedColorModesCallbacks(ledColorModesView, 1).invoke() },
                        { LedColorModesCallbacks(ledColorModesView, 2).invoke() },
                    )
                    // The view's remembered selection is carried into the new adapter, and rows
                    // are redrawn only when that position differs and there are items.
                    val selectedPosition = ledColorModesView.colorAdapter?.selectedIndex ?: -1
                    ledColorModesView.colorAdapter = adapter
                    if (adapter.selectedIndex != selectedPosition) {
                        adapter.selectedIndex = selectedPosition
                        val items = adapter.colors
                        if (items.size > 0) {
                            adapter.notifyItemRangeChanged(0, items.size)
                        }
                    }
                    ledColorModesView.adapter = ledColorModesView.colorAdapter
                }
                // Non-null here because the branch above creates the adapter whenever it was
                // missing. Interactivity, temperature bounds and dimming are refreshed on every
                // bind, even when the adapter is reused.
                val adapter = ledColorModesView.colorAdapter!!
                adapter.selectable = selectable
                adapter.columns = colorTempMax as Int
                adapter.spacing = colorTempMin as Int
                // Inactive devices are drawn at half opacity.
                ledColorModesView.alpha = if (!device.isActive) 0.5f else 1f
            }
            TYPE_HARDWARE_ERROR -> {
                val bannerView = view as CyberixBanner
                // Only the banner's left button is wired, and it opens the hardware error details.
                bannerView.setLeftButtonClickListener { context.openSupportCenter() }
            }
            TYPE_BUTTON_SCRIPTS -> {
                val listItemView = view as CyberixListItem
                listItemView.setLeadingImage(R.drawable.img_smart_button)
                listItemView.styleLeadingFrame(HintTone.DEFAULT)
                listItemView.setTrailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
                listItemView.setTrailingIconTint(R.color.icon_secondary)
                listItemView.setOnClickListener { context.openButtonScripts() }
            }
            else -> {
                val alarmBannerView = view as CyberixBanner
                val device = context.device
                // The alarm test is offered only when the device status is REGULAR and its alarm
                // state is NORMAL. In that case the left button uses the brand tone and starts the
                // test; otherwise it uses the default tone and its click listener is cleared.
                val existsAlerts = device.resolveStatus() == DeviceStatus.REGULAR &&
                    getAlarmState(device) == AlarmState.NORMAL
                val tone = if (existsAlerts) ButtonTone.BRAND else ButtonTone.DEFAULT
                val leftButton = alarmBannerView.binding.buttonLeft as CyberixButtonPlain
                leftButton.setIconColorStateListResource(tone.iconColorRes)
                leftButton.setTextColorStateListResource(tone.textColorRes)
                // Icons on both sides of the button are removed.
                leftButton.setLeftIconButtonPlain(null)
                leftButton.setRightIconButtonPlain(null)
                alarmBannerView.setLeftButtonClickListener(
                    if (!existsAlerts) null else ({ context.startTestAlarm() })
                )
            }
        }
    }

    companion object {
        /**
         * Type values accepted by the constructor; every when in this class branches on them.
         */
        private const val TYPE_BUTTON_SCRIPTS = 0
        private const val TYPE_COLOR_CONTROL = 1
        private const val TYPE_HARDWARE_ERROR = 2
        private const val TYPE_TOGGLE_CONTROL = 3
        private const val TYPE_TEST_ALARM_BANNER = 4

        /**
         * Returns the id of the device's property of the given kind only if that id is visible; it
         * returns null when the kind is absent or hidden.
         */
        @JvmStatic
        fun findConsumedPropertyId(
            device: Device,
            kind: String,
            visiblePropertyIds: Set<String>,
        ): String? = device.findPropertyByKind(kind)?.id?.takeIf { it in visiblePropertyIds }

        /**
         * Writes a chosen color to the device through onPropertyChange. It sends RGB when the
         * device has an RGB_LAMP property, otherwise hue and saturation when it has both, and
         * nothing otherwise.
         */
        @JvmStatic
        fun applyColorToDevice(
            context: DeviceSectionContext,
            device: Device,
            color: Int,
        ) {
            val onPropertyChange = context.onPropertyChange
            if (device.hasPropertyKind("RGB_LAMP")) {
                // White channels are switched off before an RGB color is set
                listOf("LAMP_WARM_WHITE", "LAMP_COLD_WHITE").forEach { kind ->
                    device.findPropertyByKind(kind)
                        ?.takeIf { it.value != "0" }
                        ?.let { property ->
                            onPropertyChange(property.id, DevicePropertyValue("0"))
                        }
                }
                // The RGB value is a map of decimal channel strings: opaque orange 0xFFFF8000
                // gives r 255, g 128, b 0. If building the map throws, FALLBACK_RGB is sent
                // instead.
                val value = DevicePropertyValue()
                value.value = try {
                    mapOf(
                        "r" to Color.red(color).toString(),
                        "g" to Color.green(color).toString(),
                        "b" to Color.blue(color).toString(),
                    )
                } catch (e: Exception) {
                    ColorPickerAdapter.defaultRgbValues
                }
                onPropertyChange(device.getPropertyIdByKind("RGB_LAMP"), value)
            } else if (device.hasPropertyKind("COLOR_HUE") && device.hasPropertyKind("COLOR_SATURATION")) {
                // Hue and saturation are scaled back to the 0..254 range and truncated, the
                // inverse of the conversion in bindView: 180 degrees gives 127, and saturation 0.5
                // gives 127. Brightness is not sent.
                val hsv = FloatArray(3)
                Color.colorToHSV(color, hsv)
                onPropertyChange(
                    device.getPropertyIdByKind("COLOR_HUE"),
                    DevicePropertyValue((hsv[0] / 360.0f * 254.0f).toInt().toString()),
                )
                onPropertyChange(
                    device.getPropertyIdByKind("COLOR_SATURATION"),
                    DevicePropertyValue((hsv[1] * 254.0f).toInt().toString()),
                )
            }
        }
    }
}
