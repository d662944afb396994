package app.provisioning

/**
 * Pairs a provisioning phase with the list of effects that accompany it.
 */
public data class ProvisioningTransition(
    val phase: ProvisioningPhase,
    val effects: List<ProvisioningEffect>,
)
