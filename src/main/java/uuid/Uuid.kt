/*
 * Holds a 128-bit identifier as two signed longs, orders it as unsigned and prints it as 36 ASCII
 * characters. Java serialization never stores the class directly: writeReplace swaps in a
 * UuidProxy, and readObject rejects any stream that carries Uuid's own fields. The proxy's
 * readResolve is therefore the only way a serialized value becomes a Uuid again.
 */
package uuid

import app.format.DrawableUtils
import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.Serializable

/**
 * A class that represents an immutable universally unique identifier (UUID). A UUID represents a
 * 128-bit value.
 */
class Uuid
/**
 * Constructor for UUID.
 *
 * @param mostSignificantBits High 64 bits of UUID.
 * @param leastSignificantBits Low 64 bits of UUID.
 */ constructor(
        /** Returns the most significant 64 bit of UUID as a long value. */
        val mostSignificantBits: Long,
        /** Returns the low 64 bit of UUID as a long value. */
        val leastSignificantBits: Long) : Comparable<Uuid>, Serializable {

  private fun readObject(`in`: ObjectInputStream?) {
    // Streams produced through writeReplace carry a UuidProxy instead, so only a stream holding
    // Uuid's own fields reaches this throw.
    throw InvalidObjectException("Deserialization is supported via proxy only")
  }

  private fun writeReplace(): Any {
    return UuidProxy(mostSignificantBits = mostSignificantBits, leastSignificantBits = leastSignificantBits)
  }

  /**
   * Orders this UUID with another one: the high 64 bits are compared as unsigned values first,
   * and the low 64 bits, also unsigned, only when the high bits are equal.
   *
   * @param other the other UUID to compare against this one.
   * @return negative, 0, or positive number.
   */
  override operator fun compareTo(other: Uuid): Int {
    // Unsigned comparison makes a high half of 0x8000000000000000 sort after 0x7FFFFFFFFFFFFFFF,
    // even though it is negative as a signed long.
    val cmp = java.lang.Long.compareUnsigned(mostSignificantBits, other.mostSignificantBits)
    return if (cmp != 0) {
      cmp
    } else java.lang.Long.compareUnsigned(leastSignificantBits, other.leastSignificantBits)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other is Uuid) {
      return mostSignificantBits== other.mostSignificantBits &&
             leastSignificantBits == other.leastSignificantBits
    }
    return false
  }

  override fun hashCode(): Int {
    // Long.hashCode folds the xor down to 32 bits; any UUID whose two halves are equal, such as
    // NIL, hashes to 0, and swapping the halves gives the same hash.
    return (mostSignificantBits xor leastSignificantBits).hashCode()
  }

  /**
   * Returns a string representation of this UUID.
   *
   * The string consists of 32 hexadecimal digits arranged in five groups separated by hyphens. The
   * groups consist of 8, 4, 4, 4 and 12 digits counting from the most significant bits.
   *
   * @return a string representation of this UUID.
   */
  override fun toString(): String {
    // 36 bytes hold the 32 hex digits plus the four hyphens.
    val chars = ByteArray(36)
    // Each group starts on the byte after the previous hyphen: groups begin at 0, 9, 14, 19 and
    // 24, and the hyphens sit at 8, 13, 18 and 23.
    DrawableUtils.writeHexDigits(mostSignificantBits, chars, 0, 0, 4)
    chars[8] = '-'.code.toByte()
    DrawableUtils.writeHexDigits(mostSignificantBits, chars, 9, 4, 6)
    chars[13] = '-'.code.toByte()
    DrawableUtils.writeHexDigits(mostSignificantBits, chars, 14, 6, 8)
    chars[18] = '-'.code.toByte()
    DrawableUtils.writeHexDigits(leastSignificantBits, chars, 19, 0, 2)
    chars[23] = '-'.code.toByte()
    DrawableUtils.writeHexDigits(leastSignificantBits, chars, 24, 2, 8)
    // Every byte is an ASCII code, so decoding as US_ASCII turns each byte into one character.
    return String(chars, Charsets.US_ASCII)
  }

  companion object {

    /**
     * A UUID with all bits set to zero.
     */
    val NIL = Uuid(0L, 0L)

  }
}
