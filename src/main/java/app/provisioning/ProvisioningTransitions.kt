/*
 * Transitions shared by several provisioning events: the phase a session starts in, and the end
 * of the configuration step with an error that is reported to the main thread.
 */
package app.provisioning

object ProvisioningTransitions {
    val initialPhase = ProvisioningPhase.IDLE

    /** The device answered the configuration with an error, or with an unreadable reply. */
    fun configError(message: String) = ProvisioningTransition(
        ProvisioningPhase.FAILED,
        listOf(ConnectionEffect.CEASE_ATTEMPTS, ConfigReportError(message)),
    )

    /** The configuration step failed on this side or got an unexpected reply. */
    fun configFailure(reason: String) = configError(reason)
}
