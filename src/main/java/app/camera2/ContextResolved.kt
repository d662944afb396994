/*
 * An ArchiveEvent carrying the SenseMode value it was raised with.
 */
package app.camera2

data class ContextResolved(val kind: SenseMode) : ArchiveEvent
