/*
 * Immutable holder for a section heading's text; equality compares only that text.
 */
package feature.settings.group

data class SectionTitle(val text: String)
