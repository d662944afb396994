/*
 * A Reason that carries a minimum version string and a fixed requirement.
 */
package app.update

data class FirmwareBelow(val minimum: String) : Reason {
    /**
     * Always FIRMWARE_BELOW, whatever minimum holds.
     */
    override val requirement: Requirement get() = Requirement.FIRMWARE_BELOW
}
