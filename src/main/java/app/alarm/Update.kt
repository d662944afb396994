/*
 * Holds a ResolvedSection and an index as an ActivityHost2, compared by both.
 */
package app.alarm

data class Update(
	@Suppress("DataClassPrivateConstructor")
	private val section: ResolvedSection,
	@Suppress("DataClassPrivateConstructor")
	private val index: Int) : ActivityHost2
