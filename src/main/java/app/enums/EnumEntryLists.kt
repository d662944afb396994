/*
 * Builds the entry list of an enum class from its values() array. The list serializes as its enum
 * class only (EnumEntriesSerialized) and is rebuilt from the class's constants when read back.
 */
package app.enums

import app.serialization.EnumEntries
import app.serialization.EnumEntriesSerialized
import java.io.Serializable

object EnumEntryLists {

    @JvmStatic
    fun <E : Enum<*>> fromArray(entries: Array<E>): EnumEntries<E> = EnumEntryList(entries)

    private class EnumEntryList<E : Enum<*>>(private val entries: Array<E>) :
        AbstractList<E>(), EnumEntries<E>, Serializable {

        override val size: Int
            get() = entries.size

        override fun get(index: Int): E = entries[index]

        private fun writeReplace(): Any = EnumEntriesSerialized(entries)
    }
}
