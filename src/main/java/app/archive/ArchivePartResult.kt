/*
 * One half of an archive load: its items and an optional error.
 */
package app.archive

data class ArchivePartResult<T>(val error: Throwable?, val items: MutableList<T>)
