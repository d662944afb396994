/*
 * Holds a ResolvedSection and an index as a SectionAction, compared by both.
 */
package app.alarm

data class Update(
	val section: ResolvedSection,
	val index: Int) : SectionAction
