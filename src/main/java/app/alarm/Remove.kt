/*
 * Holds only a SectionKey as a SectionAction, compared by that key.
 */
package app.alarm

data class Remove(
	val key: SectionKey) : SectionAction
