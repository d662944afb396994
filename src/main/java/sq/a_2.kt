/*
 * Gives each instance an identity string built from 16 random bytes. Factories are stored in c
 * under a key derived from their definition. Equality and hashing use only that string.
 */
package sq

import uuid.b_2
import qq.c_2

internal class a_2 {

    val a: String

    init {
        // Random version 4 UUID
        val bytes = ByteArray(16)
        hh.a_2.a.nextBytes(bytes)
        // Bytes 6 and 8 are masked to set the version-4 and variant bits before the two halves are
        // built.
        bytes[6] = (bytes[6].toInt() and 0x0f or 0x40).toByte()
        bytes[8] = (bytes[8].toInt() and 0x3f or 0x80).toByte()
        val mostSignificantBits = c_2.z(0, bytes)
        val leastSignificantBits = c_2.z(8, bytes)
        a = (if (mostSignificantBits == 0L && leastSignificantBits == 0L) b_2.c else b_2(mostSignificantBits, leastSignificantBits)).toString()
    }

    val b: LinkedHashSet<Any> = LinkedHashSet()

    val c: LinkedHashMap<String, qq.b_2> = LinkedHashMap()

    val d: LinkedHashSet<Any> = LinkedHashSet()
    val e: ArrayList<Any> = ArrayList()

    fun a(factory: qq.b_2) {
        val definition = factory.a
        // The key joins xq.a_2.a(definition.b) and definition.a with "::". A factory with an
        // existing key replaces the earlier one and keeps its original position.
        c["${xq.a_2.a(definition.b)}::${definition.a}"] = factory
    }

    override fun equals(other: Any?): Boolean = this === other || other is a_2 && a == other.a

    override fun hashCode(): Int = a.hashCode()
}
