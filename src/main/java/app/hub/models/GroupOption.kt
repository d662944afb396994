/*
 * Immutable record of a group's id, its title and its device count.
 */
package app.hub.models

data class GroupOption(val id: String, val title: String, val deviceCount: Int)
