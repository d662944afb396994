/*
 * Decides, from a Device's class type, IR flags, actions, properties and firmware status, which
 * power commands a device supports and which chip state and slot button it shows. The checks build
 * on each other: isMultiCommandIr gates isIrAirConditioner, and together with hasIrPowerControl
 * these choose the branch in isPowerControllable, slotButtonFor and powerActionKey. Property
 * checks either group Device.properties by kind on each call or read a CameraRegistry the caller
 * already built. buttonStateOf builds one registry and hands it to buttonStateFor. No state is
 * kept between calls apart from the fixed alarmKinds set.
 */
package app.device

import app.model.UpdateState
import org.cyberix.android.app.smart_home.adapters.DeviceButtonState
import org.cyberix.android.app.smart_home.adapters.IrSlotButton
import org.cyberix.android.iotapi.entity.device.Action
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

// Device-type-aware command helpers.
object DeviceCommands {

    /**
     * Property kinds that make hasAlarmKind true and so can lead to TRIGGERED; changing this set
     * also changes isClimateOnly.
     */
    val alarmKinds = setOf("OPEN_CLOSE", "MOTION", "SMOKE", "LEAK", "GAS", "FIRE", "GLASS_BREAKAGE")

    /**
     * Either IR flag qualifies, but the multi-command type is also required; every IR helper below
     * starts from this check.
     */
    fun isMultiCommandIr(device: Device): Boolean =
        (device.isIrDevice || device.isHubIrDevice) && device.isMultiCommandType

    // Multi-command IR air conditioner.
    fun isIrAirConditioner(device: Device): Boolean =
        isMultiCommandIr(device) && device.isClassType(EDeviceClassType.AC)

    // True when the POWER action has a value; with settings enabled, a POWER_OFF action and an
    // action key of three '_'-separated parts with a numeric last part are required as well.
    fun hasIrPowerControl(device: Device): Boolean {
        // A missing actions map, a missing POWER action and a blank value all end here as false.
        if (device.actions?.get("POWER")?.value.isNullOrBlank()) return false
        // Without settings, a non-blank POWER value is enough.
        if (!device.isSettingsEnabled) return true
        if (device.actions?.get("POWER_OFF") == null) return false
        // Example: key "A_B_5" splits into three parts and passes if toIntOrNull gives non-null for
        // "5", while "A_5" has only two parts and fails; a null actionValues list gives false.
        return device.actionValues?.any { a ->
            val key = (a as Action).key ?: return@any false
            val parts = key.split('_')
            parts.size == 3 && parts[2].toIntOrNull() != null
        } ?: false
    }

    // Multi-command IR devices: air conditioners by [hasIrPowerControl], others by a keyed POWER action.
    fun isPowerControllable(device: Device): Boolean {
        if (!isMultiCommandIr(device)) return false
        // Air conditioners never reach the keyed-action check below.
        if (isIrAirConditioner(device)) return hasIrPowerControl(device)
        // Without settings, only TV-class devices go on; with settings, any class may pass on a
        // keyed POWER action.
        if (!device.isSettingsEnabled && !device.isClassType(EDeviceClassType.TV)) return false
        return device.actions?.values?.any { it.title == "POWER" && !it.key.isNullOrEmpty() } ?: false
    }

    fun hasSwitchProperty(device: Device): Boolean {
        // An empty property list gives an empty map and so false.
        val grouped = device.properties.groupByTo(HashMap()) { it.kind }
        return grouped.containsKey("ON_OFF") ||
            grouped.containsKey("SWITCH_MULTI_LEVEL") ||
            grouped.containsKey("WINDOW_COVERING")
    }

    /**
     * The same three kinds as hasSwitchProperty, read from a registry that is already built.
     */
    fun hasSwitchKind(reg: CameraRegistry): Boolean =
        reg.hasKind("ON_OFF") || reg.hasKind("SWITCH_MULTI_LEVEL") || reg.hasKind("WINDOW_COVERING")

