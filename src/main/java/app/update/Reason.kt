/*
 * Why a feature is unavailable; kind tells which requirement is not met.
 */
package app.update

interface Reason {
    val requirement: Requirement

    fun kind(): Requirement = requirement
}
