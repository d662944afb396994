/*
 * Provisioning result wrapping a greeting verdict, printed as GreetingRead(verdict=...).
 */
package app.provisioning

public data class GreetingResponseRead(public val verdict: GreetingVerdict): ProvisioningResult {
    override fun toString(): String = "GreetingRead(verdict=$verdict)"
}
