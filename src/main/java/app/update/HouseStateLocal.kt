/*
 * The house is reached through its local center, and the feature needs the cloud.
 */
package app.update

object HouseStateLocal : Reason {
    override val requirement: Requirement get() = Requirement.BACKEND_KIND
}
