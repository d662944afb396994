/*
 * Whether a device type can be added on the current hub: available, or unavailable with the reason
 * (the IR template type step hides the rows of unsupported types).
 */
package features

sealed class FeatureStatus

object FeatureAvailable : FeatureStatus()

data class FeatureUnavailable(val reason: UnsupportedReason) : FeatureStatus()

sealed class UnsupportedReason

/** Air conditioners need a newer hub firmware. */
object ConditionerUnsupported : UnsupportedReason()

/** Heaters need a newer hub firmware. */
object HeaterUnsupported : UnsupportedReason()
