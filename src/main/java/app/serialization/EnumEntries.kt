/*
 * The constants of one enum class as an immutable list, in declaration order. Enum classes keep
 * one in $ENTRIES, built from values() by AppUtils.enumEntries.
 */
package app.serialization

interface EnumEntries<E : Enum<*>> : List<E>
