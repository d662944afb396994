/*
 * One step of a hash code in the data-class manner: the hash so far plus the hash of the next
 * boolean field, times the multiplier.
 */
package hashing

object HashUtil {
    @JvmStatic
    fun mixBoolean(hash: Int, multiplier: Int, value: Boolean): Int = (hash + value.hashCode()) * multiplier
}
