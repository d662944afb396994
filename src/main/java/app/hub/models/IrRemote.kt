/*
 * Immutable record pairing an id and a title with an optional status.
 */
package app.hub.models

data class IrRemote(val id: String, val title: String, val status: String?)
