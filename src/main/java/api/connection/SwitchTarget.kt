/*
 * Immutable pair of a cloud house id and an MQTT controller id that names a switch target.
 */
package api.connection

data class SwitchTarget(val houseIdCloud: String, val mqttControllerId: String)
