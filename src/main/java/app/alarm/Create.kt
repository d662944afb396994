/*
 * Holds a ResolvedSection and an index as a SectionAction, compared by both.
 */
package app.alarm

data class Create(
	val section: ResolvedSection,
	val index: Int) : SectionAction
