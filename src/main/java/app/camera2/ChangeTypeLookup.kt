/*
 * Resolves RecordingMode values from strings and falls back to UNKNOWN instead of failing.
 */
package app.camera2

object ChangeTypeLookup {

    fun findByName(name: String?): RecordingMode {
        // Exact, case-sensitive match on the enum name, so null or an unmatched name gives
        // UNKNOWN.
        return RecordingMode.entries.firstOrNull { it.name == name } ?: RecordingMode.UNKNOWN
    }

    fun findByDisplayName(name: String?): RecordingMode {
        // Both listed spellings match after lowercasing, so "Cont+Event" gives CONT_EVENT. Other
        // names go to a case-insensitive wireKey search that skips UNKNOWN.
        return when (name?.lowercase()) {
            "contandevent",
            "cont+event",
            -> RecordingMode.CONT_EVENT

            null -> RecordingMode.UNKNOWN
            else -> RecordingMode.entries.firstOrNull { it != RecordingMode.UNKNOWN && it.wireKey.lowercase() == name?.lowercase() }
                ?: RecordingMode.UNKNOWN
        }
    }
}
