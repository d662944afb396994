/*
 * Turns read-only device measurements into list rows: climate, air quality, light, energy, battery
 * and signal strength. isVisible decides whether a property gets a row at all, and getWeight
 * orders the rows, falling back to layoutPriority. createView inflates one of two layouts, and
 * bindView fills the row in, using the shared formatValue and setValueWithUnit helpers. Battery
 * and signal rows also colour their header by threshold, and only temperature and humidity rows
 * respond to clicks.
 */
package app.alarm

import app.alarm.bindChevronItem
import app.alarm.bindTextItem
import app.alarm.setHeaderTextColor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.cyberix.android.app.smart_home.ui.activity.devices.rssiToPercent
import org.cyberix.android.app.smart_home.ui.activity.devices.ZigbeeValueUtils.EZigbeeSignal
import org.cyberix.android.app.smart_home.ui.activity.devices.card.SectionOrder
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import java.util.Locale
import kotlin.math.floor

class ReadOnlySection : DevicePropertyRenderer {
  /**
   * kinds lists every property kind this renderer handles; bindView has a branch for each of them.
   */
  override val kind: String = "readonly_row"
  override val kinds: Set<String> = setOf(
    "TEMPERATURE", "HUMIDITY",
    "CO2", "VOC",
    "LUMINOSITY",
    "POWER", "VOLTAGE",
    "AMPERAGE", "CONSUME_ENERGY",
    "BATTERY",
    "ZIGBEE_LINK_QUALITY",
    "WIFI_SIGNAL_LEVEL"
  )
  companion object {
    // Only these kinds get a click listener in bindView; every other kind is made non-clickable.
    val climateKinds = setOf("TEMPERATURE", "HUMIDITY")
    // These rows are shown only on plugs, multi on/off devices or curtains, as isVisible checks.
    val energyKinds = setOf(
      "POWER", "VOLTAGE",
      "AMPERAGE", "CONSUME_ENERGY"
    )
    // Builds the text as value, a space, then the localized unit, for example "230.5" becomes
    // "230.5 V" when the unit string reads "V".
    fun setValueWithUnit(
      labelResId: Int, unitResId: Int,
      value: String, item: CyberixListItem
    ) {
      val label = item.context.getString(labelResId)
      bindTextItem(item, label, "$value ${item.context.getString(unitResId)}")
    }
    // Whole numbers are shown without decimals, others with the given number of decimals
    fun formatValue(property: DeviceProperty, decimals: Int): String {
      // A non-String value becomes an empty string, and a non-numeric one is returned unchanged.
      val raw = (property.value as? String).orEmpty()
      // A comma decimal separator is accepted, so "21,50" parses as 21.5.
      val parsed = raw.replace(',', '.').toFloatOrNull()
        ?: return raw
      // Trace: 21.5 is not whole, so with decimals = 1 it prints "21.5"; 40.0 is whole and prints
      // "40".
      val isInteger = parsed == floor(parsed)
      val format = if (isInteger) "%.0f" else "%.${decimals}f"
      // Locale.UK keeps the output separator a dot whatever the device locale is.
      return String.format(Locale.UK, format, parsed)
    }
  }
  /**
   * A battery row is hidden on thermoradiators. A Wi-Fi row is hidden on smoke and gas sensors,
   * and on Matter devices unless their transport is "WIFI". Every kind not named here is always
   * visible.
   */
  override fun isVisible(device: Device, property: DeviceProperty): Boolean =
    when (property.kind) {
      "BATTERY" ->
        !device.isClassType(EDeviceClassType.THERMORADIATOR)
      "WIFI_SIGNAL_LEVEL" ->
        !device.isSmokeOrGasSensor() &&
          (!device.isMatter() || "WIFI" == device.ensureSettings().transport)
      in energyKinds -> device.isPlug() || device.hasMultipleOnOff() || device.isCurtain()
      else -> true
    }
  /**
   * On devices with motion, luminosity takes its own order slot instead of the default one from
   * layoutPriority.
   */
  override fun getWeight(device: Device, property: DeviceProperty): Int =
    if (property.kind == "LUMINOSITY" && device.hasMotion())
      SectionOrder.READ_ONLY_LUMINOSITY_MOTION.ordinal
    else getLayoutPriority(property)
  override fun createView(parent: ViewGroup, property: DeviceProperty): View {
    // Both signal kinds share the connection-indicator layout; every other kind uses the plain
    // value layout.
    val layoutResId = when (property.kind) {
      "ZIGBEE_LINK_QUALITY",
      "WIFI_SIGNAL_LEVEL" -> R.layout.section_connection_indicator
      else -> R.layout.section_readonly_value
    }
    // The view is not attached here (attachToRoot is false), so the caller adds it to the parent.
    return LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
  }
  /**
   * Any kind not listed, which means the two signal kinds, sorts at the connection-indicator
   * position.
   */
  override fun getLayoutPriority(property: DeviceProperty): Int =
    when (property.kind) {
      "TEMPERATURE" -> SectionOrder.READ_ONLY_TEMPERATURE.ordinal
      "HUMIDITY" -> SectionOrder.READ_ONLY_HUMIDITY.ordinal
      "LUMINOSITY" -> SectionOrder.READ_ONLY_LUMINOSITY.ordinal
      "BATTERY" -> SectionOrder.READ_ONLY_BATTERY.ordinal
      "CO2" -> SectionOrder.READ_ONLY_CO2.ordinal
      "VOC" -> SectionOrder.READ_ONLY_VOC.ordinal
      "POWER" -> SectionOrder.ENERGY_METRIC_POWER.ordinal
      "VOLTAGE" -> SectionOrder.ENERGY_METRIC_VOLTAGE.ordinal
      "AMPERAGE" -> SectionOrder.ENERGY_METRIC_AMPERAGE.ordinal
      "CONSUME_ENERGY" -> SectionOrder.ENERGY_METRIC_CONSUME_ENERGY.ordinal
      else -> SectionOrder.CONNECTION_INDICATOR.ordinal
    }
  override fun bindView(view: View, context: DeviceSectionContext, property: DeviceProperty) {
    val device = context.device
    // The cast requires the root of both inflated layouts to be an CyberixListItem.
    val item = view as CyberixListItem
    if (property.kind in climateKinds) {
      // A climate reading opens the history of that property.
      item.setOnClickListener { context.openPropertyHistory(property.id) }
    } else {
      // Clearing the listener and the clickable flag keeps a view rebound from a climate kind from
      // holding on to its old click handling.
      item.setOnClickListener(null)
      item.isClickable = false
    }
    when (property.kind) {
      "TEMPERATURE" -> {
        // Thermostat-like devices of class THERMOSTAT show the floor-temperature label, other
        // thermostat-like devices show the near-sensor label, and all remaining devices get the
        // generic label.
        val label =
          if (device.isThermostatLike() && device.isClassType(EDeviceClassType.THERMOSTAT)) {
            item.context.getString(R.string.thermostat_floor_temperature)
          } else if (device.isThermostatLike()) {
            item.context.getString(R.string.thermostat_temperature_near_sensor)
          } else {
            item.context.getString(R.string.unit_temperature)
          }
        bindChevronItem(item, label, "${formatValue(
            property,
            1
          )} ${item.context.getString(R.string.unit_temperature2)}")
      }
      "HUMIDITY" ->
        bindChevronItem(item, item.context.getString(R.string.humidity), "${formatValue(property, 0)}%")
      "CO2" ->
        bindTextItem(item, item.context.getString(R.string.co2_level), "${formatValue(property, 1)} ppm")
      "VOC" ->
        bindTextItem(item, item.context.getString(R.string.voc_level), "${formatValue(property, 1)} ppb")
      "LUMINOSITY" ->
        bindTextItem(item, item.context.getString(R.string.luminosity), "${property.value} ${
            item.context.getString(R.string.unit_lux)
          }")
      "POWER" ->
        setValueWithUnit(R.string.power, R.string.unit_wt, formatValue(property, 1), item)
      "VOLTAGE" ->
        setValueWithUnit(R.string.voltage, R.string.unit_v, formatValue(property, 1), item)
      "AMPERAGE" ->
        setValueWithUnit(R.string.amperage, R.string.unit_amper, formatValue(property, 2), item)
      "CONSUME_ENERGY" -> {
        // The raw value is converted to thousandths before display
        val raw = (property.value as? String).orEmpty()
        // Trace: "1234,5" parses to 1234.5, rounds to 1235 and divides to 1.235, which prints as
        // "1.235". A value that won't parse is shown raw.
        val consumeRaw = raw.replace(',', '.').toFloatOrNull()
        val value = consumeRaw?.let { java.lang.Math.round(it) / 1000f }
          ?.let { String.format(Locale.UK, "%.3f", it) } ?: raw
        setValueWithUnit(R.string.power_consumption, R.string.unit_kwh, value, item)
      }
      "BATTERY" -> {
        // An inactive device shows the unavailable text in tertiary colour in place of the
        // percentage.
        val (batteryValue, batteryColor) = if (device.isActive()) {
          // The displayed text uses the raw value even when it is not an integer, and in that case
          // the colour stays secondary.
          val valueStr = "${property.value}%"
          val percent = (property.value as? String)?.toIntOrNull()
          val color = when {
            percent == null -> R.color.text_secondary
            // Thresholds: 15 shows critical, 80 shows success, and anything from 20 to 75 shows
            // secondary.
            percent < 20 -> R.color.text_critical
            percent > 75 -> R.color.text_success
            else -> R.color.text_secondary
          }
          valueStr to color
        } else {
          item.context.getString(R.string.status_unavailable) to R.color.text_tertiary
        }
        bindTextItem(item, item.context.getString(R.string.battery_level), batteryValue)
        setHeaderTextColor(item, batteryColor)
      }
      "WIFI_SIGNAL_LEVEL" -> {
        val rssi = (property.value as? String)?.toIntOrNull()
        val (wifiValue, wifiColor) = if (!device.isActive()) {
          item.context.getString(R.string.status_unavailable) to R.color.text_tertiary
        } else {
          // A missing or non-integer RSSI on an active device shows "0%" in secondary colour.
          val percent = rssi?.let { rssiToPercent(it) } ?: 0
          val color = rssi?.let {
            // The percentage from rssiToPercent uses the same 20/75 colour thresholds as the
            // battery row.
            val level = rssiToPercent(it)
            when {
              level < 20 -> R.color.text_critical
              level > 75 -> R.color.text_success
              else -> R.color.text_secondary
            }
          } ?: R.color.text_secondary
          "${percent}%" to color
        }
        bindTextItem(item, item.context.getString(R.string.wifi_signal_level), wifiValue)
        setHeaderTextColor(item, wifiColor)
      }
      else -> {
        // Any other kind is shown as the Zigbee link quality
        val rssi = (property.value as? String)?.toIntOrNull()
        // A missing value and an inactive device both show the unavailable text, passed as a
        // resource id and resolved below.
        val (signalValue, signalColor) = if (rssi == null || !device.isActive()) {
          R.string.status_unavailable to R.color.text_tertiary
        } else {
          // Trace: 200 is HIGH, 100 is MEDIUM, and 85 is LOW because each comparison is strict.
          val signal = when {
            rssi > 170 -> EZigbeeSignal.HIGH
            rssi > 85 -> EZigbeeSignal.MEDIUM
            else -> EZigbeeSignal.LOW
          }
          when (signal) {
            EZigbeeSignal.HIGH -> R.string.signal_level_high to R.color.text_success
            EZigbeeSignal.MEDIUM -> R.string.signal_level_medium to R.color.text_secondary
            EZigbeeSignal.LOW -> R.string.signal_level_low to R.color.text_critical
          }
        }
        bindTextItem(item, item.context.getString(R.string.zigbee_level), item.context.getString(signalValue))
        setHeaderTextColor(item, signalColor)
      }
    }
  }
}
