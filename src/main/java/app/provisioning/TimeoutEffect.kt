/*
 * Effect that arms the timeout of the whole connection attempt.
 */
package app.provisioning

class TimeoutEffect : ProvisioningEffect
