/*
 * Holds one IR power command as a key and an optional value.
 */
package app.device

data class IrPowerCommand(
    val key: String,
    val value: String?,
)