    // True unless the device is online with an IN_QUEUE / NO_UPDATE firmware state
    // and neither registry flag is set.
    fun isOperational(device: Device, reg: CameraRegistry): Boolean {
        // Any status other than ONLINE, NEED_UPDATE included, counts as operational here.
        if (device.status != DeviceStatus.ONLINE) return true
        val upd = device.firmwareUpgradeProgress
        // Any other firmware progress value returns true without consulting the registry.
        if (upd != UpdateState.IN_QUEUE.value && upd != UpdateState.NO_UPDATE.value) return true
        return reg.isTampered() || reg.hasTamperAlert()
    }

    // Like [isReadyToCommand], but both registry flags must also be clear.
    fun isReadyAndUntampered(device: Device, reg: CameraRegistry): Boolean =
        !reg.isTampered() &&
            !reg.hasTamperAlert() &&
            device.status != DeviceStatus.NEED_UPDATE &&
            !(device.status == DeviceStatus.ONLINE &&
                (device.firmwareUpgradeProgress == UpdateState.IN_QUEUE.value ||
                    device.firmwareUpgradeProgress == UpdateState.NO_UPDATE.value))

    // False while NEED_UPDATE, or while online with an IN_QUEUE / NO_UPDATE firmware state.
    fun isReadyToCommand(device: Device): Boolean {
        // NEED_UPDATE blocks commands whatever the firmware progress.
        if (device.status == DeviceStatus.NEED_UPDATE) return false
        if (device.status == DeviceStatus.ONLINE) {
            val upd = device.firmwareUpgradeProgress
            // Firmware progress is only compared for online devices, so an offline device with the
            // same progress still passes.
            if (upd == UpdateState.IN_QUEUE.value || upd == UpdateState.NO_UPDATE.value) return false
        }
        return true
    }

    // The state-list chip mode for the slot control.
    fun slotButtonFor(device: Device): IrSlotButton = when {
        // Order matters: a controllable IR air conditioner would also pass isPowerControllable and
        // get ROUND if this case came second.
        isIrAirConditioner(device) && hasIrPowerControl(device) -> IrSlotButton.STATE
        // An air conditioner without power control lands on HIDDEN, because isPowerControllable
        // then also returns false for it.
        isPowerControllable(device) -> IrSlotButton.ROUND
        else -> IrSlotButton.HIDDEN
    }

    // Checks the ALARM_TEST property's value against "true".
    fun isAlarmTestOn(device: Device): Boolean =
        device.properties.groupByTo(HashMap()) { it.kind }["ALARM_TEST"]?.firstOrNull()?.value?.toString()
            ?.contains("true") == true

    // A temperature or humidity property outside its analytic limits; never for devices with ON_OFF.
    fun isAnyClimateOutOfRange(device: Device): Boolean {
        val grouped = device.properties.groupByTo(HashMap()) { it.kind }
        // A switchable device is never reported out of range, even if it has temperature or
        // humidity properties.
        if (grouped.containsKey("ON_OFF")) return false
        // Humidity is checked only when temperature is not out of range.
        return (isOutsideAnalyticLimits(grouped["TEMPERATURE"]?.firstOrNull())) ||
            isOutsideAnalyticLimits(grouped["HUMIDITY"]?.firstOrNull())
    }

    // A climate sensor: no switch or alarm kind, and not a thermoradiator.
    fun isClimateOnly(device: Device, reg: CameraRegistry): Boolean =
        !reg.hasKind("ON_OFF") && !hasAlarmKind(reg) &&
            !device.isClassType(EDeviceClassType.THERMORADIATOR) &&
            (reg.hasKind("TEMPERATURE") || reg.hasKind("HUMIDITY"))

    // No ON_OFF kind, but one of [alarmKinds].
    fun hasAlarmKind(reg: CameraRegistry): Boolean =
        !reg.hasKind("ON_OFF") && alarmKinds.any { reg.hasKind(it) }

