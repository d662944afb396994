/*
 * Guard list row holding only the title of a zone section.
 */
package app.guard

data class ZoneHeader(
    @JvmField val title: String
) : GuardRow
