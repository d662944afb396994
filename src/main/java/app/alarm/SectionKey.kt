/*
 * Identifies a section by its id together with the property ids it shows.
 */
package app.alarm

data class SectionKey(val sectionId: String, val propertyIds: List<String>)
