/*
 * Provisioning result wrapping a config verdict; it keeps the data-class default toString.
 */
package app.provisioning

public data class ConfigResponseRead(public val verdict: ConfigVerdict): ProvisioningResult
