/*
 * Serializes an enum entry list by recording only its enum class, then rebuilds the entries from
 * that class's constants when the object is deserialized.
 */
package app.serialization

import app.enums.EnumEntryLists
import java.io.Serializable

internal class EnumEntriesSerialized(entries: Array<out Enum<*>>) : Serializable {
    @JvmField
    val enumClass: Class<*> = entries.javaClass.componentType!!

    // Deserializes into the entries of the recorded enum class
    private fun readResolve(): Any {
        return EnumEntryLists.fromArray(enumClass.enumConstants as Array<Enum<*>>)
    }

    private companion object {
        private const val serialVersionUID: Long = 0L
    }
}
