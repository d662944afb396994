/*
 * Effect that schedules the next connection attempt after a delay.
 */
package app.provisioning

data class DelayEffect(val delayMillis: Long) : ProvisioningEffect
