/*
 * An UpdateStatus variant holding the Requirement it is pendingFor, compared by value.
 */
package app.update

data class Unknown(val pendingFor: Requirement) : UpdateStatus
