/*
 * An UpdateStatus variant holding one Reason; data-class equality compares that reason.
 */
package app.update

data class Unavailable(val reason: Reason) : UpdateStatus
