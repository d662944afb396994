/*
 * Holds a ResolvedSection and an index as an ActivityHost2, compared by both.
 */
package app.alarm

data class Create(
	val section: ResolvedSection,
	val index: Int) : ActivityHost2
