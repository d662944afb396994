/*
 * The values one controller shows on the controller details screen, one per row, as
 * ControllerDetailsFragment reads them from a Controller. The type is the controller's type string;
 * an IR controller (IRC) has "irc" in it, as in ControllerModel.isIrc.
 */
package app.hub.models

data class ControllerDetailsModel(
    val id: String,
    val label: String,
    val status: String?,
    val type: String?,
    val activity: Long,
    val macAddress: String?,
    val ipAddress: String?,
    val serial: String?,
    val manufacturer: String?,
    val softwareVersion: String?,
    val controllerModel: String?,
    val submoduleVersion: String?,
    val submoduleSdkVersion: String?,
    val protocol: String?,
    val baudRate: String?
) {
    fun isIrc(): Boolean = type.orEmpty().lowercase().contains("irc")

    /** The screen's result extra extra_is_ir_remote: an IRC was removed, not a hub. */
    fun isIrRemote(): Boolean = isIrc()
}
