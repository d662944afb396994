/*
 * Internal host and port pair whose data-class equality compares both fields.
 */
package app.camera2

internal data class Origin(val host: String, val port: Int)
