/*
 * Records whether cloud and local servers are reachable and reports the flag matching a
 * ServerLocation.
 */
package api.connection

data class ApiAvailability(
    val cloud: Boolean,
    val local: Boolean
) {
    fun isAvailable(requirement: ServerLocation): Boolean =
        when (requirement) {
            ServerLocation.CLOUD -> cloud
            ServerLocation.LOCAL -> local
        }
}
