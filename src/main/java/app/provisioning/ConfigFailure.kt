/*
 * Provisioning result for a failed config step, printed as ConfigFailed(reason=...).
 */
package app.provisioning

public data class ConfigFailure(public val reason: String): ProvisioningResult {
    override fun toString(): String = "ConfigFailed(reason=$reason)"
}
