/*
 * Maps a name to its SdCardState entry, else UNKNOWN.
 */
package app.camera2

object ArchiveTypeLookup {

    fun findByName(name: String): SdCardState =
        SdCardState.entries.firstOrNull { it.name == name } ?: SdCardState.UNKNOWN
}
