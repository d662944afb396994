/*
 * Holds only a SectionKey as an ActivityHost2, compared by that key.
 */
package app.alarm

data class Remove(
	val key: SectionKey) : ActivityHost2
