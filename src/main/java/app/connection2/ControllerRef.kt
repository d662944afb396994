/*
 * One local-centre service controller (Z-Wave, Zigbee or Matter) as its services row shows it: the
 * controller id and its status string.
 */
package app.connection2

data class ControllerRef(val id: String?, val status: String?)
