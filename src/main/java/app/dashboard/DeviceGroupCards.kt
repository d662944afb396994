/*
 * Turns device groups into dashboard cards and builds the request that toggles a group.
 * toDeviceGroupCard looks up the group's class type in typeStyles, which picks both the control
 * kind and the icons. It then derives the on-state, availability, device count and voice warning
 * from the group. buildToggleAction reads a card back and sends one group action, whose kind
 * depends on that same control.
 */
package app.dashboard

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.devicegroup.Group
import org.cyberix.android.iotapi.entity.devicegroup.GroupActionRequest
import org.cyberix.android.iotapi.entity.devicegroup.GroupControlWay
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.net.GroupsApi

/**
 * Returns null for a group with no class type or with a type absent from typeStyles, so only the
 * listed types get a card.
 */
fun toDeviceGroupCard(group: Group): DeviceGroupCard? {
    val type = group.classType ?: return null
    val style = typeStyles[type] ?: return null
    // Only on/off groups read state. The ON_OFF entry counts as on when its value is Boolean true
    // or a string equal to true ignoring case, e.g. TRUE. A missing entry, or a power-controlled
    // type, is off.
    val stateOn = if (style.item == GroupControlUi.OnOffControl) {
        group.state.orEmpty()
            .firstOrNull { it.controlType == "ON_OFF" }
            ?.value
            ?.let { it == true || it.toString().equals("true", ignoreCase = true) }
            ?: false
    } else {
        false
    }
    return DeviceGroupCard(
        id = group.id,
        title = group.title,
        iconRes = if (stateOn) style.flags else style.index,
        deviceCount = when {
            // A positive deviceCount wins; zero or a negative value falls back to the size of the
            // devices list.
            group.deviceCount > 0 -> group.deviceCount
            else -> group.devices.size
        },
        isOn = stateOn,
        isAvailable = when (group.controlWay) {
            // An action-controlled group with no status still counts as available; any other control
            // way needs an explicit ONLINE.
            GroupControlWay.ACTION -> group.status == null || group.status == DeviceStatus.ONLINE
            else -> group.status == DeviceStatus.ONLINE
        },
        control = style.item,
        voiceWarning = group.validationWarnings
            .orEmpty()
            .let { warnings ->
                // Без предупреждений — null, иначе первое непустое сообщение или пустая строка.
                if (warnings.isEmpty()) {
                    null
                } else {
                    warnings.firstOrNull { it.message.isNotEmpty() }?.message ?: ""
                }
            },
    )
}

/**
 * Each class type maps to its control kind and two icons: index is used when off and flags when
 * on. They differ only for LIGHT, and only on/off types ever show flags.
 */
private val typeStyles = mapOf(
    EDeviceClassType.PLUG to DeviceGroupCardStyle(
        item = GroupControlUi.OnOffControl,
        index = R.drawable.device_photo_socket,
        flags = R.drawable.device_photo_socket,
    ),
    EDeviceClassType.RELAY to DeviceGroupCardStyle(
        item = GroupControlUi.OnOffControl,
        index = R.drawable.device_photo_relay,
        flags = R.drawable.device_photo_relay,
    ),
    EDeviceClassType.LIGHT to DeviceGroupCardStyle(
        item = GroupControlUi.OnOffControl,
        index = R.drawable.device_photo_lamp_off,
        flags = R.drawable.device_photo_lamp_on,
    ),
    EDeviceClassType.LIGHT_STRIP to DeviceGroupCardStyle(
        item = GroupControlUi.OnOffControl,
        index = R.drawable.device_photo_led_strip,
        flags = R.drawable.device_photo_led_strip,
    ),
    EDeviceClassType.THERMOSTAT to DeviceGroupCardStyle(
        item = GroupControlUi.OnOffControl,
        index = R.drawable.device_photo_thermostat_new,
        flags = R.drawable.device_photo_thermostat_new,
    ),
    EDeviceClassType.THERMORADIATOR to DeviceGroupCardStyle(
        item = GroupControlUi.OnOffControl,
        index = R.drawable.device_photo_thermoradiator,
        flags = R.drawable.device_photo_thermoradiator,
    ),
    EDeviceClassType.AC to DeviceGroupCardStyle(
        item = GroupControlUi.PowerControl,
        index = R.drawable.device_photo_ac,
        flags = R.drawable.device_photo_ac,
    ),
    EDeviceClassType.TV to DeviceGroupCardStyle(
        item = GroupControlUi.PowerControl,
        index = R.drawable.device_photo_tv_on,
        flags = R.drawable.device_photo_tv_on,
    ),
    EDeviceClassType.FAN to DeviceGroupCardStyle(
        item = GroupControlUi.PowerControl,
        index = R.drawable.device_photo_fan,
        flags = R.drawable.device_photo_fan,
    ),
    EDeviceClassType.STB to DeviceGroupCardStyle(
        item = GroupControlUi.PowerControl,
        index = R.drawable.device_photo_stb,
        flags = R.drawable.device_photo_stb,
    ),
    EDeviceClassType.SOUNDBAR to DeviceGroupCardStyle(
        item = GroupControlUi.PowerControl,
        index = R.drawable.device_photo_soundbar,
        flags = R.drawable.device_photo_soundbar,
    ),
    EDeviceClassType.AUDIO_SYSTEM to DeviceGroupCardStyle(
        item = GroupControlUi.PowerControl,
        index = R.drawable.device_photo_audio_system,
        flags = R.drawable.device_photo_audio_system,
    ),
    EDeviceClassType.CHANDELIER to DeviceGroupCardStyle(
        item = GroupControlUi.PowerControl,
        index = R.drawable.device_photo_chandelier,
        flags = R.drawable.device_photo_chandelier,
    ),
)

/**
 * Returns the devices in the order of ids. Ids with no matching device are skipped, and a repeated
 * id adds that device again. If devices repeats an id, the last one wins.
 */
fun orderDevicesByIds(ids: List<String>, devices: List<Device>): java.util.ArrayList<Device> {
    val deviceById = devices.associateBy { it.id }
    val ordered = java.util.ArrayList<Device>()
    for (id in ids) {
        val device = deviceById[id]
        if (device != null) {
            ordered.add(device)
        }
    }
    return ordered
}

/**
 * False for a device without group info or without a group id.
 */
@JvmName("isDeviceInGroupSet") // the public call form below keeps isInGroupSet
private fun Device.isInGroupSet(groupIds: HashSet<String>): Boolean {
    return groupInfo?.groupId?.let { groupIds.contains(it) } ?: false
}

/** The same check in the call form the home devices list uses. */
fun isInGroupSet(device: Device, groupIds: HashSet<String>): Boolean = device.isInGroupSet(groupIds)

fun buildToggleAction(
    client: GroupsApi,
    houseId: String,
    card: DeviceGroupCard,
) = run {
    // On/off sends the opposite of the card's current state; power sends POWER with a null value.
    val action = when (card.control) {
        GroupControlUi.OnOffControl -> GroupActionRequest.Action(
            "ON_OFF",
            !card.isOn,
        )
        GroupControlUi.PowerControl -> GroupActionRequest.Action(
            "POWER",
            null,
        )
    }
    // Each result is mapped to Unit, so callers see completion but not the response body.
    client.performGroupAction(
        houseId,
        card.id,
        GroupActionRequest(listOf(action)),
    ).map { Unit }
}
