/*
 * Maps named device actions to the command strings sent for them. The lookup map is built once per
 * instance in a form picked by mode. Each getter then reads one key from it and returns a pair of
 * the command to use and the raw value found.
 */
package app.command

import org.cyberix.android.iotapi.entity.device.Action
import org.cyberix.android.iotapi.entity.device.Device

class DeviceCommands(
    @JvmField
    val device: Device,
    val mode: Int
) {

    /**
     * Carga una única vez el mapa de comandos del device y
     * lo reutiliza en todos los getters.
     */
    val commandMap: HashMap<String, String> by lazy {
        // Mode is read only on the first access to commandMap. Mode 1 passes a transform that
        // prefixes whatever it receives with "1_", mode 2 uses buildModelActionsMap, and any other
        // mode passes the input unchanged.
        when (mode) {
            1 -> buildCommandMap(device) { "1_$it" }
            2 -> buildModelActionsMap()
            else -> buildCommandMap(device) { it }
        }
    }

    /**
     * Keeps entries whose key splits on underscores into exactly three parts, so "a_b_c" is kept
     * and "a_b" is not; a null actionValues gives an empty list.
     */
    fun triplePartActions(): List<Action> =
        device.actionValues?.filter { it.key.split("_").size == 3 } ?: emptyList()

    /**
     * A missing or empty entry falls back to the key with an empty value: with no "MODE" entry
     * this returns ("MODE", ""), and with "MODE" mapped to "x" it returns ("x", "x"); the getters
     * below follow the same rule.
     */
    fun modeCommand(): Pair<String, String> =
        commandMap["MODE"].orEmpty().let { command ->
            command.ifEmpty { "MODE" } to command
        }

    fun power(): Pair<String, String> =
        if (mode == 1) {
            commandMap["POWER"].orEmpty().let { command ->
                command.ifEmpty { "POWER" } to command
            }
        } else {
            commandMap["POWER"].orEmpty().let { command ->
                command.ifEmpty { "POWER" } to command
            }
        }

    /**
     * Skips commandMap and yields ("POWER_OFF", "1") when device.actions has a non-null POWER_OFF
     * entry, else ("POWER_OFF", "").
     */
    fun powerOff(): Pair<String, String> =
        device.actions?.get("POWER_OFF")?.let {
            "POWER_OFF" to "1"
        } ?: "POWER_OFF" to ""

    fun speed(): Pair<String, String> =
        commandMap["SPEED"].orEmpty().let { command ->
            command.ifEmpty { "SPEED" } to command
        }

    fun oscillation(): Pair<String, String> =
        commandMap["OSCILLATION"].orEmpty().let { command ->
            command.ifEmpty { "OSCILLATION" } to command
        }

    fun brightnessUp(): Pair<String, String> =
        commandMap["BRIGHTNESS_UP"].orEmpty().let { command ->
            command.ifEmpty { "BRIGHTNESS_UP" } to command
        }

    fun brightnessDown(): Pair<String, String> =
        commandMap["BRIGHTNESS_DOWN"].orEmpty().let { command ->
            command.ifEmpty { "BRIGHTNESS_DOWN" } to command
        }

    fun nightlight(): Pair<String, String> =
        commandMap["NIGHTLIGHT"].orEmpty().let { command ->
            command.ifEmpty { "NIGHTLIGHT" } to command
        }

    fun temperatureLightDown(): Pair<String, String> =
        commandMap["TEMPERATURE_LIGHT_DOWN"].orEmpty().let { command ->
            command.ifEmpty { "TEMPERATURE_LIGHT_DOWN" } to command
        }

    fun temperatureLightUp(): Pair<String, String> =
        commandMap["TEMPERATURE_LIGHT_UP"].orEmpty().let { command ->
            command.ifEmpty { "TEMPERATURE_LIGHT_UP" } to command
        }
}
