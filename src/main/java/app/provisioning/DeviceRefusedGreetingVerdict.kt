/*
 * Greeting verdict holding the device's refusal text, printed as DeviceRefused(...).
 */
package app.provisioning

public data class DeviceRefusedGreetingVerdict(public val errorDescription: String): GreetingVerdict {
    override fun toString(): String = "DeviceRefused(errorDescription=$errorDescription)"
}
