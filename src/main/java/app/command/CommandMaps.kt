package app.command

import org.cyberix.android.iotapi.entity.device.Device

/**
 * The device's stored commands by action key: each action with a value maps its key to the value
 * as [transform] gives it (the AC reads CURRENT_MODE/POWER values, the fan sends "1_" + value).
 */
fun buildCommandMap(device: Device, transform: (String) -> String): HashMap<String, String> {
    val map = HashMap<String, String>()
    for (action in device.actionValues) {
        val key = action.key ?: continue
        val value = action.value
        if (!value.isNullOrEmpty()) map[key] = transform(value)
    }
    return map
}

/** The actions the device model has: each key is sent as its own command. */
fun DeviceCommands.buildModelActionsMap(): HashMap<String, String> {
    val map = HashMap<String, String>()
    for (action in device.actionValues) {
        val key = action.key ?: continue
        map[key] = key
    }
    return map
}