    fun isOutsideAnalyticLimits(prop: DeviceProperty?): Boolean {
        if (prop == null) return false
        // Both the GT and LT analytic values must exist; if either is missing, the property counts
        // as in range.
        val gt = prop.getAnalyticValue("GT") ?: return false
        val lt = prop.getAnalyticValue("LT") ?: return false
        // Climate-kind properties also need comparison enabled; a null analytics object counts as
        // disabled.
        if (prop.isClimateKind && prop.analytics?.isComparisonEnabled != true) return false
        // A null value or one that does not parse as a float counts as in range.
        val value = prop.value?.toString()?.toFloatOrNull() ?: return false
        // Both bounds are inclusive: with LT 10 and GT 30, the values 10 and 30 are out of range
        // and 20 is not.
        return value <= lt || value >= gt
    }

    // The IR power command for a given desired state.
    @JvmStatic
    fun powerCommand(device: Device, on: Boolean): IrPowerCommand =
        when {
            // Only a hub IR air conditioner without settings uses separate POWER_ON / POWER_OFF
            // keys with a null action; every other device sends POWER with "true" or "false".
            device.isClassType(EDeviceClassType.AC) && device.isHubIrDevice && !device.isSettingsEnabled ->
                IrPowerCommand(key = if (on) "POWER_ON" else "POWER_OFF", value = null)
            else -> IrPowerCommand(key = "POWER", value = on.toString())
        }

    // Key of the first keyed POWER action, for power-controllable devices other than IR air conditioners.
    @JvmStatic
    fun powerActionKey(device: Device): String? {
        // Air conditioners are excluded even when controllable, so callers get null for them.
        if (!isPowerControllable(device) || isIrAirConditioner(device)) return null
        // Uses the same predicate as isPowerControllable, so a controllable non-AC device returns
        // the first matching action in the map's iteration order.
        return device.actions?.values?.firstOrNull { it.title == "POWER" && !it.key.isNullOrEmpty() }?.key
    }

    // Groups the device's properties by kind and resolves the button state from them.
    @JvmStatic
    fun buttonStateOf(device: Device): DeviceButtonState =
        buttonStateFor(device, CameraRegistry(HashMap<String, Any>(device.properties.groupBy { it.kind })))

    // Precedence: disabled → triggered → commandable → sensor.
    fun buttonStateFor(device: Device, reg: CameraRegistry): DeviceButtonState {
        // Offline or unavailable first.
        if (device.isOffline || device.isUnavailable) return DeviceButtonState.DISABLED
        // Triggered.
        val alarm = hasAlarmKind(reg) && (
            device.getBooleanValue(device.alarmKind) ||
                reg.firstProperty("ALARM_TEST")?.value?.toString()
                    ?.contains("true") == true
            )
        // A device with ON_OFF can never be TRIGGERED, because hasAlarmKind requires that kind to
        // be absent; an ALARM_TEST value of "true" triggers just as the alarm kind's own value
        // does.
        if (alarm) return DeviceButtonState.TRIGGERED

        // Commandable → ON/OFF.
        if (reg.hasKind("ON_OFF") || reg.hasKind("SWITCH_MULTI_LEVEL") || reg.hasKind("WINDOW_COVERING")) {
            // Several ON_OFF properties may exist, and any one that is true makes the device ON.
            val onOff = (reg.cameras["ON_OFF"] as List<DeviceProperty>?).orEmpty()
            val isOn = if (onOff.isNotEmpty()) {
                // String.toBoolean is true only for "true" ignoring case, so a null value or any
                // other text counts as off.
                onOff.any { it.value?.toString()?.toBoolean() == true }
            } else {
                (reg.hasKind("SWITCH_MULTI_LEVEL") || reg.hasKind("WINDOW_COVERING")) &&
                    device.multiLevelValue > 0
            }
            return if (isOn) DeviceButtonState.ON else DeviceButtonState.OFF
        }

        // Multi-command IR: the POWER action's value drives the chip.
        if (isMultiCommandIr(device)) {
            val powerAction = device.actions?.get("POWER")
            val powerValue = powerAction?.value
            // A missing actions map, POWER action or value gives OFF; otherwise the value must
            // read "true" ignoring case.
            val on = device.actions != null && powerAction != null &&
                powerValue != null && powerValue.toBoolean()
            return if (on) DeviceButtonState.ON else DeviceButtonState.OFF
        }

        // Devices with no alarm, switch or multi-command IR handling show as idle sensors.
        return DeviceButtonState.SENSOR_IDLE
    }
}
