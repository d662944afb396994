/*
 * Hex formatting of the bytes of a long, most significant byte first, into an ASCII byte array.
 */
package app.format

object DrawableUtils {
    private val HEX_DIGITS = "0123456789abcdef".toByteArray(Charsets.US_ASCII)

    /**
     * Writes bytes [startIndex, endIndex) of value (byte 0 is the highest) as two lowercase hex
     * digits each into destination, starting at destinationOffset.
     */
    @JvmStatic
    fun writeHexDigits(value: Long, destination: ByteArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
        var offset = destinationOffset
        for (index in startIndex until endIndex) {
            val byte = (value ushr (56 - index * 8)).toInt() and 0xFF
            destination[offset++] = HEX_DIGITS[byte ushr 4]
            destination[offset++] = HEX_DIGITS[byte and 0x0F]
        }
    }
}
