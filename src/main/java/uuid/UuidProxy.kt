/*
 * Carries a Uuid's two halves through Java serialization as exactly two longs, high half first.
 * writeExternal and readExternal must keep the same order, and readResolve then turns the filled
 * proxy back into a Uuid.
 */
package uuid

import java.io.Externalizable
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectOutput

/**
 * Serialized form of [Uuid]; resolves back to a [Uuid] when read.
 */
class UuidProxy : Externalizable {

  /**
   * Set by the two-argument constructor when writing, or by readExternal when reading; both start
   * at 0.
   */
  var mostSignificantBits: Long = 0
  var leastSignificantBits: Long = 0
  /**
   * Constructor used when a [Uuid] is written.
   *
   * @param mostSignificantBits High 64 bits of UUID.
   * @param leastSignificantBits Low 64 bits of UUID.
   */
  constructor(mostSignificantBits: Long, leastSignificantBits: Long) {
    this.mostSignificantBits = mostSignificantBits
    this.leastSignificantBits = leastSignificantBits
  }

  /** Constructor used when a serialized [Uuid] is read back. */
  constructor() {
  }

  /** Returns a [Uuid] based on the deserialized fields. */
  private fun readResolve(): Any {
    val msb: Long = mostSignificantBits
    val lsb: Long = leastSignificantBits
    // When both halves are zero it returns the shared NIL instance, so a zero value read back is
    // identical to Uuid.NIL.
    return if (msb == 0L && lsb == 0L) Uuid.NIL else Uuid(msb, lsb)
  }

  @Throws(IOException::class)
  override fun readExternal(input: ObjectInput) {
    // Reads in the order writeExternal writes: the high half, then the low half.
    mostSignificantBits = input.readLong()
    leastSignificantBits = input.readLong()
  }

  @Throws(IOException::class)
  override fun writeExternal(output: ObjectOutput) {
    output.writeLong(mostSignificantBits)
    output.writeLong(leastSignificantBits)
  }

  companion object {
    private const val serialVersionUID: Long = 0L
  }

}
